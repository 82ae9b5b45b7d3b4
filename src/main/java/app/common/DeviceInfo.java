package app.common;

import android.os.Build;

/**
 * 用法：
 * DeviceInfo.getInstance().brandModel;
 */
public final class DeviceInfo {

    public String brandModel;
    public static DeviceInfo instance;

    public DeviceInfo() {
        // Brand and model are joined by a backspace character, not a space.
        brandModel = Build.BRAND + "\b" + Build.MODEL;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {

            instance = new DeviceInfo();
        }
        return instance;
    }
}
