/*
 * Base for ad content that supplies one view, which is built on first request and then cached for
 * every later call.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AdContent {

    public View mContentView;
    public Context mContext;

    public AdContent(Context context) {
        mContext = context;
    }

    public View getContentView() {
        return null;
    }

    public int getContentLayoutId() {
        return -1;
    }

    /**
     * Tries getContentView first and falls back to inflating getContentLayoutId with no parent.
     * Once a view exists it is returned on every later call without rebuilding. If both give
     * nothing, null is returned and both are tried again next time.
     */
    public View getContent() {
        if (mContentView == null) {
            mContentView = getContentView();
            if (mContentView == null && (-1 != getContentLayoutId())) {
                mContentView = LayoutInflater.from(mContext).inflate(getContentLayoutId(), null);
            }
        }
        return mContentView;
    }
}
