package glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected final void setRequestOptions(RequestOptions options) {
        // Options of any other type are copied onto a new AppRequestOptions, so the parent only
        // ever receives that type.
        super.setRequestOptions(!(options instanceof AppRequestOptions) ? new AppRequestOptions().applyOptions(options) : options);
    }

    @Override
    public final RequestBuilder asBitmap() {
        // Bitmap requests apply the parent's bitmap decode options on top of a builder from as.
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public final RequestBuilder asDrawable() {
        return (AppRequestBuilder) as(Drawable.class);
    }

    @Override
    public final RequestBuilder as(Class resourceClass) {
        // Every builder made here is an AppRequestBuilder, which the casts in asBitmap and asDrawable
        // rely on.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }
}
