/*
 * Implements Glide's Transformation as a no-op: transform returns the very resource it receives,
 * whatever output width and height are requested, and it adds nothing to the disk cache key.
 */
package image.transform;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * A transformation that returns the given resource unchanged.
 */
public final class IdentityTransformation<T> implements Transformation<T>
{
    /**
     * A single raw-typed instance that can serve any resource type, because the class holds no
     * state.
     */
    public static final IdentityTransformation IDENTITY = new IdentityTransformation();

    @Override
    public final Resource<T> transform(
            final Context context,
            final Resource<T> resource,
            final int outWidth,
            final int outHeight)
    {
        return resource;
    }

    @Override
    public final void updateDiskCacheKey(final MessageDigest messageDigest)
    {}
}
