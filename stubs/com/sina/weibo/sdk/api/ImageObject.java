// Stand-in for the Weibo SDK 4.x (not served): an image part.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public final class ImageObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
