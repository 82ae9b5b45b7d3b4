package config;

import com.umeng.cconfig.UMRemoteConfig;

import java.util.HashMap;

/**
 * Typed key-value reads over the Umeng remote config, with a default for keys that have no
 * value. Values found remotely are cached until the next config activation clears {@link #cache}.
 */
public final class ConfigStore {

    /** Remote values already read, by key. Cleared when a fetched config is activated. */
    public static final HashMap<String, Object> cache = new HashMap<>();

    /** The ad SDK's app id ("ads_app_id"); null when the remote config has none. */
    public static String getAdsAppId() {
        return (String) get("ads_app_id", null, String.class);
    }

    /** Privacy policy page ("url_yszc"). */
    public static String getPrivacyPolicyUrl() {
        return (String) get("url_yszc", "https://app.example/yszc.html", String.class);
    }

    /** User agreement page ("url_yhxy"). */
    public static String getAgreementUrl() {
        return (String) get("url_yhxy", "https://app.example/yhxy.html", String.class);
    }

    /**
     * The remote value of key converted to clazz (String, Integer, Long, Boolean, Float, Double),
     * or def when the key has no value or it does not convert. Defaults are not cached.
     */
    public static Object get(String key, Object def, Class<?> clazz) {
        synchronized (cache) {
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        }
        String raw = UMRemoteConfig.getInstance().getConfigValue(key);
        if (raw == null) {
            return def;
        }
        Object value;
        try {
            if (clazz == Integer.class || clazz == int.class) {
                value = Integer.valueOf(raw.trim());
            } else if (clazz == Long.class || clazz == long.class) {
                value = Long.valueOf(raw.trim());
            } else if (clazz == Boolean.class || clazz == boolean.class) {
                value = Boolean.valueOf(raw.trim());
            } else if (clazz == Float.class || clazz == float.class) {
                value = Float.valueOf(raw.trim());
            } else if (clazz == Double.class || clazz == double.class) {
                value = Double.valueOf(raw.trim());
            } else {
                value = raw;
            }
        } catch (NumberFormatException e) {
            return def;
        }
        synchronized (cache) {
            cache.put(key, value);
        }
        return value;
    }
}
