/*
 * Holds per-request display settings: cache flag, loading resource, scale types, placeholder and
 * error drawables, plus a shared static default.
 */
package app.image;

import android.widget.ImageView;

@SuppressWarnings("unused")
public final class DisplayOptions {
    public boolean useCache = true;
    public int loadingResId;
    public ImageView.ScaleType placeholderScaleType, scaleType;
    public KeyedBitmapDrawable placeholder, errorImage;

    public static DisplayOptions defaultOptions;
}
