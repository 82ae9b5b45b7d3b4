/*
 * Tests share requests made through the share manager, with a listener that records each callback
 * in order. Targets that need the share screen are started by hand from the intent recorded on the
 * main activity, as the system would start them. The tests cover a device with no target apps, an
 * installed package with a cached app id, and answers that arrive after the first share screen has
 * closed. Each test that changes the static share info saves the earlier entry and puts it back in
 * a finally block, so later tests see the same state.
 */
package org.ixrotor.dike.app.ixralor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.melsabex.dsharesdk.core.DShareActivity;
import com.sina.weibo.sdk.WbSdk;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.qq.login.CacheEntry;
import app.qq.login.ShareListener;
import app.qq.login.ShareManager;
import app.qq.login.ShareParams;
import app.qq.login.WeiboShareChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Keeps every callback in call order, so comparing with List.of catches a missing, a duplicate
     * or a wrong callback.
     */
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
        // Reads the next start recorded on the main activity and fails at once unless it is the
        // share screen.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(DShareActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DShareActivity> screen = Robolectric.buildActivity(DShareActivity.class, started).setup();
        // Idling lets the screen finish the work it posts during setup, which is where it reports
        // back to the listener and finishes.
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
        // The error is already recorded when share() returns; the test starts no share screen for
        // this target.
        manager.share(activity, "wechat", params, wechat);
        assertEquals(List.of("error"), wechat.seen);

        Outcomes qq = new Outcomes();
        manager.share(activity, "qq", params, qq);
        // For this key, the error comes only once the share screen has been set up, and the screen
        // then finishes itself.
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

    /** Shares to WeChat from the app and starts the share screen; returns what the listener heard. */
    static Outcomes shareToWechat(MainActivity activity, int shareType, int imageType, Bitmap thumbnail) {
        ShareParams params = new ShareParams();
        params.shareType = shareType;
        params.imageType = imageType;
        params.thumbnail = thumbnail;
        Outcomes outcomes = new Outcomes();
        ShareManager.getInstance(activity).share(activity, "wechat", params, outcomes);
        startShareScreen(activity);
        return outcomes;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wechatRegistersItsAppIdRefusesWhatItCannotSendAndSendsASmallPicture() {
        MainActivity activity = UiFinder.launchAfterConsent();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package makes it visible to package manager lookups, so the target
        // counts as installed.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // The earlier entry is kept so the finally block can put it back, whether or not the
        // asserts pass.
        CacheEntry before = ShareManager.getShareInfo("wechat");
        CacheEntry entry = new CacheEntry();
        entry.appId = "wx-app";
        ShareManager.putShareInfo("wechat", entry);
        try {
            // a picture by URL, an unknown picture type, an unknown share type
            assertEquals(List.of("error"), shareToWechat(activity, 2, 2, null).seen);
            assertEquals(List.of("error"), shareToWechat(activity, 2, 7, null).seen);
            assertEquals(List.of("error"), shareToWechat(activity, 9, 0, null).seen);
            // Registration shows up as a broadcast whose content extra carries the cached app id.
            assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(sent -> "weixin://registerapp?appid=wx-app".equals(sent.getStringExtra("_mmessage_content"))));

            // a 150x150 picture is its own thumbnail
            Bitmap icon = Bitmap.createBitmap(new int[150 * 150], 150, 150, Bitmap.Config.ARGB_8888);
            // An empty list means no callback has come yet: the share was sent, and it now waits
            // for the target's answer.
            assertEquals(List.of(), shareToWechat(activity, 2, 3, icon).seen);
            assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        } finally {
            ShareManager.putShareInfo("wechat", before);
            // Drops the platform the manager built while this test's entry was cached.
            ShareManager.getInstance(activity).removePlatform("wechat");
        }
    }

    @Test
    public void weiboUsesItsEntryRefusesOtherTypesAndAnswersOnTheLatestShareScreen() {
        MainActivity activity = UiFinder.launchAfterConsent();
        ShareManager manager = ShareManager.getInstance(activity);
        CacheEntry before = ShareManager.getShareInfo("sina");
        CacheEntry entry = new CacheEntry();
        entry.appKey = "wb-key";
        ShareManager.putShareInfo("sina", entry);
        try {
            ShareParams params = new ShareParams();
            // This share type is refused with an error, and the screen finishes.
            params.shareType = 5;
            Outcomes refused = new Outcomes();
            manager.share(activity, "sina", params, refused);
            ActivityController<DShareActivity> refusedScreen = startShareScreen(activity);
            assertEquals(List.of("error"), refused.seen);
            assertTrue(refusedScreen.get().isFinishing());
            // The static SDK auth info holds the cached key, which shows the SDK was set up from
            // the cache entry.
            assertEquals("wb-key", WbSdk.authInfo.appKey);

            // the first share screen is closed before Weibo answers (its answer is dropped); the
            // user shares again
            params.shareType = 1;
            params.text = "a toolbox";
            manager.share(activity, "sina", params, new Outcomes());
            ActivityController<DShareActivity> first = startShareScreen(activity);
            // Takes the next start off the main activity's queue, so that the following
            // startShareScreen reads the screen of the second share.
            shadowOf(activity).getNextStartedActivity();
            // The first screen is destroyed before any answer is delivered to it.
            first.pause().stop().destroy();
            Outcomes again = new Outcomes();
            manager.share(activity, "sina", params, again);
            ActivityController<DShareActivity> screen = startShareScreen(activity);
            // The channel's handler now points at the newest screen, so an answer reaches the
            // screen that is still alive.
            assertSame(screen.get(), ((WeiboShareChannel) manager.getPlatform("sina")).shareHandler.activity);
            // The answer is delivered to the newest screen only, and just the listener of the
            // second share hears the error.
            screen.newIntent(shadowOf(screen.get()).getNextStartedActivity());
            assertEquals(List.of("error"), again.seen);
            assertTrue(screen.get().isFinishing());
        } finally {
            ShareManager.putShareInfo("sina", before);
        }
    }
}
