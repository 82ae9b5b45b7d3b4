/*
 * Checks, under Robolectric, that the app manager's detail header shows an installed package's own
 * icon. setUp registers one fake package with the shadow package manager and gives it a solid red
 * icon. The test opens the app manager module and switches its pager to the third page. It waits
 * for that package to become the first row of the installed-app list, clicks the row, and waits
 * for the detail fragment's icon view to turn red at its centre. Both waits poll in 20 ms steps
 * with UiFinder.idle() between checks, up to 200 tries each, and Glide is torn down before and
 * after every test.
 */
package org.ixrotor.dike.app.ixralor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    /**
     * Prefix that find() joins with a simple class name, so a fragment matches only if its full
     * class name lies in this package.
     */
    private static final String PKG = "org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments.";

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Sets the static instance field of AppLoaderManager to null through reflection, so no
        // object left by an earlier test in the same JVM carries over; set(null, ...) works only
        // because the field is static.
        java.lang.reflect.Field f = app.usage.AppLoaderManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Glide keeps a process-wide instance, so tearing it down lets this test start with a
        // fresh one bound to the current Robolectric application.
        Glide.tearDown();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.alpha";
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Alpha";
        info.applicationInfo.sourceDir = ctx.getFilesDir() + "/alpha.apk";
        // The label set above, Alpha, is the text that the list wait in the test expects in the
        // first row.
        shadowOf(ctx.getPackageManager()).installPackage(info);
        // the header's size (56dp), so the centre crop keeps the icon as it is
        int side = Math.round(56 * ctx.getResources().getDisplayMetrics().density);
        Bitmap red = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // A solid fill makes every pixel red, so however the header crops or scales the icon, the
        // centre pixel that centre() samples is still red.
        red.eraseColor(Color.RED);
        shadowOf(ctx.getPackageManager()).setApplicationIcon(info.packageName, new BitmapDrawable(ctx.getResources(), red));
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void detailHeaderShowsThePackageIcon() throws Exception {
        MainActivity a = UiFinder.openModule(ctx.getString(R.string.module_name_app_manager));
        ((ViewPager) a.findViewById(R.id.id_fragment_video_manager_vp)).setCurrentItem(2);
        UiFinder.idle();
        RecyclerView rv = find(a.getSupportFragmentManager().getFragments(), "InstalledAppListFragment").getView().findViewById(R.id.id_fragment_base_rv);
        // Polls up to 200 times at 20 ms, about 4 s of wall-clock time, because the list fills
        // asynchronously; if the row never appears, the assert after the loop fails with the last
        // text read.
        for (int i = 0; i < 200 && !"Alpha".equals(firstRow(rv)); i++) {
            Thread.sleep(20);
            UiFinder.idle();
        }
        assertEquals("Alpha", firstRow(rv));
        // Clicks the first row, then looks for the detail fragment by name after one idle pass.
        rv.getChildAt(0).performClick();
        UiFinder.idle();
        ImageView icon = find(a.getSupportFragmentManager().getFragments(), "AppDetailFragment").getView().findViewById(R.id.id_fragment_app_detail_app_icon_iv);
        // centre() returns 0 for a missing drawable, and 0 never equals Color.RED, so a view that
        // is still empty keeps the loop waiting.
        for (int i = 0; i < 200 && centre(icon.getDrawable()) != Color.RED; i++) {
            Thread.sleep(20);
            UiFinder.idle();
        }
        assertEquals(Color.RED, centre(icon.getDrawable()));
    }

    private static String firstRow(RecyclerView rv) {
        // Forces a measure and layout at a fixed 1080 x 1920, so rows bound since the last idle
        // pass show up as children before child 0 is read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Returns null for an empty list or for a row without the name view, and the caller's
        // equals check treats null as not loaded yet.
        if (rv.getChildCount() == 0) return null;
        TextView name = rv.getChildAt(0).findViewById(R.id.id_item_app_name_tv);
        return name == null ? null : name.getText().toString();
    }

    /** The colour at the middle of the drawable as drawn. */
    private static int centre(Drawable d) {
        if (d == null) return 0;
        // A 20 x 20 target is enough because the drawable is scaled into these bounds and only
        // pixel (10, 10) is read.
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 20, 20);
        d.draw(new Canvas(b));
        return b.getPixel(10, 10);
    }

    private static Fragment find(java.util.List<Fragment> list, String name) {
        // Searches depth-first: each fragment is checked, then its child fragments, before the
        // next sibling; the first match is returned, or null if nothing matches.
        for (Fragment f : list) {
            if (f.getClass().getName().equals(PKG + name)) return f;
            Fragment c = find(f.getChildFragmentManager().getFragments(), name);
            if (c != null) return c;
        }
        return null;
    }
}
