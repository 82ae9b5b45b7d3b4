package app.info;

import app.IxraLorApplication;
import app.task.DownloadTask;

/**
 * The lifecycle callbacks do nothing. The object only carries the values its getters return.
 */
public final class AppInfo implements DownloadTask {

    public String title;
    public int buildId;
    public String versionName;
    public String channel;
    public boolean visible;
    public String extra;
    public boolean enabled;
    public String versionCode;

    @Override
    public final void onCreate() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final String getPackageName() {
        // IxraLorApplication.instance must be set before this is called.
        return IxraLorApplication.instance.getPackageName();
    }

    @Override
    public final int getVersionCode() {
        // Returns the buildId field, not versionCode.
        return buildId;
    }

    @Override
    public final String getVersionName() {
        return versionName;
    }

    @Override
    public final String getBuildId() {
        // Returns the channel field, not buildId.
        return channel;
    }

    @Override
    public final String getChannel() {
        // Returns the versionCode field, not channel.
        return versionCode;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getExtra() {
        return extra;
    }

    @Override
    public final void setExtra(String extra) {
        this.extra = extra;
    }
}
