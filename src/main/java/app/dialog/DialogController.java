/*
 * Holds the state of one MessageDialog: the title, message, icon id, custom view, size, gravity
 * and layout that the builder sets, plus the views found once the window's content is in place.
 * Buttons are kept as entries keyed by index, each pairing a label with a Message preloaded on
 * ButtonHandler, and setupButtons turns these entries into Button views in the window's button
 * panel. A click re-sends a copy of the button's Message to ButtonHandler. The handler copies the
 * text of any edit-text items into the shared data map and calls the dialog callback with the
 * button index. When autoDismiss is set, a second message with what -1 dismisses the dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.ixrotor.dike.app.ixralor.R;

public final class DialogController {

    public ImageView iconView;
    public TextView titleView;
    public CharSequence title;
    public TextView messageView;
    public CharSequence message;
    public View customView;
    public int gravity;
    public Context context;
    public int state;
    /**
     * Set as the window content in onCreate; the builder replaces this default only with a
     * positive layout id.
     */
    public int layoutRes;
    /**
     * Width and height are read only in onCreate, where they go to window.setLayout.
     */
    public int width;
    public int height;
    /**
     * Keyed by button index; each value is an Object[] holding the label String and a Message for
     * ButtonHandler, or null when no callback was set. setupButtons casts both parts, so other
     * value types fail there.
     */
    public SparseArray<Object> buttons;
    public Window window;
    /**
     * The dialog's root view, set in onCreate once the content is in place.
     */
    public View container;
    public ButtonHandler handler;
    public MessageDialog.DialogCallback callback;
    public List<MessageDialog.ListItem> items;
    public int iconId;
    /**
     * Handed to every callback; putExtra adds entries and ButtonHandler writes edit-text values
     * into it under the keys "0", "1" and so on.
     */
    public HashMap data;
    /**
     * When true, each button click also dismisses the dialog after its callback message.
     */
    public boolean autoDismiss;
    /**
     * Set by the caller on a dialog that another message dialog request must not replace while
     * it is showing (the privacy dialog).
     */
    public boolean interruptShowDisabled;
    /**
     * Lets a long message scroll inside the height-capped content panel.
     */
    public boolean scrollable;
    /**
     * A Message is recycled once it has been dispatched, so each click sends a fresh copy and the
     * tag stays usable for every later click.
     */
    public OnClickListener buttonClickListener =  new OnClickListener() {
        public void onClick(View v) {
            Message msg = (Message)v.getTag();
            if (msg != null) {
                Message.obtain(msg).sendToTarget();
            }
            if(DialogController.this.autoDismiss) {
                // Queued behind the callback message on the same handler, so the callback runs
                // before the dismiss.
                DialogController.this.handler.obtainMessage(-1).sendToTarget();
            }
        }
    };


    public DialogController(Context context, MessageDialog dialog, Window window) {
        this.gravity = Gravity.CENTER;
        this.state = 0;
        this.width = LayoutParams.WRAP_CONTENT;
        this.height = LayoutParams.WRAP_CONTENT;
        this.context = context;
        this.window = window;
        this.handler = new ButtonHandler(dialog);
        this.buttons = new SparseArray();
        // -1 means no icon until create() sets one.
        this.iconId = -1;
        this.layoutRes = R.layout.ed_alert_dialog;
        this.autoDismiss = false;
        this.gravity = Gravity.CENTER;
        this.data = new HashMap<String, Object>();
    }

    public void setupButtons() {
        LinearLayout buttonPanel = this.window.findViewById(R.id.buttonPanel);
        if (this.buttons.size() > 0 && buttonPanel != null) {
            int size = this.buttons.size();
            // Clears the panel first so that a rebuild after setButtons or
            // setOnButtonClickListener does not add the buttons twice.
            buttonPanel.removeAllViews();
            // Width 0 with weight 1 splits the panel evenly; this one LayoutParams object is
            // shared by all the buttons.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0F;
            for(int i = 0; i < size; ++i) {
                // SparseArray keeps its keys sorted, so buttons appear left to right in index
                // order.
                int key = this.buttons.keyAt(i);
                Object[] value = (Object[])this.buttons.get(key);
                String text = (String)value[0];
                Button button = new Button(this.context);
                button.setText(text);
                button.setSingleLine(true);
                button.setOnClickListener(this.buttonClickListener);
                button.setTag(value[1]);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.ed_button_text_size));
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setTextColor(-16745217);
                button.setGravity(Gravity.CENTER);
                // Picks the background by position: one button gets the single style, two get left
                // and right, and three get left, middle and right.
                if (i == 0 && 1 == size) {
                    button.setBackgroundResource(R.drawable.ed_single_btn_selector);
                } else if (i == 0) {
                    button.setBackgroundResource(R.drawable.ed_left_btn_selector);
                } else if (i > 0 && size > 2 && i < size - 1) {
                    button.setBackgroundResource(R.drawable.ed_middle_btn_selector);
                } else {
                    if (size - 1 == i) {
                        button.setBackgroundResource(R.drawable.ed_right_btn_selector);
                    }
                }

                button.setPadding(10, 10, 10, 10);

                buttonPanel.addView(button, layoutParams);
                // A 1-pixel grey divider follows every button except the last, so three buttons
                // get two dividers.
                View view = new View(this.context);
                view.setBackgroundColor(Color.parseColor("#b2b2b2"));
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
                if (i < size - 1 && size > 1) {
                    buttonPanel.addView(view, p);
                }
            }

            buttonPanel.setVisibility(View.VISIBLE);
        } else if (buttonPanel != null) {
            // With no buttons, both the panel and the separator line are hidden.
            View bt = window.findViewById(R.id.line);
            if (bt != null) {
                bt.setVisibility(View.GONE);
            }
            buttonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the dialog only weakly so that queued messages do not keep it alive; data is the tag
     * given to each callback.
     */
    public static final class ButtonHandler extends Handler {
        public WeakReference<MessageDialog> dialogRef;
        public Object data;

        public ButtonHandler(MessageDialog dialog) {
            this.dialogRef = new WeakReference(dialog);
        }

        public void handleMessage(Message msg) {
            switch(msg.what) {
                // -1 is the dismiss request from the click listener; any other what is a button
                // index, with the callback in obj.
                case -1:
                    this.dialogRef.get().dismiss();
                    break;
                default:
                    MessageDialog.DialogCallback callback = (MessageDialog.DialogCallback)msg.obj;
                    MessageDialog dialog = this.dialogRef.get();
                    Object tag = this.data;
                    DialogController controller = this.dialogRef.get().controller;
                    if (controller.items != null) {
                        HashMap<String, String> map = new HashMap();
                        Iterator it = controller.items.iterator();

                        while(it.hasNext()) {
                            MessageDialog.ListItem item = (MessageDialog.ListItem)it.next();
                            String text = item.editText.getText().toString();
                            // The key is the map size before the put, so items get "0", "1", "2"
                            // in list order. putAll then overwrites any entries in data that have
                            // those keys.
                            map.put(String.valueOf(map.size()), text);
                        }
                        controller.data.putAll(map);
                    }
                    callback.onButtonClick(dialog, tag, controller.data, msg.what);
            }
        }

    }

    /**
     * Filled by the caller and copied into a controller by Builder.create. An iconId left at 0
     * hides the icon, and a layoutId of 0 keeps the default layout.
     */
    public static final class Params {
        public Context context;
        public CharSequence title;
        public CharSequence message;
        public int layoutId;
        public View view;
        public int iconId;
        public String[] items;
        public MessageDialog.DialogCallback callback;

        public Params(Context context) {
            this.context = context;
        }
    }

}
