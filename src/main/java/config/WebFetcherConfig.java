package config;

import com.tencent.mmkv.MMKV;

import java.util.LinkedHashMap;

/**
 * Search engines (name -> query template with %s) and home pages (name -> address) the browser
 * offers, in display order. The choices are stored under "search_engine" and "homepage".
 */
public final class WebFetcherConfig {
    public static final LinkedHashMap<String, String> searchEngineMap = new LinkedHashMap<>();
    public static final LinkedHashMap<String, String> homepageMap = new LinkedHashMap<>();

    static {
        searchEngineMap.put("必应", "https://cn.bing.com/search?q=%s");
        searchEngineMap.put("百度", "https://www.baidu.com/s?wd=%s");
        searchEngineMap.put("搜狗", "https://www.sogou.com/web?query=%s");
        homepageMap.put("必应", "https://cn.bing.com");
        homepageMap.put("百度", "https://www.baidu.com");
        homepageMap.put("搜狗", "https://www.sogou.com");
    }

    public static String[] getSearchEngineNames() {
        return searchEngineMap.keySet().toArray(new String[0]);
    }

    public static String[] getHomepageNames() {
        return homepageMap.keySet().toArray(new String[0]);
    }

    public static String getHomepage() {
        return MMKV.defaultMMKV().decodeString("homepage", "https://cn.bing.com");
    }
}
