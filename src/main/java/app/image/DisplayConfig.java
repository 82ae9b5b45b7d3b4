/*
 * Plain holder for display options: memory-cache use, placeholder and empty drawables, scale types
 * and a size limit.
 */
package app.image;

import android.widget.ImageView;

public final class DisplayConfig {
    public static DisplayConfig instance;
    public boolean useMemoryCache = true;
    public ImageView.ScaleType loadedScaleType;
    public KeyedBitmapDrawable emptyDrawable;
    public int maxSize;
    public KeyedBitmapDrawable loadingDrawable;
    public ImageView.ScaleType scaleType;
}
