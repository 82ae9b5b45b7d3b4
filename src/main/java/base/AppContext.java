package base;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import app.util.LibUtils;

import com.tencent.mmkv.MMKV;

import app.common.SplashAdLoader;
import app.update.UpdateManager;

import core.ActivityStack;

import java.util.ArrayList;
import java.util.List;

import modules.ModuleInfo;

import request.RequestManager;

/**
 * The application base: keeps the module list and sets up the key-value store, the activity stack
 * and the request bus with the framework's and each module's actions.
 */
public class AppContext extends Application {

    public static AppContext instance;
    public static Context context;

    public final List<ModuleInfo> modules = new ArrayList<>();
    /** Told by the activity stack when the app leaves the screen (1) and comes back (2). */
    public final List<AppStateListener> stateListeners = new ArrayList<>();

    public final void addModule(ModuleInfo module) {
        modules.add(module);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        LibUtils.appContext = this;
        MMKV.initialize(this);
        ActivityStack.getInstance().init(this);
        stateListeners.add(SplashAdLoader.getInstance());
        UpdateManager.getInstance().bindApplication(this);

        RequestManager requestManager = RequestManager.getInstance();
        loadActions("org.ixrotor.dike.app.ixralor.framework.base.actions", requestManager);
        for (ModuleInfo module : modules) {
            if (module.actionsPackage != null) {
                loadActions(module.actionsPackage, requestManager);
            }
        }
    }

    /** Runs pkg.ActionLoader.loadActions(requestManager); a package without one is skipped. */
    private static void loadActions(String pkg, RequestManager requestManager) {
        try {
            Class.forName(pkg + ".ActionLoader").getMethod("loadActions", RequestManager.class)
                    .invoke(null, requestManager);
        } catch (ClassNotFoundException e) {
            LibUtils.logInfoFormat("AppContext", "no actions in %s", pkg);
        } catch (ReflectiveOperationException e) {
            LibUtils.printStackTrace(e);
        }
    }

    public boolean isAdsEnabled() {
        return true;
    }

    public boolean shouldShowSplashAd() {
        return isAdsEnabled();
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel the build was published to, from the manifest's UMENG_CHANNEL meta-data. */
    public String getChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the user let this app read usage stats. */
    public boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public interface AppStateListener {
        void onStateChanged(int event);
    }
}
