/*
 * Robolectric tests of the home screen: the module grid and its cells, the settings tab rows, and
 * WebActivity, which those rows open. Launches come from UiFinder.launchAfterConsent, and started
 * intents are read from the shadow application's queue through lastStarted, which also empties
 * that queue. Module screens are checked by the fragment in fragment_container_view, which is
 * MainTabFragment_V2 whenever the home tabs are back.
 */
package org.ixrotor.dike.app.ixralor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.ixrotor.dike.app.ixralor.module.countdown.ui.CountDownLauncherFragment;
import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.WebActivity;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage.AboutFragment;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage.MainTabFragment_V2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import base.AppContext;
import modules.ModuleInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    static Fragment shown(MainActivity activity) {
        // The fragment currently placed in the main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
    }

    static View cell(MainActivity activity, String title) {
        RecyclerView grid = activity.findViewById(R.id.id_fragment_base_rv);
        // Measures and lays out the grid so its cells are bound, then climbs from the title text
        // to the grid's direct child, which is the clickable cell.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        View cell = UiFinder.viewWithText(grid, title);
        assertNotNull("no grid cell " + title, cell);
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    static void click(View root, int id) {
        // Throws a NullPointerException if no view under root has this id.
        root.findViewById(id).performClick();
        UiFinder.idle();
    }

    static Intent lastStarted() {
        Intent last = null;
        // Drains the queue of started intents and keeps the last, or null if none; because the
        // queue is emptied, the next call sees only intents started after this one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    static MainActivity settingsTab() {
        MainActivity activity = UiFinder.launchAfterConsent();
        ((ViewPager) activity.findViewById(R.id.id_main_tab_vp)).setCurrentItem(1);
        UiFinder.idle();
        // Discards the intents started during launch so a test's first lastStarted sees only its
        // own.
        lastStarted();
        return activity;
    }

    @Test
    public void aTapOnEachCellOpensItsModuleTitledAndMarkedSeenAndBothBacksReturn() {
        for (ModuleInfo module : AppContext.instance.modules) {
            // Marks every module new before launch so each cell must start with its flag visible.
            module.isNew = true;
        }
        MainActivity activity = UiFinder.launchAfterConsent();
        for (ModuleInfo module : AppContext.instance.modules) {
            String title = module.getTitle();
            View cell = cell(activity, title);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.id_module_flag_iv).getVisibility());
            // A long press must not open the module; the home tabs stay shown.
            cell.performLongClick();
            UiFinder.idle();
            assertTrue(title, shown(activity) instanceof MainTabFragment_V2);
            // Opens each module twice: the first time leaves by the title bar's back arrow if the
            // screen has one, the second time by system back, and both must return to the home
            // tabs.
            for (int systemBack = 0; systemBack < 2; systemBack++) {
                cell(activity, title).performClick();
                UiFinder.idle();
                Fragment screen = shown(activity);
                assertTrue(title, module.moduleClass.isInstance(screen));
                // The cell's title reaches the screen as its key_params_title argument.
                assertEquals(title, screen.getArguments().getString("key_params_title"));
                // The countdown launcher titles itself 目标日 after the base has set the cell title.
                String shownTitle = screen instanceof CountDownLauncherFragment ? "目标日" : title;
                // The web video extractor has its own header instead of the title bar.
                TextView label = screen.getView().findViewById(R.id.id_base_title_label_tv);
                // When the screen has no title label, title is compared with itself, so only
                // screens with a label have their shown text checked.
                assertEquals(shownTitle, label == null ? title : label.getText().toString());
                if (systemBack == 0 && label != null) {
                    click(screen.getView(), R.id.id_base_title_left_btn);
                } else {
                    activity.onBackPressed();
                    UiFinder.idle();
                }
                assertTrue(title, shown(activity) instanceof MainTabFragment_V2);
            }
            // After the module has been opened, its cell no longer shows the flag.
            assertEquals(View.GONE, cell(activity, title).findViewById(R.id.id_module_flag_iv).getVisibility());
        }
        assertFalse(activity.isFinishing());

        // A second launched activity must also show no flags, so the seen state is not reset by
        // launching again.
        MainActivity relaunched = UiFinder.launchAfterConsent();
        for (ModuleInfo module : AppContext.instance.modules) {
            assertEquals(View.GONE, cell(relaunched, module.getTitle()).findViewById(R.id.id_module_flag_iv).getVisibility());
        }
    }

    @Test
    public void feedbackOffersQqAndMailAndToastsWhenNothingHandlesThem() {
        MainActivity activity = settingsTab();
        click(activity.getWindow().getDecorView(), R.id.id_setting_critical_layout);
        UiFinder.viewWithText(UiFinder.latestDialogView(), "在线QQ反馈").performClick();
        UiFinder.idle();
        Intent qq = lastStarted();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // The online feedback option starts an ACTION_VIEW intent with the mqqwpa scheme.
        assertEquals("mqqwpa", qq.getData().getScheme());

        click(activity.getWindow().getDecorView(), R.id.id_setting_critical_layout);
        UiFinder.viewWithText(UiFinder.latestDialogView(), "邮件反馈").performClick();
        UiFinder.idle();
        Intent chooser = lastStarted();
        // Mail feedback is wrapped in a chooser whose inner ACTION_SEND carries exactly one
        // address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // With activity checking on, Robolectric makes starting an intent that nothing resolves
        // fail, and the app must then show the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity.getWindow().getDecorView(), R.id.id_setting_critical_layout);
        UiFinder.viewWithText(UiFinder.latestDialogView(), "在线QQ反馈").performClick();
        UiFinder.idle();
        assertEquals("打开QQ失败，可能原因：没有安装手机QQ软件~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseOpensTheMarketOrToastsWithoutOne() {
        MainActivity activity = settingsTab();
        click(activity.getWindow().getDecorView(), R.id.id_setting_praise_layout);
        // With nothing registered for the market link, the praise row only toasts and starts
        // nothing.
        assertEquals("当前设备没有安装应用商店APP～", ShadowToast.getTextOfLatestToast());
        assertNull(lastStarted());

        Uri market = Uri.parse("market://details?id=" + activity.getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        // Registering a resolver for the same ACTION_VIEW market link makes the row start an
        // intent carrying that link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        click(activity.getWindow().getDecorView(), R.id.id_setting_praise_layout);
        assertEquals(market, lastStarted().getData());
    }

    @Test
    public void privacyAgreementAboutAndVersionRows() {
        MainActivity activity = settingsTab();
        click(activity.getWindow().getDecorView(), R.id.id_setting_privacy_layout);
        Intent privacy = lastStarted();
        click(activity.getWindow().getDecorView(), R.id.id_setting_user_protocol_layout);
        Intent agreement = lastStarted();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(activity.getString(R.string.str_privacy_policy), privacy.getStringExtra("title"));
        assertEquals(activity.getString(R.string.str_user_protocol), agreement.getStringExtra("title"));
        // Both rows open WebActivity with their own title string and different URLs.
        assertFalse(privacy.getStringExtra("url").equals(agreement.getStringExtra("url")));

        // The version row shows the app's version name.
        assertEquals(AppContext.instance.getVersionName(),
                ((TextView) activity.findViewById(R.id.id_setting_version_value_tv)).getText().toString());

        click(activity.getWindow().getDecorView(), R.id.id_setting_about_layout);
        Fragment about = shown(activity);
        assertTrue(about instanceof AboutFragment);
        assertEquals(activity.getString(R.string.str_about_title),
                ((TextView) about.getView().findViewById(R.id.id_base_title_label_tv)).getText().toString());
        // The about page's back arrow returns to the home tabs.
        click(about.getView(), R.id.id_base_title_left_btn);
        assertTrue(shown(activity) instanceof MainTabFragment_V2);
    }

    static void back(WebActivity web) {
        // Only the key-down event is sent; it alone must trigger the back handling checked below.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        UiFinder.idle();
    }

    @Test
    public void webActivityLoadsTheUrlUnderItsTitleAndBackWalksHistoryThenFinishes() {
        MainActivity activity = settingsTab();
        click(activity.getWindow().getDecorView(), R.id.id_setting_user_protocol_layout);
        Intent intent = lastStarted();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The page loads the URL from the intent and shows the intent's title in the title bar.
        assertEquals(intent.getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(intent.getStringExtra("title"),
                ((TextView) web.findViewById(R.id.id_base_title_label_tv)).getText().toString());

        // Progress 40 shows the progress bar and 100 hides it.
        shadowOf(web.webView).getWebChromeClient().onProgressChanged(web.webView, 40);
        assertEquals(View.VISIBLE, web.progressBar.getVisibility());
        shadowOf(web.webView).getWebChromeClient().onProgressChanged(web.webView, 100);
        assertEquals(View.GONE, web.progressBar.getVisibility());

        // While the web view can go back, back steps through its history once and the activity
        // stays; once it cannot, back finishes the activity.
        shadowOf(web.webView).setCanGoBack(true);
        back(web);
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(web.webView).setCanGoBack(false);
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPageBackArrowShowsAndClosesThePage() {
        MainActivity activity = settingsTab();
        click(activity.getWindow().getDecorView(), R.id.id_setting_privacy_layout);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, lastStarted()).setup().get();
        View arrow = web.findViewById(R.id.id_base_title_left_btn);
        // The title bar's back arrow is visible on the web page, and tapping it finishes the
        // activity.
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webActivityWithAnEmptyUrlToastsAndFinishes() {
        UiFinder.launchAfterConsent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "").putExtra("title", "x");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // An empty URL gives the not-right toast, finishes the activity and never creates the web
        // view.
        assertEquals(web.getString(R.string.toast_web_url_not_right), ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
        assertNull(web.webView);
    }

    @Test
    public void aPageDownloadNoAppOpensToastsAndThePageStays() {
        MainActivity activity = settingsTab();
        click(activity.getWindow().getDecorView(), R.id.id_setting_privacy_layout);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, lastStarted()).setup().get();
        // Activity checking makes starting an intent for the download fail when nothing can open
        // it, so the app must toast and keep the page open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web.webView).getDownloadListener().onDownloadStart("blob:https://app.example/1",
                "Mozilla/5.0", "attachment", "application/pdf", 1024);
        assertEquals("下载失败，可能原因：没有可以打开该链接的应用~", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
    }
}
