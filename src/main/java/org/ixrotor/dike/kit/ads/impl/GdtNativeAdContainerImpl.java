/*
 * Creates one SDK NativeAdContainer at construction and exposes it as a plain ViewGroup.
 * bindAdToView in the native unified ad casts it back, so providers passed there must return this
 * type.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import app.ads.ContainerProvider;

public class GdtNativeAdContainerImpl implements ContainerProvider {

    private final NativeAdContainer mRealContainer;

    public GdtNativeAdContainerImpl(Context context) {
        mRealContainer = new NativeAdContainer(context);
    }

    @Override
    public ViewGroup getRealContainer() {
        return mRealContainer;
    }
}
