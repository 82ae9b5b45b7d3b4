/*
 * Holds an update notice read from JSON through Gson, with each field bound to the key named in
 * its @SerializedName. When the update and force-update texts are empty, their getters fall back
 * to string resources. isForceUpdate(int) decides whether the running build must update. It joins
 * the server's force flag, an optional channel list and one of five version-comparison rules
 * against forceUpdateVersion. Setters let a caller build or adjust an instance by hand.
 */
package org.ixrotor.dike.app.ixralor.framework.base.assistant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixrotor.dike.app.ixralor.R;

import base.AppContext;

import android.text.TextUtils;

/**
 * Desc: 版本更新模型类
 */
public class VersionUpdate implements IKeep {
    @Expose
    @SerializedName("versionCode")
    private int versionCode;

    @Expose
    @SerializedName("versionName")
    private String versionName;

    @Expose
    @SerializedName("updateContent")
    private String updateContent;

    @Expose
    @SerializedName("updateTitle")
    private String updateTitle;

    @Expose
    @SerializedName("downloadUrl")
    private String downloadUrl;

    @Expose
    @SerializedName("isForceUpdate")
    private boolean isForceUpdate;

    @Expose
    @SerializedName("forceUpdateContent")
    private String forceUpdateContent;

    @Expose
    @SerializedName("forceUpdateVersion")
    private int forceUpdateVersion;

    @Expose
    @SerializedName("forceUpdateRule")
    private int forceUpdateRule;

    /**
     * A null or empty list lets a forced update apply on every channel. Otherwise only the listed
     * channel names match, compared exactly.
     */
    @Expose
    @SerializedName("channels")
    private String[] channels; // 应用市场名

    /**
     * These are codes for forceUpdateRule, each comparing the running version with
     * forceUpdateVersion. Any other value matches nothing, including the 0 the field keeps when
     * the key is absent.
     */
    public static final int RULE_EQUAL = 1;
    public static final int RULE_SMALL_AND_EQUAL = 2;
    public static final int RULE_BIG_AND_EUUAL = 3;
    public static final int RULE_SMALL = 4;
    public static final int RULE_BIG = 5;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Null or empty text falls back to a string resource loaded through AppContext.instance, so
     * that instance must already exist when this is called.
     */
    public String getUpdateContent() {
        if (TextUtils.isEmpty(updateContent))
            return AppContext.instance.getString(R.string.dialog_content_update);
        return updateContent;
    }

    public String getForceUpdateContent() {
        if (TextUtils.isEmpty(forceUpdateContent))
            return AppContext.instance.getString(R.string.dialog_content_force_update);
        return forceUpdateContent;
    }


    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * Returns true only when the force flag is set, the channel check passes and the version rule
     * matches. Example: with channels {"a","b"}, app channel "b", rule RULE_SMALL,
     * forceUpdateVersion 10 and currentVersion 8, the check is 8 < 10, so the result is true. With
     * app channel "c", it is false.
     */
    public  boolean isForceUpdate(int currentVersion) {
        if (!isForceUpdate) return false;

        boolean currentChannelNeedToUpdate = true;
        if (channels != null && channels.length > 0) {
            currentChannelNeedToUpdate = false;
            String channel = AppContext.instance.getChannel();
            // A null or blank local channel cannot match a non-empty list, so the channel check
            // stays false.
            if (channel != null && !channel.trim().isEmpty()) {
                for (String s : channels)
                    if (channel.equals(s)) {
                        currentChannelNeedToUpdate = true;
                        break;
                    }
            }
        }

        return isMatchUpdateRule(currentVersion) && currentChannelNeedToUpdate;
    }

    /**
     * Example: with forceUpdateVersion 5, RULE_BIG_AND_EUUAL matches currentVersion 5 and 6 but
     * not 4, while RULE_EQUAL matches only 5.
     */
    private boolean isMatchUpdateRule(int currentVersion) {
        if (RULE_BIG == forceUpdateRule) {
            return currentVersion > forceUpdateVersion ? true : false;
        } else if (RULE_BIG_AND_EUUAL == forceUpdateRule) {
            return currentVersion >= forceUpdateVersion ? true : false;
        } else if (RULE_SMALL == forceUpdateRule) {
            return currentVersion < forceUpdateVersion ? true : false;
        } else if (RULE_SMALL_AND_EQUAL == forceUpdateRule) {
            return currentVersion <= forceUpdateVersion ? true : false;
        } else if (RULE_EQUAL == forceUpdateRule) {
            return currentVersion == forceUpdateVersion ? true : false;
        }
        // An unknown rule code yields false here, which keeps isForceUpdate(int) false whatever
        // the channel.
        return false;
    }

    public String[] getChannels() {
        return channels;
    }

    public int getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public int getForceUpdateRule() {
        return forceUpdateRule;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public void setForceUpdateContent(String forceUpdateContent) {
        this.forceUpdateContent = forceUpdateContent;
    }

    public void setForceUpdateVersion(int forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public void setForceUpdateRule(int forceUpdateRule) {
        this.forceUpdateRule = forceUpdateRule;
    }

    public void setChannels(String[] channels) {
        this.channels = channels;
    }
}
