/*
 * Measures the screen once, at construction: real width and height in pixels, density dpi, and
 * status and navigation bar heights. getInstance shares one such instance across callers, and
 * dpToPx converts dp to pixels on its own.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;


import java.lang.reflect.Field;

public final class DisplayInfo {
    public int screenWidth;
    public int screenHeight;
    public int densityDpi;
    public int statusBarHeight;
    public int navigationBarHeight;
    public Context appContext;
    public static volatile DisplayInfo instance;

    /**
     * Uses the display metrics of the given context and rounds to the nearest pixel, so 10 dp at
     * density 2.0 gives 20 px.
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float fpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return Math.round(fpx);
    }

    public DisplayInfo(Context context) {
        screenWidth = screenHeight = densityDpi = statusBarHeight = navigationBarHeight = 0;
        // Only the application context is kept, so the shared instance does not hold a reference
        // to the passed context itself.
        appContext = context.getApplicationContext();
        int barHeight = 0;
        // The status bar height is read through reflection on the platform's internal dimension
        // class; any exception is logged and the height stays 0.
        try {
            /// 反射获得statusbar高度
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field heightField = clazz.getField("status_bar_height");
            int id = Integer.parseInt(heightField.get(object).toString());
            barHeight = appContext.getResources().getDimensionPixelSize(id);
        } catch (Exception exc) {
            LibUtils.printStackTrace(exc);
        }
        statusBarHeight = barHeight;
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        final Display display2 = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point2 = new Point();
        display2.getRealSize(point2);
        barHeight = 0;
        // A navigation bar height is looked up only when the usable height is less than the real
        // screen height; otherwise, or when the dimension is not found (id 0), it stays 0.
        if (point.y < point2.y) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                barHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        navigationBarHeight = barHeight;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the areas covered by system bars, so the stored width and height
        // are the full panel size.
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        ///定义常量DENSITY_DEFAULT = 160
        densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * dm.density);
    }

    /**
     * Double-checked locking on a volatile field creates one instance; only the first caller's
     * context is measured, and later contexts are ignored.
     */
    public static DisplayInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DisplayInfo.class) {
                if (instance == null) {
                    instance = new DisplayInfo(context);
                }
            }
        }
        return instance;
    }

}
