/*
 * Loads a splash ad when the app's state changes. State 1 records a timestamp, and a state 2
 * arriving 30 seconds or more after that stamp builds and loads a splash ad into the current
 * activity. The ad implementation is loaded by class name through the app's class loader and
 * created by createInstance. createInstance tries an exact public constructor first and then falls
 * back to the first declared constructor whose boxed parameter types accept the arguments.
 * getInstance supplies the single listener.
 */
package app.toolkit;

import android.app.Activity;

import app.ads.AdsInitializer;
import app.ads.AdsLoader;
import app.ads.SplashAds;
import base.AppContext;
import config.ConfigStore;
import core.ActivityStack;
import log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.ixrotor.dike.app.ixralor.R;

/**
 * 加载启动页广告
 */
public final class SplashAdLoader implements AppContext.AppStateListener {

    public static volatile SplashAdLoader instance;
    public volatile AdsInitializer adManager;
    public ClassLoader classLoader;
    /**
     * Starting at 0 means a state 2 with no earlier state 1 always passes the 30-second check.
     */
    public long lastShownTime = 0;

    public SplashAdLoader() {

        classLoader = AppContext.instance.getClassLoader();
    }

    @Override
    public void onStateChanged(int newState) {

        // 状态1记录时间，状态2且距记录时间超过30秒时加载启动页广告
        if (1 == newState) {

            lastShownTime = System.currentTimeMillis();
        } else if (2 == newState && Math.abs(System.currentTimeMillis() - lastShownTime) >= 30000L) {

            // The loader is normally set by the constructor; if it is null here it is fetched
            // again under a double-checked lock on this.
            if (null == classLoader) {

                synchronized (this) {

                    if (null == classLoader) {

                        classLoader = AppContext.instance.getClassLoader();
                    }
                }
            }

            String appId = ConfigStore.getAdsAppId();
            String posId = (String) ConfigStore.get("ads_splash_id", null, String.class);

            ActivityStack appContainer = ActivityStack.getInstance();
            // Without a current activity nothing is loaded, and the stamp is left as it was.
            Activity effectiveActivity = appContainer.currentActivity();

            if (null != effectiveActivity) {

                // No arguments are passed, so the class needs a public no-argument constructor, or
                // a declared no-argument one that can be invoked.
                AdsLoader adsLoader = createInstance("org.ixrotor.dike.kit.ads.impl.GdtSplashAdsImpl");

                if (null != adsLoader) {

                    SplashAds.SplashAdsBuilder splashAdsBuilder = (SplashAds.SplashAdsBuilder) adsLoader.getBuilder();

                    // 构建并发起加载
                    splashAdsBuilder.attach(effectiveActivity).adsObserver(null).splashPlaceHolderLayoutId(R.layout.view_splash_content).fetchTimeout(1500).dismissAuto(true).appId(appId).posId(posId).build();
                    adsLoader.load();

                }
            }
        }
    }

    public <T> T createInstance(String typeName, Object... args) {

        T instance = null;

        // Returns null when no class loader is available, so callers must check the result.
        if (null == classLoader) {

            return null;
        }

        Class<T> type = null;

        try {

            // 加载目标类
            type = (Class<T>) classLoader.loadClass(typeName);
        } catch (ClassNotFoundException e) {

            Logger.error(e.getMessage(), e);
        }

        if (null != type) {

            // Parameter types come from the arguments' runtime classes, with Void.class standing
            // for null. The exact lookup therefore misses constructors declared with primitives or
            // supertypes; an Integer argument does not match a constructor taking int.
            Class<?>[] parameterTypes = new Class<?>[args.length];

            for (int i = 0, l = args.length; i < l; i++) {

                parameterTypes[i] = (null == args[i]) ? Void.class : args[i].getClass();
            }

            try {

                instance = type.getConstructor(parameterTypes).newInstance(args);
            } catch (NoSuchMethodException e) {

                // 没有完全匹配的构造方法时，按参数类型逐个查找可用的构造方法
                for (Constructor<?> constructor : type.getDeclaredConstructors()) {

                    boolean flag = false;

                    Class<?>[] pt = constructor.getParameterTypes();

                    if (pt.length == parameterTypes.length) {

                        flag = true;

                        for (int i = 0, l = parameterTypes.length; i < l; i++) {

                            flag = (parameterTypes[i] == Void.class) || (boxedType(pt[i]).isAssignableFrom(boxedType(parameterTypes[i])));

                            if (!flag)
                                break;

                        }
                    }

                    if (flag) {

                        try {

                            return (T) constructor.newInstance(args);
                        } catch (IllegalAccessException | InstantiationException | InvocationTargetException ex) {

                            Logger.error(ex.getMessage(), ex);
                            // A matching constructor that fails to run is logged, and the search
                            // stops, leaving the result null.
                            break;
                        }
                    }
                }
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {

                // Failures from the exact-match constructor are logged and the result stays null.
                Logger.error(e.getMessage(), e);
            }
        }

        return instance;
    }

    public static SplashAdLoader getInstance() {

        if (null == instance) {

            synchronized (SplashAdLoader.class) {

                if (null == instance) {

                    instance = new SplashAdLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Maps primitive classes to their wrappers so isAssignableFrom compares wrapper classes.
     * Non-primitive types pass through unchanged, and null returns null.
     */
    public static Class<?> boxedType(Class<?> type) {

        if (null == type)

            return null;

        if (type.isPrimitive()) {

            if (boolean.class == type)

                return Boolean.class;

            if (int.class == type)

                return Integer.class;

            if (long.class == type)

                return Long.class;

            if (short.class == type)

                return Short.class;

            if (byte.class == type)

                return Byte.class;

            if (double.class == type)

                return Double.class;

            if (float.class == type)

                return Float.class;

            if (char.class == type)

                return Character.class;

            if (void.class == type)

                return Void.class;
        }

        return type;
    }
}
