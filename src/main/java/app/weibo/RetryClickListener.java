/*
 * Retry handler: zeroes an activity field, hides one of its views, and shows and reloads another
 * so the content loads again.
 */
package app.weibo;

import android.view.View;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

public final class RetryClickListener implements View.OnClickListener {

    public final WeiboSdkWebActivity activity;

    public RetryClickListener(WeiboSdkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.j = 0;
        activity.g.setVisibility(View.GONE);
        activity.c.setVisibility(View.VISIBLE);
        activity.c.reload();
    }
}
