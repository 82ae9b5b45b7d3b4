package app.image;

import android.widget.ImageView;

/**
 * Per-display options: whether to cache, the loading and error drawables, and the scale types.
 */
public final class DisplayConfig {
    public static DisplayConfig defaultInstance;
    public boolean cacheEnabled = true;
    public ImageView.ScaleType failScaleType;
    public KeyedBitmapDrawable errorDrawable;
    public int loadingResId;
    public KeyedBitmapDrawable loadingDrawable;
    public ImageView.ScaleType scaleType;
}
