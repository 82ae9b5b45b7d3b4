/*
 * Robolectric tests of app start-up on MainActivity, covering first-launch consent, permission
 * requests, the splash placeholder dialog, the request bus and the ad builders. Each test builds a
 * fresh activity with the static helpers below, then drives the main looper by hand with idle or
 * idleFor, because posted work only runs when the test runs it. The MMKV key is_first_launch
 * decides whether the consent dialog appears, so tests that start past it write false before
 * launching.
 */
package org.ixrotor.dike.app.ixralor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import base.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs every task already due on the main looper without moving its clock; delayed tasks still
     * wait for idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible; the idle that
        // follows runs whatever those callbacks posted, such as dialogs or permission requests.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Starts the app past the privacy dialog, as a returning user. */
    static MainActivity launchAfterConsent() {
        MMKV.defaultMMKV().encode("is_first_launch", false);
        return launch();
    }

    /**
     * Finds the button in the newest dialog by its visible text; the assert gives a readable
     * failure instead of a NullPointerException on the click.
     */
    static void click(String text) {
        View button = UiFinder.viewWithText(UiFinder.latestDialogView(), text);
        assertNotNull("no dialog button " + text, button);
        button.performClick();
        // Idles so work posted by the click handler has happened before the caller asserts.
        idle();
    }

    @Test
    public void firstLaunchAsksConsentAgreeingReachesTheGridAndARelaunchSkipsTheDialog() {
        MainActivity first = launch();
        // The consent dialog must be on screen right after a first launch, and its text names both
        // documents.
        android.widget.TextView content = UiFinder.latestDialogView().findViewById(R.id.id_privacy_content_tv);
        assertTrue(content.getText().toString().contains("《隐私政策》和《用户协议》"));
        click("同意");
        // decodeBool defaults to true here, so reading false proves that agreeing stored the flag.
        assertFalse(MMKV.defaultMMKV().decodeBool("is_first_launch", true));
        RecyclerView grid = first.findViewById(R.id.id_fragment_base_rv);
        // The grid shows one cell per registered module, in three columns.
        assertEquals(AppContext.instance.modules.size(), grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertNull(UiFinder.viewWithText(UiFinder.latestDialogView(), "同意"));
        // A denied READ_PHONE_STATE result under request code 3 must open a dialog offering 取消 and
        // 去设置.
        first.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertNotNull(UiFinder.viewWithText(UiFinder.latestDialogView(), "取消"));
        assertNotNull(UiFinder.viewWithText(UiFinder.latestDialogView(), "去设置"));

        // On a relaunch the flag is already false, so either no new dialog appears or the newest
        // one has no 同意 button.
        Dialog before = ShadowDialog.getLatestDialog();
        launch();
        Dialog after = ShadowDialog.getLatestDialog();
        assertTrue(after == before || UiFinder.viewWithText(after.getWindow().getDecorView(), "同意") == null);
    }

    @Test
    public void refusingConsentEndsTheApp() {
        MainActivity activity = launch();
        // System.exit would end the test JVM, so a temporary SecurityManager turns the exit into
        // an exception and records its status.
        SecurityManager previous = System.getSecurityManager();
        final int[] status = {0};
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes while this manager is installed.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the exit; the exception surfaces through click and is caught
                // below.
                throw new SecurityException("exit");
            }
        });
        try {
            click("拒绝");
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Restored in finally so later tests run without the intercepting manager, even if the
            // click throws something else.
            System.setSecurityManager(previous);
        }
        // 拒绝 must exit with status -1, finish the activity, and leave the flag unwritten, so the
        // default true comes back.
        assertEquals(-1, status[0]);
        assertTrue(activity.isFinishing());
        assertTrue(MMKV.defaultMMKV().decodeBool("is_first_launch", true));
    }

    @Test
    public void grantingAPermissionToastsAndAsksForTheNext() {
        MainActivity activity = launchAfterConsent();
        // A returning user is asked for READ_PHONE_STATE first.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the shadow application makes later permission checks see it as held,
        // matching the result passed in.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // A granted result shows the success toast and moves on to requesting
        // ACCESS_COARSE_LOCATION.
        assertEquals("授权成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void refusingLocationOffersTheSettings() {
        MainActivity activity = launchAfterConsent();
        // A denied location result under request code 6 gives a dialog with 暂不授权 and 去设置; 去设置 must
        // open this app's details page in system settings.
        activity.onRequestPermissionsResult(6, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertNotNull(UiFinder.viewWithText(UiFinder.latestDialogView(), "暂不授权"));
        click("去设置");
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void splashPlaceholderClosesWhenNoAdComes() {
        launchAfterConsent();
        // At least one dialog, the splash placeholder, is shown right after launch.
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        // Moves the looper clock 3 s forward, running the delayed tasks due by then; with no ad
        // loaded every shown dialog must be closed by that point.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void returningAfter30sAwayShowsTheSplashAgainAndSoonerDoesNot() {
        MMKV.defaultMMKV().encode("is_first_launch", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        int shown = ShadowDialog.getShownDialogs().size();
        // the loader reads the wall clock, which the looper's clock does not move: the time away
        // is set back on the time it recorded
        controller.pause().stop();
        // Set 5 s back, which is under 30 s, so resuming must show no new dialog.
        app.common.SplashAdLoader.getInstance().lastPauseTime -= 5000;
        controller.restart().resume();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        controller.pause().stop();
        // Set 31 s back, which is over 30 s, so exactly one more dialog is shown, and it is
        // already closed after idling because no ad arrives.
        app.common.SplashAdLoader.getInstance().lastPauseTime -= 31000;
        controller.restart().resume();
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startRunsTheFrameworkInitTasks() {
        launchAfterConsent();
        // After launch the splash loader's ad manager must be a GdtAdsLifeManagerImpl.
        assertTrue(app.common.SplashAdLoader.getInstance().adManager
                instanceof org.ixrotor.dike.kit.ads.impl.GdtAdsLifeManagerImpl);
    }

    @Test
    public void theBusRoutesARequestToItsTaskAndRepliesToTheRequester() {
        launchAfterConsent();
        final event.MessageEvent[] reply = new event.MessageEvent[1];
        request.Request.Builder builder = new request.Request.Builder();
        builder.key = "message";
        builder.event = 33;
        // The request asks for a reply after 8000 ms; the receiver stores the event and returns
        // true.
        builder.delay = 8000L;
        builder.receiver = e -> {
            reply[0] = e;
            return true;
        };
        request.RequestManager.getInstance().submit(builder);
        // At 7 s of looper time the 8 s delay has not passed, so no reply may have arrived.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        assertEquals(null, reply[0]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The reply is delivered off the main thread, so after the last second passes the test
        // keeps idling for up to 5 s of wall time until it lands.
        long end = System.currentTimeMillis() + 5000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            idle();
        }
        // The reply carries the requested event number 33 and result 1.
        assertEquals(33, reply[0].what);
        assertEquals(1, reply[0].result);
    }

    @Test
    public void adsBuildersHandTheirContextToTheAds() {
        MainActivity activity = launchAfterConsent();
        app.common.SplashAdLoader loader = app.common.SplashAdLoader.getInstance();
        for (String name : new String[]{"GdtRewardVideoADImpl", "GdtNativeUnifiedAdsImpl", "GdtNativeAdsImpl"}) {
            // Each ad class is created by its name through the loader; its builder is given the
            // activity and a position id before build().
            app.ads.BaseAds<?> ads = loader.createInstance("org.ixrotor.dike.kit.ads.impl." + name);
            ((app.ads.BaseAds.BaseAdsBuilder) ads.getBuilder()).context(activity).posId("p").build();
            // Compared by reference: the built ad must hold the very activity passed to its
            // builder.
            assertTrue(name, ads.context == activity);
        }
    }

    @Test
    public void theSplashPlaceholderShowsAgainWhenTheSplashLoadsAgain() {
        MainActivity activity = launchAfterConsent();
        // Lets the first placeholder close, so the dialog checked below can only be showing if
        // load() showed it again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        activity.splashAds.load();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
