/*
 * BitmapDrawable that also serves as an ImageHolder and carries the string key it was created
 * with. ImageLoader keys each result by its local path.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class KeyedBitmapDrawable extends BitmapDrawable implements ImageHolder {
    public String key;

    /**
     * Does nothing, so ReusableBitmapPool.getBitmapSize can call it before measuring without
     * losing the bitmap.
     */
    @Override
    public final void recycle() {
    }

    public KeyedBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        this.key = null;
    }

    public KeyedBitmapDrawable(Resources resources, Bitmap bitmap, String key) {
        super(resources, bitmap);
        this.key = key;
    }

    @Override
    public final Bitmap getImageBitmap() {
        return getBitmap();
    }

    @Override
    public final Drawable getDrawable() {
        return this;
    }

    @Override
    public final String getKey() {
        return this.key;
    }
}
