package dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.LibUtils;

import app.dialog.DialogFactory;
import app.dialog.MessageDialog;
import app.util.DisplayInfo;
import core.ActivityStack;

/**
 * A list of choices plus a cancel button, built on app.dialog's MessageDialog and shown on the
 * current activity.
 */
public final class DialogHelper {

    public interface OnItemClickListener {
        /**
         * which is the index of the chosen item in the items array.
         */
        void onDialogItemClick(int which, String tag);
    }

    /**
     * Choosing an item closes the dialog, then reports the item's index. The cancel button only
     * closes it. Returns null, showing nothing, when there is no current activity.
     */
    public static MessageDialog showListDialog(String[] items, String cancel, final OnItemClickListener listener, final String tag) {
        Activity activity = ActivityStack.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        DialogFactory.DialogStyle style = DialogFactory.getStyle(400);
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.theme = style.theme;
        builder.params.layoutId = style.layoutId;
        builder.params.iconId = 0;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        builder.params.view = list;
        if (cancel != null) {
            builder.params.items = new String[]{cancel};
        }
        final MessageDialog dialog = builder.create();
        dialog.controller.autoDismiss = true;

        int padding = LibUtils.dpToPx(activity, 14.0F);
        for (int i = 0; i < items.length; i++) {
            final int which = i;
            TextView item = new TextView(activity);
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(0xFF333333);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDialogItemClick(which, tag);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // As wide as the other message dialogs: the screen width less 100 px.
        dialog.setWidth(DisplayInfo.getInstance(activity).screenWidth - 100);
        dialog.show();
        return dialog;
    }
}
