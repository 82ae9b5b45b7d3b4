/*
 * Settings screen for the browser's search engine and homepage. onInitView finds the display name
 * of each stored URL by a reverse lookup in WebFetcherConfig's name-to-URL maps. Tapping a row
 * opens an OptionDialog tagged "search_engine" or "homepage". onOptionSelected uses that tag to
 * pick the name list and map, stores the chosen URL under the same key and updates the row label.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import java.util.Map;

import config.WebFetcherConfig;
import option.OptionDialog;
import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseTitleFragment;
import prefs.Prefs;

public class TalneNoSettingFragment extends BaseTitleFragment implements View.OnClickListener, OptionDialog.OptionListener {

    public TextView homepageValueView;
    public TextView searchEngineValueView;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_talneno_settings;
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View view, int position) {
        super.onInitView(savedInstanceState, view, position);

        setTitle("\u8bbe\u7f6e");
        setLeftIconBack();

        view.findViewById(R.id.id_setting_search_engine_layout).setOnClickListener(this);
        view.findViewById(R.id.id_setting_homepage_layout).setOnClickListener(this);

        searchEngineValueView = view.findViewById(R.id.id_setting_search_engine_value_tv);
        homepageValueView = view.findViewById(R.id.id_setting_homepage_value_tv);

        // Show the display name of the stored search engine and homepage
        String searchEngine = Prefs.getString("search_engine", "https://cn.bing.com/search?q=%s");
        // Stays empty when the stored URL is not a value in the map, for example a template set
        // elsewhere; otherwise the first match in map iteration order wins.
        String searchEngineName = "";
        for (Object item : WebFetcherConfig.searchEngineMap.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if (((String) entry.getValue()).equals(searchEngine)) {
                searchEngineName = (String) entry.getKey();
                break;
            }
        }
        searchEngineValueView.setText(searchEngineName);

        // The homepage comes from WebFetcherConfig.getHomepage, while the search engine is read
        // from Prefs directly, so each lookup follows its own default.
        String homepage = WebFetcherConfig.getHomepage();
        String homepageName = "";
        for (Object item : WebFetcherConfig.homepageMap.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if (((String) entry.getValue()).equals(homepage)) {
                homepageName = (String) entry.getKey();
                break;
            }
        }
        homepageValueView.setText(homepageName);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.id_setting_search_engine_layout == id) {
            // The tag passed here comes back as the key in onOptionSelected and selects the branch
            // there.
            OptionDialog.show(WebFetcherConfig.getSearchEngineNames(), null, this, "search_engine");
        } else if (R.id.id_setting_homepage_layout == id) {
            OptionDialog.show(WebFetcherConfig.getHomepageNames(), null, this, "homepage");
        }
    }

    @Override
    public void onOptionSelected(int selection, String key) {
        String valueKey;
        if ("search_engine".equals(key)) {
            // selection indexes the same getSearchEngineNames array the dialog displayed, so both
            // must list names in the same order; the name then maps to the URL.
            valueKey = WebFetcherConfig.getSearchEngineNames()[selection];
            String selectedUrl = WebFetcherConfig.searchEngineMap.get(valueKey);
            // Stored under "search_engine", the key that Prefs.getString reads here and in the
            // launcher's loadUrlOrSearch.
            MMKV.defaultMMKV().encode("search_engine", selectedUrl);
            searchEngineValueView.setText(WebFetcherConfig.getSearchEngineNames()[selection]);
        } else if ("homepage".equals(key)) {
            valueKey = WebFetcherConfig.getHomepageNames()[selection];
            String selectedUrl = WebFetcherConfig.homepageMap.get(valueKey);
            // Stored under "homepage"; the screen shows the new name at once, while the launcher
            // reads the homepage through WebFetcherConfig.getHomepage.
            MMKV.defaultMMKV().encode("homepage", selectedUrl);
            homepageValueView.setText(WebFetcherConfig.getHomepageNames()[selection]);
        }
    }
}
