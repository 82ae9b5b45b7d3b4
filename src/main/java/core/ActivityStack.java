package core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's created activities in order, the newest on top, and tells the application when
 * its last started activity stops and when one starts again.
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    /** Activities between start and stop; whether the app has left the screen since launch. */
    private int started;
    private boolean left;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        started = 0;
        left = false;
    }

    /** Tells the application's state listeners 1 (the app left the screen) or 2 (it came back). */
    private static void tellState(int event) {
        for (base.AppContext.AppStateListener listener : base.AppContext.instance.stateListeners) {
            listener.onStateChanged(event);
        }
    }

    public Activity currentActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /** Starts cls from the current activity, or as a new task from the application. */
    public void startActivity(Class<? extends Activity> cls, Bundle extras) {
        Activity current = currentActivity();
        Intent intent = new Intent(current != null ? current : base.AppContext.context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (current != null) {
            current.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            base.AppContext.context.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && left) {
            tellState(2);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            left = true;
            tellState(1);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
