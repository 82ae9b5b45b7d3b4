package model;

/**
 * Version of an app: the name shown to users and the integer code. Stored in the `app` table as
 * the version_name and version_code columns.
 */
public final class VersionInfo {
    public String versionName;
    public int versionCode;

    public VersionInfo(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
    }
}
