/*
 * Creates a session that shares the process-wide memory cache with a load dispatcher and listens
 * to that dispatcher's load events.
 */
package app.legacy;

import java.util.HashMap;

import app.image.BitmapPool;
import app.image.LoadDispatcher;
import app.image.MemoryCache;

import app.net.http.StyleableAttrs;

@Deprecated
public final class SessionHolder implements LoadDispatcher.LoadListener {

    public static SessionHolder instance;

    public MemoryCache config;
    public LoadDispatcher manager;
    public HashMap cache;

    public SessionHolder() {
        // Reuse the shared cache while its mode is 1, otherwise trim it and create a new one.
        MemoryCache current = StyleableAttrs.current;
        BitmapPool pool = current;
        if (pool != null) {
            if (StyleableAttrs.mode != 1) {
                current.store.trimToSize(-1);
                pool = StyleableAttrs.newCache();
                StyleableAttrs.current = (MemoryCache) pool;
            }
        } else {
            // The new cache is published in StyleableAttrs.current so that later holders can reuse
            // it.
            pool = StyleableAttrs.newCache();
            StyleableAttrs.current = (MemoryCache) pool;
        }
        this.config = (MemoryCache) pool;
        this.manager = new LoadDispatcher(pool);
        // The dispatcher reports load events back to this holder, which implements its listener.
        this.manager.listener = this;
        this.cache = new HashMap();
    }
}
