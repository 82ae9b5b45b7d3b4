/*
 * Creates one SDK MediaView at construction and hands it out through MediaViewProvider, so every
 * call returns the same view for a native unified ad to bind its video into.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.MediaView;

import app.ads.MediaViewProvider;

public class GdtMediaViewHolderImpl implements MediaViewProvider {

    private final MediaView mMediaView;

    public GdtMediaViewHolderImpl(Context context) {
        mMediaView = new MediaView(context);
    }

    @Override
    public View getMediaView() {
        return mMediaView;
    }
}
