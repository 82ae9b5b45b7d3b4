/*
 * Builds a title-less Dialog on the activity at the top of ActivityStack and fills it with a white
 * vertical column of centered text rows. Its window is pinned to the bottom at full width over a
 * transparent background, and the shown Dialog is returned so the caller can also dismiss it.
 */
package actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayInfo;
import core.ActivityStack;

/**
 * iOS-style sheet at the bottom of the current activity: one row per item and a cancel row.
 * Tapping an item closes the sheet and reports its index with the tag; cancel only closes it.
 */
public final class ActionSheet {

    public interface Listener {
        void onActionSheetResult(int index, String tag);
    }

    /**
     * An empty items array leaves only the cancel row. The listener is called only for item rows,
     * with the index into items.
     */
    public static Dialog show(String[] items, String cancel, final Listener listener, final String tag) {
        Activity activity = ActivityStack.getInstance().currentActivity();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Every row, cancel included, is 50 dp tall, converted to pixels once here.
        int rowHeight = DisplayInfo.dpToPx(activity, 50);
        for (int i = 0; i < items.length; i++) {
            // A final copy gives each click listener its own index instead of the loop variable.
            final int index = i;
            TextView row = newRow(activity, items[i], Color.BLACK);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes first, so the sheet is already closing when the listener runs.
                    dialog.dismiss();
                    listener.onActionSheetResult(index, tag);
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        TextView cancelRow = newRow(activity, cancel, Color.GRAY);
        cancelRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        // The 8 dp margin leaves a gap above the cancel row, and the transparent window background
        // shows through it.
        cancelParams.topMargin = DisplayInfo.dpToPx(activity, 8);
        content.addView(cancelRow, cancelParams);

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // WRAP_CONTENT makes the sheet exactly as tall as its rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    private static TextView newRow(Activity activity, String text, int color) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }
}
