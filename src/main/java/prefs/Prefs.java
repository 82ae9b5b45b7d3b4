package prefs;

import com.tencent.mmkv.MMKV;

/**
 * Flags kept in the key-value store. A flag that was never written reads as true.
 */
public final class Prefs {

    public static boolean readFlag(String key) {
        return MMKV.defaultMMKV().decodeBool(key, true);
    }

    public static String getString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }
}
