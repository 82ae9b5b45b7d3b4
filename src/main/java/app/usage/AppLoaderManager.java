package app.usage;

import android.content.Context;

/**
 * Holds the one app loader of the process. The first getInstance call fixes the context, and the
 * application context is kept so no activity leaks.
 */
public final class AppLoaderManager {
    private static volatile AppLoaderManager instance;

    public final AppLoader appLoader;

    private AppLoaderManager(Context context) {
        appLoader = new UsageAppLoader(context.getApplicationContext());
    }

    public static AppLoaderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLoaderManager.class) {
                if (instance == null) {
                    instance = new AppLoaderManager(context);
                }
            }
        }
        return instance;
    }
}
