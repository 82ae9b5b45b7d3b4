package m3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final void n(a3.h_2 options) {
        // Options of any other type are copied onto a new AppRequestOptions, so the parent only
        // ever receives that type.
        super.n(!(options instanceof AppRequestOptions) ? new AppRequestOptions().applyOptions(options) : options);
    }

    @Override
    public final RequestBuilder j() {
        // Bitmap requests apply RequestManager.k on top of a builder from i.
        return (AppRequestBuilder) i(Bitmap.class).s_4(RequestManager.k);
    }

    public final RequestBuilder asDrawable() {
        return (AppRequestBuilder) i(Drawable.class);
    }

    @Override
    public final RequestBuilder i(Class resourceClass) {
        // Every builder made here is an AppRequestBuilder, which the casts in j and asDrawable
        // rely on.
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }
}
