/*
 * Holds the state EasyDialog reads and writes while building its window: texts, icon, layout,
 * size, buttons and edit fields. Buttons sit in a SparseArray keyed by position, each holding a
 * label and a prepared Message, and setupButtons turns them into Button views in the window's
 * buttonPanel. A click sends a copy of that Message to DialogHandler. The handler either dismisses
 * the dialog (what -1) or gathers edit-field text into results and calls the ClickCallback.
 * setupButtons looks views up in the window, so the content view must already be set for it to
 * find the panel.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ixrotor.dike.app.ixralor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public final class DialogController {

    public Context context;
    public CharSequence title;
    public CharSequence message;
    public EasyDialog.ClickCallback callback;
    /**
     * EasyDialog.onCreate copies this into the window attributes.
     */
    public int gravity = Gravity.CENTER;
    public int mode = 0;
    public DialogHandler handler;
    /**
     * Key is the button position; the value is Object[]{label String, Message or null}, as stored
     * by setButtons and Builder.build.
     */
    public SparseArray<Object> buttons;
    /**
     * The constructor sets -1; onCreate shows the icon only when this is above 0.
     */
    public int iconRes;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    /**
     * Passed to Window.setLayout in onCreate; EasyDialog.setWidth changes the width.
     */
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int layoutRes;
    /**
     * When true, every button click also posts what -1, which DialogHandler answers by dismissing
     * the dialog.
     */
    public boolean dismissOnButton;
    public View customView;
    public Window window;
    public List<EasyDialog.EditItem> editItems;
    /**
     * Map handed to ClickCallback; edit text lands here under index keys and stays between clicks,
     * since nothing here clears it.
     */
    public HashMap<String, Object> results;

    public View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View btn) {
            // The tag is the Message built in setButtons or Builder.build, and it is null when no
            // callback was set.
            Message msg = (Message) btn.getTag();
            if (msg != null) {
                // A copy is sent because a Message cannot be sent twice; the tagged original stays
                // ready for later clicks.
                Message.obtain(msg).sendToTarget();
            }
            if (dismissOnButton) {
                // Both messages target the same handler queue and this one is posted second, so
                // the callback runs before the dismiss.
                handler.obtainMessage(-1)
                        .sendToTarget();
            }
        }

    };

    /**
     * Ties the handler to the dialog and sets defaults: no icon, the alert layout, and no dismiss
     * on button click.
     */
    public DialogController(Context context, EasyDialog dialog, Window window) {
        this.context = context;
        this.window = window;
        this.handler = new DialogHandler(dialog);
        this.buttons = new SparseArray<Object>();
        this.iconRes = -1;
        this.layoutRes = R.layout.ed_alert_dialog;
        this.dismissOnButton = false;
        this.gravity = Gravity.CENTER;
        results = new HashMap<String, Object>();
    }

    public void setupButtons() {
        LinearLayout buttonPanel = window.findViewById(R.id.buttonPanel);
        int numButtons = buttons.size();
        if ((numButtons > 0) && (buttonPanel != null)) {
            numButtons = buttons.size();
            // Clearing first lets repeated calls, such as setButtons after onCreate, replace the
            // row instead of adding to it.
            buttonPanel.removeAllViews();
            //weight default 1,average
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParams.weight = 1;
            for (int i = 0; i < numButtons; i++) {
                // Iterates in ascending key order; keys are button positions, so this is display
                // order.
                Object[] buttonTag = (Object[]) buttons.get(buttons.keyAt(i));
                String text = (String) buttonTag[0];
                final Button button = new Button(context);
                button.setText(text);
                button.setSingleLine(true);
                button.setOnClickListener(buttonListener);
                button.setTag(buttonTag[1]);

                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(org.ixrotor.dike.app.ixralor.R.dimen.ed_button_text_size));

                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setTextColor(0xFF007CFF);
                button.setGravity(Gravity.CENTER);

                // Backgrounds depend on position: a lone button gets the single shape; with three
                // buttons, i=0 is left, i=1 middle and i=2 right; with two, left then right.
                if (i == 0 && 1 == numButtons) {
                    button.setBackgroundResource(org.ixrotor.dike.app.ixralor.R.drawable.ed_single_btn_selector);
                } else if (i == 0) {
                    button.setBackgroundResource(org.ixrotor.dike.app.ixralor.R.drawable.ed_left_btn_selector);
                } else if (i > 0 && numButtons > 2 && i < (numButtons - 1)) {
                    button.setBackgroundResource(org.ixrotor.dike.app.ixralor.R.drawable.ed_middle_btn_selector);
                } else if ((numButtons - 1) == i) {
                    button.setBackgroundResource(org.ixrotor.dike.app.ixralor.R.drawable.ed_right_btn_selector);
                }
                button.setPadding(10, 10, 10, 10);
                buttonPanel.addView(button, buttonParams);

                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#b2b2b2"));

                // A one-pixel divider follows every button except the last, so n buttons get n-1
                // lines.
                if (i < (numButtons - 1) && numButtons > 1) {
                    LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    buttonPanel.addView(line, lineparams);
                }

            }
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            // With no buttons, the panel and its buttonholder are hidden; without a panel there is
            // nothing to change.
            if (buttonPanel != null) {
                View buttonholder = window.findViewById(R.id.buttonholder);
                if (buttonholder != null) {
                    buttonholder.setVisibility(View.GONE);
                }
                buttonPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the Looper of the thread that created the dialog and holds the dialog only weakly, so
     * queued messages do not keep it alive.
     */
    public static final class DialogHandler extends Handler {

        public WeakReference<EasyDialog> dialogRef;
        /**
         * Caller value set through EasyDialog.setData and passed to every callback.
         */
        public Object data;

        public DialogHandler(EasyDialog dialog) {
            dialogRef = new WeakReference<EasyDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // -1 is the dismiss code from buttonListener; button positions start at 0, so the two
            // never clash.
            if (msg.what == -1) {
                dialogRef.get().dismiss();
            } else {
                // obj is the ClickCallback placed by obtainMessage(i, callback), and what is the
                // button position.
                EasyDialog.ClickCallback cb = (EasyDialog.ClickCallback) msg.obj;
                EasyDialog dialog = dialogRef.get();
                Object data = this.data;
                DialogController controller = dialogRef.get().controller;
                if (controller.editItems != null) {
                    HashMap<String, Object> editResults = new HashMap<String, Object>();
                    // Each text goes under its field's index: "0" for the first field, "1" next.
                    for (EasyDialog.EditItem ei : controller.editItems)
                        editResults.put(String.valueOf(editResults.size()), ei.editText.getText().toString());
                    // putAll overwrites entries with the same keys, so results always hold the
                    // latest text of each field.
                    controller.results.putAll(editResults);
                }
                // which is the button position, for example 1 for the second label in items.
                cb.onButtonClick(dialog, data, controller.results, msg.what);
            }

        }
    }

    /**
     * Builder-side values that build() copies to the controller; iconRes 0 hides the icon and
     * layoutRes 0 keeps the default layout.
     */
    public static final class DialogParams {
        public int iconRes;
        public CharSequence title;
        public CharSequence message;
        public String[] items;
        public Context context;

        public EasyDialog.ClickCallback callback;
        public int layoutRes;
        public View customView;

        public DialogParams(Context context) {
            this.context = context;
        }

    }
}
