package org.ixrotor.dike.app.ixralor;

import android.content.Intent;

import com.melsabex.dsharesdk.core.DShareActivity;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.qq.login.ShareListener;
import app.qq.login.ShareManager;
import app.qq.login.ShareParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    static final class Outcomes implements ShareListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onSuccess() {
            seen.add("success");
        }

        @Override
        public void onCancel() {
            seen.add("cancel");
        }

        @Override
        public void onError() {
            seen.add("error");
        }
    }

    /** The share screen the manager asked for, started as the system would. */
    static ActivityController<DShareActivity> startShareScreen(MainActivity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(DShareActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DShareActivity> screen = Robolectric.buildActivity(DShareActivity.class, started).setup();
        UiFinder.idle();
        return screen;
    }

    @Test
    public void sharingToWechatQqAndWeiboReportsTheAppMissing() {
        MainActivity activity = UiFinder.launchAfterConsent();
        ShareParams params = new ShareParams();
        params.shareType = 1;
        params.title = "IxraLor";
        params.text = "a toolbox";
        params.extras.putInt("type_key", 1);
        ShareManager manager = ShareManager.getInstance(activity);

        Outcomes wechat = new Outcomes();
        manager.share(activity, "wechat", params, wechat);
        assertEquals(List.of("error"), wechat.seen);

        Outcomes qq = new Outcomes();
        manager.share(activity, "qq", params, qq);
        ActivityController<DShareActivity> qqScreen = startShareScreen(activity);
        assertEquals(List.of("error"), qq.seen);
        assertTrue(qqScreen.get().isFinishing());

        Outcomes weibo = new Outcomes();
        manager.share(activity, "sina", params, weibo);
        ActivityController<DShareActivity> weiboScreen = startShareScreen(activity);
        // the Weibo SDK hands its result back to the share screen
        weiboScreen.newIntent(shadowOf(weiboScreen.get()).getNextStartedActivity());
        assertEquals(List.of("error"), weibo.seen);
        assertTrue(weiboScreen.get().isFinishing());
    }
}
