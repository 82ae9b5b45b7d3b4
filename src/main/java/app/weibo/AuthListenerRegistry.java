/*
 * Holds a string-keyed HashMap in one of two shared instances: instance, created lazily by of(),
 * and secondaryInstance, which ImageDispatcher creates under the static lock and uses to store
 * executors. getListener and removeListener treat a null or empty key as absent, returning null or
 * doing nothing.
 */
package app.weibo;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.HashMap;

public final class AuthListenerRegistry {

    /**
     * Static monitor guarding the creation of secondaryInstance.
     */
    public static final byte[] lock = new byte[1];
    public static AuthListenerRegistry instance;
    public static AuthListenerRegistry secondaryInstance;

    public HashMap listeners;

    public AuthListenerRegistry(int type) {
        if (type != 1) {
            listeners = new HashMap();
            return;
        }
        listeners = new HashMap();
    }

    public AuthListenerRegistry() {
        listeners = new HashMap();
    }

    public static synchronized AuthListenerRegistry of() {
        if (instance == null) {
            instance = new AuthListenerRegistry(0);
        }
        return instance;
    }

    public synchronized WbAuthListener getListener(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            // The stored value is cast to WbAuthListener, so a key holding any other type throws
            // ClassCastException here.
            return (WbAuthListener) listeners.get(key);
        }
    }

    public synchronized void removeListener(String key) {
        if (!TextUtils.isEmpty(key)) {
            listeners.remove(key);
        }
    }
}
