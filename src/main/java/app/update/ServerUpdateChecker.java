/*
 * Fetches the version document with a synchronous OkHttp call, parses it with Gson and turns it
 * into an AppInfo measured against the installed package's versionCode. Whether the system proxy
 * is used is read from UpdateManager's UiHolder on each check. getInfo blocks the calling thread
 * for up to the 60-second connect and read timeouts. Every failure along the way, from HTTP status
 * to parsing or package lookup, ends in a null result.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.util.LibUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.ixrotor.dike.app.ixralor.framework.base.assistant.VersionUpdate;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import app.info.AppInfo;
import checker.UpdateChecker;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The update checker: reads the server's version document (a VersionUpdate in JSON) and compares
 * it with the installed version. The address is a setting: the MMKV key "update_url", else the
 * system property "ixralor.update.url", else the update server on this machine
 * (stubs/updateserver). Returns null when the check fails.
 */
public final class ServerUpdateChecker implements UpdateChecker {

    public static final String KEY_UPDATE_URL = "update_url";
    public static final String DEFAULT_UPDATE_URL = "http://localhost:8765/version.json";

    public final Context context;

    public ServerUpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * The MMKV value wins; the system property is only the default handed to decodeString. The
     * address is read anew on every call, so a changed setting applies to the next check.
     */
    public static String getUpdateUrl() {
        return MMKV.defaultMMKV().decodeString(KEY_UPDATE_URL,
                System.getProperty("ixralor.update.url", DEFAULT_UPDATE_URL));
    }

    @Override
    public AppInfo getInfo() {
        try {
            // A null proxy leaves OkHttp on the system proxy selector, while Proxy.NO_PROXY forces
            // a direct connection.
            OkHttpClient client = new OkHttpClient.Builder()
                    .proxy(UpdateManager.getInstance().getUiHolder().useSystemProxy ? null : Proxy.NO_PROXY)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            VersionUpdate update;
            // The body is read inside the try block, because closing the response also closes its
            // body.
            try (Response response = client.newCall(new Request.Builder().url(getUpdateUrl()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                update = new Gson().fromJson(response.body().string(), VersionUpdate.class);
            }
            // Gson returns null for an empty document.
            if (update == null) {
                return null;
            }
            PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AppInfo info = new AppInfo();
            // A server code of 12 against an installed 11 gives true; equal or lower gives false.
            info.hasNewVersion = update.getVersionCode() > installed.versionCode;
            info.versionCode = String.valueOf(update.getVersionCode());
            info.versionName = update.getVersionName();
            info.forceUpdate = update.isForceUpdate(installed.versionCode);
            info.title = update.getUpdateTitle();
            info.message = info.forceUpdate ? update.getForceUpdateContent() : update.getUpdateContent();
            info.url = update.getDownloadUrl();
            return info;
        } catch (Exception e) {
            LibUtils.printStackTrace(e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "ServerUpdateChecker[" + getUpdateUrl() + "]";
    }
}
