/*
 * Collects the device brand and model and, by reflection on the hidden
 * android.os.SystemProperties.get, the MIUI version name, and keeps one lazily created shared
 * instance reached through getInstance.
 */
package app.common;

import android.os.Build;

/**
 * 用法：
 * DeviceInfo.getInstance().brandModel;
 */
public final class DeviceInfo {

    public String brandModel;
    /** MIUI's version name (V6, V7, ...), null on other systems. */
    public String miuiVersion;
    public static DeviceInfo instance;

    public DeviceInfo() {
        brandModel = Build.BRAND + "\b" + Build.MODEL;
        try {
            // SystemProperties is not public API, so it is reached by reflection; any reflective
            // failure leaves miuiVersion null.
            miuiVersion = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
        } catch (ReflectiveOperationException e) {
            miuiVersion = null;
        }
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {

            instance = new DeviceInfo();
        }
        return instance;
    }
}
