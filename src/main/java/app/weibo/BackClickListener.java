/*
 * Back-button handler: makes one call on the activity's state, then finishes the activity.
 */
package app.weibo;

import android.view.View;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

public final class BackClickListener implements View.OnClickListener {

    public final WeiboSdkWebActivity activity;

    public BackClickListener(WeiboSdkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.i.a();
        activity.finish();
    }
}
