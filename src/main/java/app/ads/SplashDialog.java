/*
 * Builds a dialog whose window covers the whole physical display, draws under a transparent status
 * bar and ignores the back key. All window setup happens in the constructor, so the dialog is
 * ready to show as soon as it is created.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.ixrotor.dike.app.ixralor.R;

public final class SplashDialog extends Dialog {

    public SplashDialog(Activity context) {
        super(context, R.style.SplashDialog);

        Window win = this.getWindow();

        int sdkVersion = Build.VERSION.SDK_INT;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including system decoration areas, so the
        // window is sized to the physical screen rather than the app's usable area.
        wm.getDefaultDisplay().getRealMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = screenWidth;
        attributes.height = screenHeight;

        // The cutout mode field exists only from Android P, so older devices keep the default
        // mode.
        if (sdkVersion >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        this.getWindow().setAttributes(attributes);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int visibility = win.getDecorView().getSystemUiVisibility();

        // Clearing the light status bar flag selects light status bar icons. The LAYOUT_STABLE bit
        // cleared here is set again on the next line, so it ends up set along with
        // LAYOUT_FULLSCREEN, which lets content lay out under the status bar.
        visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        win.getDecorView().setSystemUiVisibility(visibility);

        //由窗口绘制系统栏背景
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //取消半透明状态栏
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏颜色为透明
        win.setStatusBarColor(Color.TRANSPARENT);
        //开启硬件加速 FLAG_HARDWARE_ACCELERATED
        win.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * Left empty so the back key does not cancel the dialog; it closes only through dismiss.
     */
    @Override
    public void onBackPressed() {
    }

}
