/*
 * Base ImageView target holding two scale types: one to apply while loading, and the view's
 * original one to restore afterwards.
 */
package glide;

import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public abstract class ScaleTypeImageViewTarget<Z> extends ImageViewTarget<Z> {
    public ImageView.ScaleType loadingScaleType;
    public ImageView.ScaleType originalScaleType;

    public ScaleTypeImageViewTarget(ImageView imageView) {
        super(imageView);
    }

}
