package org.ixrotor.dike.app.ixralor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Finds views the way a person sees them: by their text. */
public final class UiFinder {

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher as a returning user, past the privacy dialog. */
    public static MainActivity launchAfterConsent() {
        MMKV.defaultMMKV().encode("is_first_launch", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Starts the app and taps the home grid cell with this title. */
    public static MainActivity openModule(String title) {
        MainActivity activity = launchAfterConsent();
        tapCell(activity, title);
        return activity;
    }

    /** Taps the home grid cell with this title. */
    public static void tapCell(MainActivity activity, String title) {
        RecyclerView grid = activity.findViewById(R.id.id_fragment_base_rv);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        View cell = viewWithText(grid, title);
        if (cell == null) {
            throw new AssertionError("no grid cell " + title);
        }
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        idle();
    }

    /** The newest dialog still on screen. */
    public static View latestDialogView() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
