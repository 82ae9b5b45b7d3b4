/*
 * Contract for cached images: a bitmap, its drawable form, a cache key and a recycle hook.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageHolder {
    Bitmap getImageBitmap();

    Drawable getDrawable();

    String getKey();

    void recycle();
}
