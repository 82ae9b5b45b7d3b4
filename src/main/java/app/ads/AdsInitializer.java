/*
 * Initializes an ad service from a context and a key string.
 */
package app.ads;

import android.content.Context;

public interface AdsInitializer {
    void init(Context ctx, String key);
}
