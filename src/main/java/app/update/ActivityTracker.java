/*
 * Tracks started activities in UpdateManager's shared activity stack and notifies the manager on
 * each change. When an install waits for a particular activity, that activity's start triggers it.
 */
package app.update;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.util.LibUtils;

/**
 * 自定义Activity跟踪
 *
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public final UpdateManager updater;

    public ActivityTracker(UpdateManager updater) {
        this.updater = updater;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        UpdateManager.activityStack.add(activity);
        UpdateManager.InstallTarget installTarget = updater.installTarget;
        // A pending target is cleared on the next start of any activity. The install runs only if
        // the started activity is the stored one.
        if (installTarget.activity != null) {
            if (activity == installTarget.activity) {
                updater.installApk(installTarget.file, true);
            }
            UpdateManager.InstallTarget current = updater.installTarget;
            current.activity = null;
            current.file = null;
        }
        // Runs after the stack is updated, so the manager sees the new activity.
        UpdateManager.onActivitiesChanged(updater);

        LibUtils.logInfo("onActivityStarted=" + activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopped activities leave the stack before the manager is notified.
        UpdateManager.activityStack.remove(activity);
        UpdateManager.onActivitiesChanged(updater);

        LibUtils.logInfo("onActivityStopped=" + activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
