/*
 * Reacts to app state events by loading a splash ad. Event 1 records a timestamp; event 2, when at
 * least 30 seconds have passed and AppContext allows a splash ad, loads an ad implementation class
 * by name through the app class loader, configures it with the current activity, ad ids from
 * ConfigStore, a placeholder layout and a fetch timeout of 1500, and calls load. createInstance
 * does the reflective construction, trying an exact constructor first and then scanning for a
 * compatible one, with toWrapperClass making primitive parameters comparable to boxed arguments.
 */
package app.common;

import android.app.Activity;

import app.util.LibUtils;

import app.ads.AdsInitializer;
import app.ads.SplashAds;
import base.AppContext;
import config.ConfigStore;
import core.ActivityStack;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.ixrotor.dike.app.ixralor.R;

/**
 * 启动页广告加载
 */
public final class SplashAdLoader implements AppContext.AppStateListener {

    public volatile AdsInitializer adManager;
    public volatile static SplashAdLoader instance;
    /**
     * Starts at 0, so the first event 2 always passes the 30-second check because the difference
     * from 0 is the full current time.
     */
    public long lastPauseTime = 0L;
    /**
     * Taken when the loader is constructed, which requires AppContext.instance to be set by then.
     */
    public ClassLoader classLoader = AppContext.instance.getClassLoader();

    public static SplashAdLoader getInstance() {
        if (instance == null) {
            synchronized (SplashAdLoader.class) {
                if (instance == null) {
                    instance = new SplashAdLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStateChanged(int event) {
        if (1 == event) {
            lastPauseTime = System.currentTimeMillis();
        } else if (2 == event) {
            // 距离上次记录超过30秒才重新加载开屏广告
            if (Math.abs(System.currentTimeMillis() - lastPauseTime) >= 30 * 1000 && AppContext.instance.shouldShowSplashAd()) {
                if (null == classLoader) {
                    synchronized (this) {
                        if (null == classLoader) {
                            classLoader = AppContext.instance.getClassLoader();
                        }
                    }
                }
                String appId = ConfigStore.getAdsAppId();
                // The position id defaults to null when the key is absent and is passed to the
                // builder unchanged.
                String posId = (String) ConfigStore.get("ads_splash_id", null, String.class);
                Activity activity = ActivityStack.getInstance().currentActivity();
                if (activity != null) {
                    //开屏广告位默认加载优量汇广告
                    SplashAds adFactory = this.createInstance("org.ixrotor.dike.kit.ads.impl.GdtSplashAdsImpl");
                    if (null != adFactory) {
                        adFactory.getBuilder()
                                .attach(activity)
                                .adsObserver(null)
                                .splashPlaceHolderLayoutId(R.layout.view_splash_content)
                                .fetchTimeout(1500)
                                .dismissAuto(true)
                                .appId(appId)
                                .posId(posId)
                                .build();
                        adFactory.load();
                    }
                }
            }
        }
    }

    /**
     * 根据class name创建对象
     */
    public final <T> T createInstance(String className, Object... params) {
        if (null == classLoader) {
            return null;
        }
        T t = null;
        Class<?> clz = null;
        try {
            clz = classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            LibUtils.logException(e.getMessage(), e);
        }
        if (null != clz) {
            Class<?>[] classes = new Class[params.length];
            for (int i = 0; i < params.length; i++) {
                // A null argument is recorded as Void.class, which makes the exact lookup fail but
                // acts as a wildcard in the fallback scan. Boxed arguments also miss primitive
                // parameters in the exact lookup, which only sees public constructors.
                classes[i] = (null == params[i]) ? Void.class : params[i].getClass();
            }
            try {
                t = (T) clz.getConstructor(classes).newInstance(params);
            } catch (NoSuchMethodException e) {
                // The fallback takes the first declared constructor with the same parameter count
                // whose parameters accept each non-null argument, comparing wrapper types on both
                // sides. Example: params (5, activity) give classes {Integer, the activity class};
                // a constructor (int, Context) matches because Integer accepts Integer and Context
                // accepts the activity.
                Constructor<?>[] constructors = clz.getDeclaredConstructors();
                for (Constructor<?> constructor : constructors) {
                    Class<?>[] parameterTypes = constructor.getParameterTypes();
                    boolean matches = false;
                    if (parameterTypes.length == classes.length) {
                        matches = true;
                        for (int k = 0; k < classes.length; k++) {
                            if (classes[k] != Void.class && !toWrapperClass(parameterTypes[k])
                                    .isAssignableFrom(toWrapperClass(classes[k]))) {
                                matches = false;
                                break;
                            }
                        }
                    }

                    if (matches) {
                        try {
                            t = (T) constructor.newInstance(params);
                        } catch (IllegalAccessException | InstantiationException | InvocationTargetException ex) {
                            LibUtils.logException(ex.getMessage(), ex);
                        }
                        // The scan stops at the first match even if constructing through it fails,
                        // so no later constructor is tried.
                        break;
                    }
                }
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                // Failures of the exact constructor are logged and null is returned; with no
                // matching constructor in the scan the result is also null.
                LibUtils.logException(e.getMessage(), e);
            }
        }
        return t;
    }

    /**
     * Convert the primitive class to wrapper class
     */
    public static Class<?> toWrapperClass(Class<?> primitive) {
        // Returns the wrapper for each primitive type, void included, passes every other class
        // through unchanged, and returns null for null.
        Class<?> clz = primitive;
        if (clz == null) {
            return null;
        }

        if (clz.isPrimitive()) {
            if (boolean.class == clz) {
                clz = Boolean.class;
            } else if (int.class == clz) {
                clz = Integer.class;
            } else if (long.class == clz) {
                clz = Long.class;
            } else if (short.class == clz) {
                clz = Short.class;
            } else if (byte.class == clz) {
                clz = Byte.class;
            } else if (double.class == clz) {
                clz = Double.class;
            } else if (float.class == clz) {
                clz = Float.class;
            } else if (char.class == clz) {
                clz = Character.class;
            } else if (void.class == clz) {
                clz = Void.class;
            }
        }
        return clz;
    }
}
