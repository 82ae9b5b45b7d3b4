package image.transform;

import android.content.Context;

import j2.m_2;

import java.security.MessageDigest;

import l2.v;

/**
 * A transformation that returns the given resource unchanged.
 */
public final class IdentityTransformation<T> implements m_2<T>
{
    public static final IdentityTransformation IDENTITY = new IdentityTransformation();

    @Override
    public final v<T> a(
            final Context context,
            final v<T> resource,
            final int outWidth,
            final int outHeight)
    {
        // The same resource is returned whatever the requested size.
        return resource;
    }

    /**
     * Writes nothing into the digest.
     */
    @Override
    public final void b(final MessageDigest messageDigest)
    {}
}
