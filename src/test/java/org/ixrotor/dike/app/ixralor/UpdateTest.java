/*
 * Robolectric tests for the in-app update flow against a local UpdateServer that serves a random
 * APK body with a given version code. serve() stores the server's version URL in MMKV under the
 * checker's key, and the app reads it from there. Before each test the FileProvider cache, the
 * UpdateManager singleton and the download folder are reset. After each test the server is
 * stopped. The tests cover the update dialog, a download broken off and then resumed with a Range
 * request, the install intent, the version row text, the silent check after launch, the
 * same-version case and a server that ignores Range.
 */
package org.ixrotor.dike.app.ixralor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.update.ServerUpdateChecker;
import app.update.UpdateManager;
import updateserver.UpdateServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    static final String PKG = "org.ixrotor.dike.app.ixralor";
    /**
     * 300,000 bytes filled from a Random seeded with 7, so every run serves the same body.
     */
    final byte[] apk = new byte[300_000];
    UpdateServer server;

    @Before
    public void resetManager() throws Exception {
        // FileProvider keeps the roots of the first test's folders in a static cache
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection is needed; clearing it makes FileProvider rebuild
        // its roots for this test's folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        new Random(7).nextBytes(apk);
        // the manager is a process-wide singleton: forget what an earlier test's app left in it
        UpdateManager manager = UpdateManager.getInstance();
        manager.updateInfo = null;
        // Restores 1, the same value the silent-check test waits to see again once a check has
        // finished.
        manager.updateState[0] = 1;
        UpdateManager.activityStack.clear();
        // listFiles returns null when the folder does not exist yet, hence the empty-array
        // fallback.
        File[] left = downloadDir().listFiles();
        for (File f : left == null ? new File[0] : left) {
            f.delete();
        }
    }

    @After
    public void stopServer() {
        // server stays null in a test that never calls serve().
        if (server != null) {
            server.stop();
        }
        // later test classes share the singleton: leave no known update behind
        UpdateManager.getInstance().updateInfo = null;
    }

    void serve(int versionCode) throws Exception {
        // Version code 2 reads as newer than the installed 1.0.0 and 1 as the same, as the tests
        // below show.
        server = new UpdateServer(0, apk, versionCode, "1.0.1", "发现新版本", "修复了一些问题");
        MMKV.defaultMMKV().encode(ServerUpdateChecker.KEY_UPDATE_URL, server.versionUrl());
    }

    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        // 20-second deadline; each poll idles the main looper so posted callbacks run, then sleeps
        // 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            UiFinder.idle();
            Thread.sleep(10);
        }
    }

    /** Starts the app, opens the Settings tab and returns its version row. */
    static TextView settingsVersionRow() {
        MainActivity activity = UiFinder.launchAfterConsent();
        View tab = UiFinder.viewWithText(activity.findViewById(R.id.id_main_tab_ti), "设置");
        assertNotNull("no Settings tab", tab);
        ((View) tab.getParent()).performClick();
        UiFinder.idle();
        // The row shows the current version, or current->new once a newer version is known.
        return activity.findViewById(R.id.id_setting_version_value_tv);
    }

    static View button(String text) throws InterruptedException {
        // A one-element array lets the lambda hand the found view back.
        final View[] found = new View[1];
        waitUntil("a dialog button " + text, () -> {
            View root = UiFinder.latestDialogView();
            return root != null && (found[0] = UiFinder.viewWithText(root, text)) != null;
        });
        return found[0];
    }

    static File downloadDir() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "updater/apk/download");
    }

    static Intent waitForInstall() throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitUntil("the install intent", () -> {
            Intent next;
            // Drains every started activity; the first with the APK MIME type is kept and any
            // others are discarded.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if ("application/vnd.android.package-archive".equals(next.getType())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    @Test
    public void newerVersionShowsTheDialogDownloadsResumingAfterABreakInstallsAndShowsCurrentToNew() throws Exception {
        serve(2);
        TextView row = settingsVersionRow();
        assertEquals("1.0.0", row.getText().toString());

        row.performClick();
        View upgrade = button("升级");
        assertNotNull(UiFinder.viewWithText(UiFinder.latestDialogView(), "发现新版本"));
        assertNotNull(UiFinder.viewWithText(UiFinder.latestDialogView(), "修复了一些问题"));
        assertTrue("no progress dialog", progressShown());

        // the first try breaks off mid-file
        server.cutAfter = 100_000;
        upgrade.performClick();
        waitUntil("the failure toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("更新失败！"));
        File partial = new File(downloadDir(), "update_" + PKG + "_1.0.1.apk.temp");
        long kept = partial.length();
        assertTrue(kept > 0 && kept < apk.length);

        // the second try asks only for the rest
        row.performClick();
        upgrade = button("升级");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        upgrade.performClick();
        Intent install = waitForInstall();
        // The second request, index 1, asks for the bytes after the kept length, e.g.
        // bytes=100000- if all 100,000 were kept.
        assertEquals("bytes=" + kept + "-", server.ranges.get(1));
        File apkFile = new File(downloadDir(), "update_" + PKG + "_1.0.1.apk");
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("/update_" + PKG + "_1.0.1.apk"));
        // During the download the positive button shows the percentage, as in 更新42%.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().matches("更新\\d+%"));

        TextView again = settingsVersionRow();
        assertEquals("1.0.0->1.0.1", again.getText().toString());

        // the downloaded APK of that version is installed again without a download
        again.performClick();
        button("升级").performClick();
        assertEquals(install.getData(), waitForInstall().getData());
        // Still two requests: the finished APK of 1.0.1 is installed again without a new download.
        assertEquals(2, server.ranges.size());
    }

    @Test
    public void nextTimeClosesTheDialogWithoutDownloading() throws Exception {
        serve(2);
        TextView row = settingsVersionRow();
        row.performClick();
        button("下次再说").performClick();
        waitUntil("the dialog to close", () -> UiFinder.latestDialogView() == null);
        // No request reached the server, so nothing was downloaded.
        assertTrue(server.ranges.isEmpty());
        // the check can run again
        row.performClick();
        assertNotNull(button("升级"));
    }

    static boolean progressShown() {
        boolean shown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Any dialog shown so far in the test counts, so the flag is set if the checking
            // message appeared at any point.
            shown |= d instanceof AlertDialog
                    && "正在检查更新...".contentEquals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        }
        return shown;
    }

    static void idleFor(int seconds) {
        // Moves the main looper's clock forward, running tasks delayed up to that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    @Test
    public void theStartChecksSilently8sAfterLaunch() throws Exception {
        serve(2);
        UiFinder.launchAfterConsent();
        // After 7 s no dialog yet; the next second reaches the 8-second delay.
        idleFor(7);
        assertNull(UiFinder.viewWithText(UiFinder.latestDialogView(), "升级"));
        idleFor(1);
        assertNotNull(button("发现新版本"));
        // The launch check is silent, so the checking message never appears.
        assertFalse(progressShown());
    }

    @Test
    public void theStartSaysNothingWhenTheVersionIsTheSame() throws Exception {
        serve(1);
        UiFinder.launchAfterConsent();
        idleFor(8);
        UpdateManager manager = UpdateManager.getInstance();
        waitUntil("the check", () -> manager.getUpdateInfo() != null && manager.updateState[0] == 1);
        UiFinder.idle();
        assertNull(UiFinder.viewWithText(UiFinder.latestDialogView(), "升级"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void sameVersionSaysLatest() throws Exception {
        serve(1);
        settingsVersionRow().performClick();
        waitUntil("the latest toast", () -> "当前已是最新～".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.0.0", settingsVersionRow().getText().toString());
    }

    @Test
    public void aFullReplyToARangeRequestStartsTheFileAgain() throws Exception {
        serve(2);
        // The server answers even a Range request with the full body.
        server.honourRange = false;
        File partial = new File(downloadDir(), "update_" + PKG + "_1.0.1.apk.temp");
        partial.getParentFile().mkdirs();
        // A 1000-byte partial file from an earlier attempt.
        Files.write(partial.toPath(), Arrays.copyOf(apk, 1000));

        settingsVersionRow().performClick();
        button("升级").performClick();
        waitForInstall();
        assertEquals("bytes=1000-", server.ranges.get(0));
        // The file still equals the whole APK, so the full reply replaced the partial data instead
        // of being appended after it.
        assertArrayEquals(apk, Files.readAllBytes(new File(downloadDir(), "update_" + PKG + "_1.0.1.apk").toPath()));
    }
}
