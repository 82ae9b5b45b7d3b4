/*
 * Holds a lazily created, unsynchronized singleton whose deviceName is the build brand and the
 * model joined by a backspace character.
 */
package app.toolkit;

public final class DeviceInfo {

    public String deviceName;
    public static DeviceInfo instance;

    public DeviceInfo() {

        deviceName = android.os.Build.BRAND + "\b" + android.os.Build.MODEL;
    }

    public static DeviceInfo getInstance() {

        if (null == instance) {

            instance = new DeviceInfo();
        }

        return instance;
    }
}
