// Stand-in for the Weibo SDK 4.x (not served): a list of images.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public final class MultiImageObject {
    public ArrayList<Uri> imageList;

    public void setImageList(ArrayList<Uri> list) {
        this.imageList = list;
    }
}
