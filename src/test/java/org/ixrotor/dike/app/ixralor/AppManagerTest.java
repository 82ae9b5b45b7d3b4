/*
 * Robolectric tests that drive the app manager module inside MainActivity through its views: tabs
 * and pager, the running, installed and last-used lists, search, the app detail screen and its
 * intents, package broadcasts and back navigation. setUp resets the AppLoaderManager singleton,
 * installs three fake packages through the shadow package manager and records monthly usage for
 * two of them. Lists fill asynchronously, so tests poll with waitFor and waitRows, which sleep and
 * run UiFinder.idle between checks. Fragments are looked up by class name through every nested
 * fragment manager, and rows are read by laying out the RecyclerView and joining its name labels.
 */
package org.ixrotor.dike.app.ixralor;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Application context shared by every helper and test.
        ctx = RuntimeEnvironment.getApplication();
        // Nulls the static instance field so the AppLoaderManager left by an earlier test is not
        // reused; a renamed field makes getDeclaredField throw NoSuchFieldException and every test
        // fail here.
        java.lang.reflect.Field f = app.usage.AppLoaderManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        install("com.example.alpha", "Alpha");
        install("com.example.bravo", "Bravo");
        install("com.example.charlie", "Charlie");
        // Alpha was used a minute ago, Bravo an hour ago and Charlie never, so the last-used list
        // is expected to read Alpha,Bravo, the more recent first.
        long now = System.currentTimeMillis();
        used("com.example.alpha", now - 60_000);
        used("com.example.bravo", now - 3_600_000);
    }

    private void install(String pkg, String label) {
        // The label shown in the lists comes from nonLocalizedLabel, and targetSdkVersion 28 is
        // what the detail screen shows as Android 9.0(28).
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        // No file exists at this path until the share test creates an empty one there.
        info.applicationInfo.sourceDir = ctx.getFilesDir() + "/" + pkg + ".apk";
        info.applicationInfo.targetSdkVersion = 28;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    private void used(String pkg, long time) {
        UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
        // Every entry goes into the monthly bucket; calling this twice for one package adds two
        // entries, which the last-used test relies on.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setLastTimeUsed(time).setFirstTimeStamp(time - 1).setLastTimeStamp(time).build();
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_MONTHLY, stats);
    }

    private void grantUsageAccess() {
        // Usage access is granted by setting the app op to allowed for this app's uid and package.
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 20 ms sleep plus idling, about four seconds, before the final
        // assert reports the last state.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            UiFinder.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void waitRows(MainActivity a, String page, String expected) throws InterruptedException {
        // Compares the whole joined string, so both order and the absence of extra rows matter.
        for (int i = 0; i < 200 && !expected.equals(rows(a, fragmentClass(page))); i++) {
            Thread.sleep(20);
            UiFinder.idle();
        }
        assertEquals(expected, rows(a, fragmentClass(page)));
    }

    private static MainActivity open() {
        // The module is opened by its localized name from the string resources.
        return UiFinder.openModule(RuntimeEnvironment.getApplication().getString(R.string.module_name_app_manager));
    }

    /** Names shown in the list of the fragment of the given class, top to bottom. */
    private static String rows(MainActivity a, Class<? extends Fragment> cls) {
        Fragment f = find(a.getSupportFragmentManager().getFragments(), cls);
        // An empty string while the fragment or its view does not exist yet keeps polling callers
        // waiting instead of failing.
        if (f == null || f.getView() == null) return "";
        RecyclerView rv = f.getView().findViewById(R.id.id_fragment_base_rv);
        if (rv == null) return "";
        // Without a measure and layout pass, the RecyclerView has no children to read.
        layout(rv);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.id_item_app_name_tv);
            // Children without a name label are skipped, and names are joined by commas with none
            // leading.
            if (name != null) sb.append(sb.length() > 0 ? "," : "").append(name.getText());
        }
        return sb.toString();
    }

    private static void layout(View v) {
        // Exact 1080 by 1920 specs give the view a size without a real window.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static Fragment find(java.util.List<Fragment> list, Class<? extends Fragment> cls) {
        // Depth first: a fragment is checked before its children, and the first match wins.
        for (Fragment f : list) {
            if (cls.isInstance(f)) return f;
            Fragment c = find(f.getChildFragmentManager().getFragments(), cls);
            if (c != null) return c;
        }
        return null;
    }

    private static final String PKG = "org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments.";

    @SuppressWarnings("unchecked")
    private static Class<? extends Fragment> cls(String name) throws ClassNotFoundException {
        // Fragments are loaded by name below PKG; the cast is unchecked, so a class that is not a
        // Fragment fails only when used.
        return (Class<? extends Fragment>) Class.forName(PKG + name);
    }

    @Test
    public void launcherTabsAndPagerMoveTogether() throws Exception {
        MainActivity a = open();
        View root = find(a.getSupportFragmentManager().getFragments(), cls("AppManagerLauncherFragment")).getView();
        com.melsabex.view.widget.TextIndicator ti = root.findViewById(R.id.id_fragment_video_manager_ti);
        androidx.viewpager.widget.ViewPager vp = root.findViewById(R.id.id_fragment_video_manager_vp);
        assertNotNull(UiFinder.viewWithText(ti, "运行中"));
        // Gives the background load time to finish before checking that the running page stays
        // empty.
        Thread.sleep(200);
        UiFinder.idle();
        // the running page waits beside the shown one until it is shown itself
        assertEquals("", rows(a, cls("RunningAppListFragment")));
        vp.setCurrentItem(1);
        UiFinder.idle();
        // Moving the pager to index 1 must also move the indicator's focus there.
        assertEquals(1, ti.getFocusedIndex());
        waitRows(a, "RunningAppListFragment", "Alpha,Bravo,Charlie,IxraLor");
        ((View) UiFinder.viewWithText(ti, "已安装").getParent()).performClick();
        UiFinder.idle();
        // Clicking the tab labelled 已安装, through its label's parent, must turn the pager to index
        // 2.
        assertEquals(2, vp.getCurrentItem());
    }

    @Test
    public void lastUsedAsksForAccessThenListsRecentApps() throws Exception {
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // Access is ignored at first, so the module shows the tip that opens the usage access
        // settings.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity a = open();
        View tip = a.findViewById(R.id.id_fragment_last_used_app_list);
        tip.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", started.getAction());
        grantUsageAccess();
        Fragment last = find(a.getSupportFragmentManager().getFragments(), cls("LastUsedAppListFragment"));
        // The return from settings is simulated by calling onActivityResult directly after access
        // is granted; the list then loads.
        last.onActivityResult(1, 0, null);
        waitRows(a, "LastUsedAppListFragment", "Alpha,Bravo");
    }

    @Test
    public void runningAndInstalledListTheApps() throws Exception {
        MainActivity a = openPage(1);
        waitRows(a, "RunningAppListFragment", "Alpha,Bravo,Charlie,IxraLor");
        androidx.viewpager.widget.ViewPager vp = a.findViewById(R.id.id_fragment_video_manager_vp);
        vp.setCurrentItem(2);
        UiFinder.idle();
        waitRows(a, "InstalledAppListFragment", "Alpha,Bravo,Charlie,IxraLor");
        RecyclerView rv = find(a.getSupportFragmentManager().getFragments(), cls("InstalledAppListFragment")).getView().findViewById(R.id.id_fragment_base_rv);
        android.widget.SectionIndexer index = (android.widget.SectionIndexer) rv.getAdapter();
        // Section index 2 must map to adapter position 2, the Charlie row.
        assertEquals(2, index.getPositionForSection(2));
    }

    private static Class<? extends Fragment> fragmentClass(String n) {
        // Wraps the checked exception so the lookup can run inside BooleanSupplier lambdas.
        try { return cls(n); } catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    /** The module, on the given page. */
    private static MainActivity openPage(int page) {
        MainActivity a = open();
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.id_fragment_video_manager_vp)).setCurrentItem(page);
        // Idling lets the page change and its fragment attach before the caller looks at it.
        UiFinder.idle();
        return a;
    }

    private MainActivity openDetail() throws Exception {
        MainActivity a = openPage(1);
        // Waits for the running list so that child 1, the Bravo row, exists before it is clicked.
        waitFor(() -> rows(a, fragmentClass("RunningAppListFragment")).startsWith("Alpha"));
        RecyclerView rv = find(a.getSupportFragmentManager().getFragments(), cls("RunningAppListFragment")).getView().findViewById(R.id.id_fragment_base_rv);
        rv.getChildAt(1).performClick();
        UiFinder.idle();
        return a;
    }

    @Test
    public void rowOpensDetailWithProfileRowsAndCopy() throws Exception {
        MainActivity a = openDetail();
        Fragment profile = find(a.getSupportFragmentManager().getFragments(), cls("AppProfileFragment"));
        assertNotNull(profile);
        // The profile fills asynchronously; its view must exist and show the package name before
        // the rows are checked.
        waitFor(() -> profile.getView() != null && UiFinder.viewWithText(profile.getView(), "com.example.bravo") != null);
        View root = find(a.getSupportFragmentManager().getFragments(), cls("AppDetailFragment")).getView();
        // Lays out the profile list so its rows are present for the label check below.
        layout(profile.getView().findViewById(R.id.id_fragment_base_rv));
        assertNotNull(UiFinder.viewWithText(root, "Android 9.0(28)"));
        assertNotNull(UiFinder.viewWithText(profile.getView(), "Bravo"));
        View pkgRow = (View) UiFinder.viewWithText(root, "com.example.bravo").getParent();
        // A short click only shows a toast asking for a long press; the long press copies the
        // package name and shows the copied toast.
        pkgRow.performClick();
        assertEquals(ctx.getString(R.string.toast_long_press_to_copy), ShadowToast.getTextOfLatestToast());
        pkgRow.performLongClick();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("com.example.bravo", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ctx.getString(R.string.toast_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailTitleIconsFireTheirIntents() throws Exception {
        android.content.ComponentName main = new android.content.ComponentName("com.example.bravo", "com.example.bravo.Main");
        // Registers a launcher activity for Bravo so the launch button has a component to start.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(main, launcher);
        MainActivity a = openDetail();
        Fragment detail = find(a.getSupportFragmentManager().getFragments(), cls("AppDetailFragment"));
        // The button ids are read by reflection from the detail fragment's public int fields.
        int uninstall = detail.getClass().getField("uninstallId").getInt(detail);
        int share = detail.getClass().getField("shareId").getInt(detail);
        detail.getView().findViewById(detail.getClass().getField("launchId").getInt(detail)).performClick();
        assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
        detail.getView().findViewById(detail.getClass().getField("detailId").getInt(detail)).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.example.bravo", settings.getDataString());
        detail.getView().findViewById(uninstall).performClick();
        // The uninstall intent is started through the application, so it is read from the
        // application's shadow rather than the activity's.
        Intent del = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, del.getAction());
        assertEquals("package:com.example.bravo", del.getDataString());
        // Creates an empty file at Bravo's sourceDir so the share has an APK to stream;
        // available() of 0 below matches its empty content.
        new java.io.File(ctx.getFilesDir(), "com.example.bravo.apk").createNewFile();
        detail.getView().findViewById(share).performClick();
        UiFinder.idle();
        Intent chooser = shadowOf(ShareTest.startShareScreen(a).get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.android.package-archive", send.getType());
        android.net.Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must come from the app's FileProvider authority.
        assertEquals("org.ixrotor.dike.app.ixralor.fileprovider", apk.getAuthority());
        assertEquals(0, ctx.getContentResolver().openInputStream(apk).available());
    }

    @Test
    public void searchRanksMatchesAndShowsTipWhenCleared() throws Exception {
        MainActivity a = open();
        // The right title button opens the search page with its default tip.
        a.findViewById(R.id.id_base_title_right_btn).performClick();
        UiFinder.idle();
        EditText et = a.findViewById(R.id.id_fragment_app_search_et);
        TextView tip = a.findViewById(R.id.id_fragment_tip_tv);
        assertEquals(ctx.getString(R.string.default_search_info), tip.getText().toString());
        et.setText("rav");
        // "rav" matches Bravo, which must rank first; "q" matches none of the apps.
        waitFor(() -> rows(a, fragmentClass("SearchAppFragment")).startsWith("Bravo"));
        et.setText("q");
        waitFor(() -> rows(a, fragmentClass("SearchAppFragment")).isEmpty());
        // Clearing the text brings back the tip and leaves the list empty.
        et.setText("");
        UiFinder.idle();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("", rows(a, fragmentClass("SearchAppFragment")));
    }

    @Test
    public void packageRemovedReloadsOpenLists() throws Exception {
        MainActivity a = openPage(1);
        waitRows(a, "RunningAppListFragment", "Alpha,Bravo,Charlie,IxraLor");
        // Both steps are needed: the shadow removal changes what the package manager reports, and
        // the broadcast makes the open list reload.
        shadowOf(ctx.getPackageManager()).removePackage("com.example.charlie");
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.charlie")));
        waitRows(a, "RunningAppListFragment", "Alpha,Bravo,IxraLor");
    }

    /** The launcher's view on screen shows its three tabs and the installed apps' rows. */
    private static void tabsAndRowsShown(MainActivity a) throws InterruptedException {
        assertNull(find(a.getSupportFragmentManager().getFragments(), fragmentClass("AppDetailFragment")));
        androidx.viewpager.widget.ViewPager vp = a.findViewById(R.id.id_fragment_video_manager_vp);
        // Three pages, one of them the tab labelled 最近使用.
        assertEquals(3, vp.getAdapter().getCount());
        assertNotNull(UiFinder.viewWithText(a.findViewById(R.id.id_fragment_video_manager_ti), "最近使用"));
        waitFor(() -> {
            // Each check lays the pager out again, since the rows may arrive after the first
            // layout.
            layout(vp);
            return UiFinder.viewWithText(vp, "Charlie") != null;
        });
    }

    @Test
    public void backFromDetailOrSearchShowsTheTabsAndRowsAndBackOnGridLeaves() throws Exception {
        MainActivity a = open();
        // Round 0 leaves the detail with the back key, round 1 with the left title button.
        for (int way = 0; way < 2; way++) {
            // the launcher comes back on its first tab, so the second detail is opened from 已安装 again
            ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.id_fragment_video_manager_vp)).setCurrentItem(2);
            UiFinder.idle();
            waitRows(a, "InstalledAppListFragment", "Alpha,Bravo,Charlie,IxraLor");
            RecyclerView rv = find(a.getSupportFragmentManager().getFragments(), cls("InstalledAppListFragment")).getView().findViewById(R.id.id_fragment_base_rv);
            // Child 2 is the Charlie row, which opens the detail fragment.
            rv.getChildAt(2).performClick();
            UiFinder.idle();
            assertNotNull(find(a.getSupportFragmentManager().getFragments(), cls("AppDetailFragment")));
            if (way == 0) a.onBackPressed();
            else a.findViewById(R.id.id_base_title_left_btn).performClick();
            UiFinder.idle();
            tabsAndRowsShown(a);
        }
        a.findViewById(R.id.id_base_title_right_btn).performClick();
        UiFinder.idle();
        assertNotNull(a.findViewById(R.id.id_fragment_app_search_et));
        a.onBackPressed();
        UiFinder.idle();
        tabsAndRowsShown(a);
        // The first back from the launcher leaves the module, so the indicator is gone while the
        // activity stays open; only the next back finishes it.
        a.onBackPressed();
        UiFinder.idle();
        assertNull(a.findViewById(R.id.id_fragment_video_manager_ti));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void appInstalledWhileClosedIsListedOnReopen() throws Exception {
        MainActivity a = openPage(2);
        waitRows(a, "InstalledAppListFragment", "Alpha,Bravo,Charlie,IxraLor");
        // Leaves the module before the package is added, so the list must pick Delta up when the
        // module is opened again.
        a.onBackPressed();
        UiFinder.idle();
        install("com.example.delta", "Delta");
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.delta")));
        UiFinder.idle();
        // Delta sorts between Charlie and IxraLor.
        waitRows(openPage(2), "InstalledAppListFragment", "Alpha,Bravo,Charlie,Delta,IxraLor");
    }

    @Test
    public void lastUsedListsAnAppUsedInTwoMonthlyBucketsOnceWithItsLatestUse() throws Exception {
        long latest = System.currentTimeMillis();
        // Alpha gets two more monthly entries, the older twenty days back; the list must still
        // show it once, with the latest time.
        used("com.example.alpha", latest);
        used("com.example.alpha", latest - 20L * 24 * 3_600_000);
        grantUsageAccess();
        MainActivity a = open();
        waitRows(a, "LastUsedAppListFragment", "Alpha,Bravo");
        RecyclerView rv = find(a.getSupportFragmentManager().getFragments(), cls("LastUsedAppListFragment")).getView().findViewById(R.id.id_fragment_base_rv);
        // The expected text uses the default time zone and locale, formatted to the minute.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(latest));
        assertEquals(ctx.getString(R.string.appmgr_last_used_time, time),
                ((TextView) rv.getChildAt(0).findViewById(R.id.id_item_app_info_tv)).getText().toString());
    }

    @Test
    public void installedRowsAndStickyHeadersFollowChanges() throws Exception {
        MainActivity a = openPage(2);
        waitRows(a, "InstalledAppListFragment", "Alpha,Bravo,Charlie,IxraLor");
        RecyclerView rv = find(a.getSupportFragmentManager().getFragments(), cls("InstalledAppListFragment")).getView().findViewById(R.id.id_fragment_base_rv);
        app.ui.decor.SectionIndexAdapter adapter = (app.ui.decor.SectionIndexAdapter) rv.getAdapter();
        // Bravo disabled and bound twice, then enabled: its row has its height again
        for (boolean on : new boolean[]{false, false, true, false}) {
            // The final false leaves Bravo's row collapsed, which the reload below must reset.
            adapter.getItem(1).enabled = on;
            adapter.notifyItemChanged(1, "enabled");
            // Idling 20 ms of main looper time lets the change be bound and laid out before the
            // height check.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (on) assertTrue(rv.getChildAt(1).getHeight() > 0);
        }
        // a reload binds new, enabled rows, also on the row collapsed for Bravo
        install("com.example.delta", "Delta");
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.delta")));
        waitRows(a, "InstalledAppListFragment", "Alpha,Bravo,Charlie,Delta,IxraLor");
        for (int i = 0; i < rv.getChildCount(); i++) assertTrue(rv.getChildAt(i).getHeight() > 0);
        // a frame binds the headers afresh, so none stays marked stale
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        rv.draw(canvas);
        // Index 1 assumes the sticky header decoration is the second decoration added to the list.
        app.ui.decor.StickyHeaderDecoration deco = (app.ui.decor.StickyHeaderDecoration) rv.getItemDecorationAt(1);
        for (app.ui.decor.StickyHeaderDecoration.HeaderHolder h : deco.headerCache.values()) assertTrue(h.invalidatedAt != Integer.MAX_VALUE);
        // IxraLor moved to the top: the header above it reads I
        java.util.List items = adapter.dataSource.items;
        // Index 4 is IxraLor, the last of the five rows; notifying the move keeps the adapter's
        // view in step with the reordered data.
        items.add(0, items.remove(4));
        adapter.notifyItemMoved(4, 0);
        layout(rv);
        rv.draw(canvas);
        assertEquals("I", ((TextView) deco.headerCache.get(0).view).getText().toString());
    }
}
