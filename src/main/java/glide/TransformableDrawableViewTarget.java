/*
 * Shows drawables in an ImageView for Glide and can run a Transformation<Bitmap> on a drawable
 * before showing it. Every display path goes through setDrawable, which looks up the
 * transformation registered for that drawable. If one is found, setTransformedResource waits for
 * the view size, turns the drawable into a bitmap and transforms it. setDrawableNow then shows the
 * result unless a newer drawable was shown meanwhile. Placeholder and error drawables switch the
 * view to loadingScaleType, and onResourceReady restores the saved scale type.
 */
package glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;

public final class TransformableDrawableViewTarget extends ScaleTypeImageViewTarget<Drawable> {
    /**
     * System.nanoTime of the last drawable shown; setDrawableNow compares request start times
     * against it.
     */
    public long lastSetTime;
    // The animated drawable started when a transition took over display.
    public Animatable animatable;
    /**
     * Maps a drawable to the transformation applied when it is shown. setDrawable removes the
     * entry, so each registration is used once, and a missing or null entry means the drawable is
     * shown as is.
     */
    public HashMap<Drawable, Transformation<Bitmap>> pendingTransformations = new HashMap<>();
    // Bitmap pool that discards whatever is put back into it.
    public static final BitmapPool NO_RECYCLE_BITMAP_POOL = new BitmapPoolAdapter() {
        @Override
        public final void put(Bitmap bitmap) {
        }
    };

    public TransformableDrawableViewTarget(ImageView imageView) {
        super(imageView);
    }

    // Drawables from a request started before the last shown one are ignored.
    public final void setDrawableNow(Drawable drawable, long requestTime) {
        // A positive requestTime older than lastSetTime is stale. For example, a transform started
        // at t=100 that finishes after a drawable was shown at t=150 gives 100-150<0 and is
        // dropped. The difference is compared, as System.nanoTime requires, and -1 skips the
        // check.
        if (requestTime > 0 && requestTime - this.lastSetTime < 0) {
            return;
        }
        this.lastSetTime = System.nanoTime();
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    public final void setTransformedResource(final Drawable drawable, final Transformation<Bitmap> transformation) {
        if (drawable == null || transformation == null) {
            setDrawableNow(drawable, -1L);
            return;
        }
        // Captured before waiting for the size, so a drawable shown meanwhile makes this result
        // stale.
        final long startTime = System.nanoTime();
        getSize(new SizeReadyCallback() {
            @Override
            public final void onSizeReady(int width, int height) {
                // Width and height may be Integer.MIN_VALUE, which is Glide's
                // Target.SIZE_ORIGINAL.
                BitmapPool bitmapPool = Glide.get(((ImageView) TransformableDrawableViewTarget.this.view).getContext()).getBitmapPool();
                int drawWidth = width;
                Drawable current = drawable.getCurrent();
                boolean isBitmapDrawable = current instanceof BitmapDrawable;
                // Only bitmaps drawn here belong to the pool and may be recycled.
                boolean recyclable = false;
                Bitmap bitmap = null;
                // A BitmapDrawable's own bitmap is used directly and is not owned here, so it goes
                // to the no-recycle pool. Animated drawables get no bitmap at all.
                if (isBitmapDrawable) {
                    bitmap = ((BitmapDrawable) current).getBitmap();
                } else if (!(current instanceof Animatable)) {
                    // Drawing at SIZE_ORIGINAL needs an intrinsic size; without one, bitmap stays
                    // null.
                    if (width == Integer.MIN_VALUE && current.getIntrinsicWidth() <= 0) {
                        if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
                            Log.w("DrawableToBitmap", "Unable to draw " + current + " to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic width");
                        }
                    } else if (height == Integer.MIN_VALUE && current.getIntrinsicHeight() <= 0) {
                        if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
                            Log.w("DrawableToBitmap", "Unable to draw " + current + " to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic height");
                        }
                    } else {
                        // Intrinsic dimensions win over the view size, so a 48x48 drawable in a
                        // 200x100 view is drawn at 48x48.
                        if (current.getIntrinsicWidth() > 0) {
                            drawWidth = current.getIntrinsicWidth();
                        }
                        int drawHeight = height;
                        if (current.getIntrinsicHeight() > 0) {
                            drawHeight = current.getIntrinsicHeight();
                        }
                        Lock lock = TransformationUtils.getBitmapDrawableLock();
                        lock.lock();
                        bitmap = bitmapPool.get(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
                        // The finally releases the drawable lock even if drawing throws.
                        try {
                            Canvas canvas = new Canvas(bitmap);
                            current.setBounds(0, 0, drawWidth, drawHeight);
                            current.draw(canvas);
                            canvas.setBitmap(null);
                        } finally {
                            lock.unlock();
                        }
                    }
                    // Set for every drawable that is neither animated nor a BitmapDrawable,
                    // including when drawing was skipped and bitmap is null.
                    recyclable = true;
                }
                Resource<Bitmap> resource = BitmapResource.obtain(bitmap, !recyclable ? TransformableDrawableViewTarget.NO_RECYCLE_BITMAP_POOL : bitmapPool);
                // BitmapResource.obtain returns null for a null bitmap, as with animated or
                // undrawable drawables, so the drawable is shown untransformed.
                if (resource == null) {
                    TransformableDrawableViewTarget.this.setDrawableNow(drawable, startTime);
                    return;
                }
                Resource<Bitmap> transformed = transformation.transform(((ImageView) TransformableDrawableViewTarget.this.view).getContext(), resource, width, height);
                // An unchanged resource means the transformation did nothing. Recycling it returns
                // a bitmap drawn here to the pool and discards a borrowed one, and the original
                // drawable is shown.
                if (transformed.equals(resource)) {
                    transformed.recycle();
                    TransformableDrawableViewTarget.this.setDrawableNow(drawable, startTime);
                } else {
                    TransformableDrawableViewTarget.this.setDrawableNow(new BitmapDrawable(transformed.get()), startTime);
                }
            }
        });
    }

    @Override
    protected final void setResource(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        Transformation<Bitmap> transformation = this.pendingTransformations.remove(drawable);
        if (transformation != null) {
            setTransformedResource(drawable, transformation);
        } else {
            setDrawableNow(drawable, -1L);
        }
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        // A null entry makes setDrawable show the placeholder untransformed.
        this.pendingTransformations.put(drawable, null);
        // The view's scale type is saved only once, so repeated placeholder or error calls don't
        // overwrite it with loadingScaleType.
        if (this.loadingScaleType != null) {
            if (this.originalScaleType == null) {
                this.originalScaleType = ((ImageView) this.view).getScaleType();
            }
            ((ImageView) this.view).setScaleType(this.loadingScaleType);
        }
        // Clearing to null first goes through setDrawable and shows nothing, then the placeholder
        // replaces it.
        setResource(null);
        setDrawable(drawable);
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        this.pendingTransformations.put(drawable, null);
        if (this.loadingScaleType != null) {
            if (this.originalScaleType == null) {
                this.originalScaleType = ((ImageView) this.view).getScaleType();
            }
            ((ImageView) this.view).setScaleType(this.loadingScaleType);
        }
        setResource(null);
        setDrawable(drawable);
    }

    @Override
    public final void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        // Restores the scale type saved by onLoadStarted or onLoadFailed; it stays saved for later
        // loads.
        ImageView.ScaleType scaleType = this.originalScaleType;
        if (scaleType != null) {
            ((ImageView) this.view).setScaleType(scaleType);
        }
        // With no transition, or one returning false, display is left to setResource, which may
        // transform the drawable.
        if (transition == null || !transition.transition(drawable, this)) {
            setResource(drawable);
        } else if (drawable instanceof Animatable) {
            // Only when the transition took over display is the Animatable kept and started
            // here.
            this.animatable = (Animatable) drawable;
            this.animatable.start();
        } else {
            // Drops an Animatable kept from an earlier load once a still image is shown.
            this.animatable = null;
        }
    }
}
