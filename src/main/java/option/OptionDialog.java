package option;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import core.ActivityStack;

/**
 * Option sheet over the current screen: one row per item and a cancel button (none when cancel is
 * null). The chosen row's index and text go to the listener; key names the sheet in the listener.
 */
public final class OptionDialog {

    public static AlertDialog show(final String[] items, String cancel, final OptionListener listener, final String key) {
        Activity activity = ActivityStack.getInstance().currentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> listener.onOptionSelected(which, key));
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        return builder.show();
    }

    public interface OptionListener {
        void onOptionSelected(int selection, String key);
    }
}
