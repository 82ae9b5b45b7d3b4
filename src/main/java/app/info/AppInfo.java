/*
 * Carries the values found by an update check in public fields, and the getters return those
 * fields unchanged. Only extra and filePath also have setters, though every field can be written
 * directly.
 */
package app.info;

import base.AppContext;

/**
 * The update info: what the update check found. The lifecycle callbacks do nothing. The object
 * only carries the values its getters return. forceUpdate marks a forced update.
 */
public final class AppInfo {

    public String title;
    public int buildId;
    public String versionName;
    public String channel;
    public boolean visible;
    public String extra;
    public boolean forceUpdate;
    /**
     * Held as text, unlike buildId, which is an int; nothing here converts one to the other.
     */
    public String versionCode;
    public boolean hasNewVersion;
    public String message;
    public String url;
    public String filePath;

    public final void prepare() {

    }

    public final void resetState() {

    }

    public final void execute() {

    }

    public final void onDownloaded() {

    }

    public final void onCompleted() {

    }

    /**
     * Reads the running app's package name from the shared context rather than from a field, so it
     * does not describe the update itself.
     */
    public final String getPackageName() {
        // AppContext.instance must be set before this is called.
        return AppContext.instance.getPackageName();
    }

    public final String getVersionCode() {
        return versionCode;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final int getBuildId() {
        return buildId;
    }

    public final String getChannel() {
        return channel;
    }

    /**
     * Returns forceUpdate, the same value that isForceUpdate returns.
     */
    public final boolean isEnabled() {
        return forceUpdate;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final String getTitle() {
        return title;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final boolean isNewer() {
        return hasNewVersion;
    }

    public final boolean isForceUpdate() {
        return forceUpdate;
    }

    public final String getMessage() {
        return message;
    }

    public final String getUrl() {
        return url;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
