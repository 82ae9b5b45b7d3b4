/*
 * Shows a dialog whose content is built from its DialogController. Builder.create copies Params
 * into the controller and turns each item label into a button entry holding a Message for the
 * callback. onCreate then sets the window layout and size and fills in the title, icon, message,
 * edit-text rows and custom view. It also caps the content panel to the screen height and builds
 * the buttons last. The other public methods write into the same controller, and some of them also
 * refresh views that already exist, so values set before onCreate are picked up there.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import app.util.LibUtils;

import java.util.List;
import java.util.Map;

import org.dorlerio.android.dialog.ExpandEditText;
import org.ixrotor.dike.app.ixralor.R;

public final class MessageDialog extends Dialog {

    /**
     * Created in the constructor with this dialog's window; the setters below write into it.
     */
    public DialogController controller;
    /**
     * A kind marker set by the caller, e.g. to recognise a dialog it can reuse.
     */
    public int type;
    /**
     * The Builder constructor assigns this value and then replaces it with easy_dialog_style1.
     */
    public final static int DEFAULT_THEME;
    /**
     * which receives the clicked button's index.
     */
    public interface DialogCallback{
         void onButtonClick(MessageDialog dialog, Object tag, Map<String, Object> data, int which);
    }

    /**
     * Stored on the handler and passed as the tag argument of every button callback; a later call
     * replaces it.
     */
    public void setData(Object data) {
        controller.handler.data = data;
    }

    /**
     * getWindow is usable once the Dialog constructor has run, so the controller holds the window
     * from the start.
     */
    public MessageDialog(Context context, int theme) {
        super(context, theme);
        this.controller = new DialogController(context, this, this.getWindow());
    }

    /**
     * onCreate fills editText for each item, and ButtonHandler reads the text back when a button
     * is clicked.
     */
    public static final class ListItem {
        public ExpandEditText editText;
    }
    /**
     * Collects Params and a theme; create builds the dialog, and changes made to the builder after
     * that do not reach it.
     */
    public static final class Builder {
        public final DialogController.Params params;
        public int theme;

        public Builder(Context context) {
            this.theme = MessageDialog.DEFAULT_THEME;
            this.params = new DialogController.Params(context);
            this.theme = R.style.easy_dialog_style1;
        }

        /**
         * Copies the Params that were set into the dialog's controller; onCreate later applies
         * these stored values.
         */
        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(params.context, theme);
            DialogController controller = dialog.controller;

            if (controller != null) {
                // A negative icon id leaves iconId at -1. onCreate draws the icon only for
                // positive ids.
                if (params.iconId >= 0) {
                    System.out.println("ICON_ID=" + params.iconId);
                    controller.iconId = params.iconId;
                    if (controller.iconView != null) {
                        if (params.iconId > 0) {
                            controller.iconView.setImageResource(params.iconId);
                        } else if (params.iconId == 0) {
                            controller.iconView.setVisibility(View.GONE);
                        }
                    }
                }

                if (params.title != null) {
                    controller.title = params.title;
                    if (controller.titleView != null) {
                        controller.titleView.setText(params.title);
                    }
                }

                if (params.message != null) {
                    controller.message = params.message;
                    if (controller.messageView != null) {
                        controller.messageView.setVisibility(View.VISIBLE);
                        controller.messageView.setText(params.message);
                    }
                }

                if (params.layoutId > 0) {
                    controller.layoutRes = params.layoutId;
                }

                if (params.view != null) {
                    controller.customView = params.view;
                }

                // Buttons do not dismiss the dialog unless the caller sets autoDismiss afterwards.
                controller.autoDismiss = false;
                // Clears items, so dialogs from the builder show no edit-text rows unless the
                // caller sets items afterwards.
                controller.items = null;

                if (params.items != null) {
                    for (int i = 0; i < params.items.length; i++) {
                        Message msg = null;

                        if (params.callback != null) {
                            // The Message's what is the button index and its obj is the callback.
                            // Example: items {"Cancel", "OK"} give buttons 0 and 1, and clicking
                            // OK calls onButtonClick with which 1. Without a callback the entry
                            // holds null, and the button can only dismiss.
                            msg = controller.handler.obtainMessage(i, params.callback);
                        }

                        controller.buttons.put(i, new Object[]{params.items[i], msg});
                    }
                }

                // Kept so that setButtons and setOnButtonClickListener can build messages later.
                controller.callback = params.callback;
            }

            return dialog;
        }
    }

    /**
     * Applies the controller's stored values to freshly inflated views, so values set earlier by
     * create or by the setters take effect here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogController controller = this.controller;
        boolean titleShow = false;
        Window window = controller.window;
        // requestFeature must come before setContentView; Android throws if it is called after the
        // content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(controller.layoutRes);
        // Size and gravity are taken from the controller here, so setWidth has to be called before
        // the dialog is first shown.
        window.setLayout(controller.width, controller.height);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = controller.gravity;
        window.setAttributes(params);
        // A non-null container tells setOnButtonClickListener that the content is in place.
        controller.container = window.getDecorView();
        controller.titleView = window.findViewById(R.id.alertTitle);
        // Title and icon are handled only when the layout has an alertTitle view; the icon view is
        // looked up inside this branch.
        if (controller.titleView != null) {
            controller.iconView = window.findViewById(R.id.icon_header);
            if (controller.title != null) {
                titleShow = true;
                controller.titleView.setText(controller.title);
            } else {
                if (controller.titleView != null) {
                    controller.titleView.setVisibility(View.GONE);
                }
            }

            if (controller.iconId > 0) {
                titleShow = true;
                controller.iconView.setImageResource(controller.iconId);
            } else {
                if (controller.iconView != null) {
                    controller.iconView.setVisibility(View.GONE);
                }
            }
        }
        // When neither a title nor an icon is shown, the whole top panel is hidden, for example
        // with a null title and iconId 0.
        if (!titleShow && window.findViewById(R.id.topPanel) != null) {
            window.findViewById(R.id.topPanel).setVisibility(View.GONE);
        }
        List<ListItem> items = controller.items;
        if (items != null && items.size() > 0) {
            LinearLayout contentPanel = window.findViewById(R.id.contentPanel);

            if (contentPanel != null) {
                if (items.size() > 0) {
                    int count = items.size();
                    // The panel's own children are removed and replaced by one row per item.
                    contentPanel.removeAllViews();

                    for(int i = 0; i < count; ++i) {
                        MessageDialog.ListItem item = items.get(i);
                        // Each row fills the width, is 40dp tall and has 5dp side margins.
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        layoutParams.width = LayoutParams.MATCH_PARENT;
                        layoutParams.height = LibUtils.dpToPx(controller.context, 40.0F);
                        layoutParams.leftMargin = LibUtils.dpToPx(controller.context, 5.0F);
                        layoutParams.rightMargin = LibUtils.dpToPx(controller.context, 5.0F);
                        ExpandEditText editText = new ExpandEditText(controller.context, null);
                        editText.setBackgroundResource(R.drawable.ed_dialog_edittext_bg);

                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.context.getResources().getDimension(R.dimen.ed_widget_text_height));
                        editText.setHintTextColor(-6250336);
                        editText.setGravity(Gravity.TOP | Gravity.LEFT);
                        editText.setTextColor(-10197916);
                        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        editText.setPadding(LibUtils.dpToPx(controller.context, 5.0F), LibUtils.dpToPx(controller.context, 10.0F), LibUtils.dpToPx(controller.context, 5.0F), LibUtils.dpToPx(controller.context, 10.0F));
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);

                        if (!TextUtils.isEmpty(null)) {
                            editText.setHint(null);
                        }

                        editText.setLines(1);
                        editText.setSingleLine(true);

                        if (!TextUtils.isEmpty(null)) {
                            editText.setText(null);
                            throw null;
                        }

                        editText.setLayoutParams(layoutParams);
                        // Linking the view to its item lets ButtonHandler read the typed text.
                        item.editText = editText;
                        contentPanel.addView(editText);
                    }
                    contentPanel.setVisibility(View.VISIBLE);
                } else {
                    contentPanel.setVisibility(View.GONE);
                }
            }
        }

        if (controller.message != null) {
            controller.messageView =window.findViewById(R.id.message);
            controller.messageView.setVisibility(View.VISIBLE);
            controller.messageView.setGravity(Gravity.CENTER);
            controller.messageView.setText(controller.message);
            if (controller.scrollable) {
                controller.messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            LinearLayout linearLayout = window.findViewById(R.id.contentPanel);
            // Both specs being 0 means UNSPECIFIED, so this measures the panel's full natural
            // height before any cap.
            linearLayout.measure(0,0);
            int content_panel_height = linearLayout.getMeasuredHeight();
            Context context = controller.context;
            int[] screenParams = new int[2];
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            screenParams[0] = dm.widthPixels;
            screenParams[1] = dm.heightPixels;
            int screenHeight = screenParams[1];
            int statusBarHeight = 0;
            Context c = controller.context;

            // status bar height is read from the internal framework dimension
            try {
                Class dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                int dimenId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
                statusBarHeight = c.getResources().getDimensionPixelSize(dimenId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: a 2000px screen with a 60px status bar, where 108.67dp converts to about
            // 326px, gives a cap near 1614px. A panel measured at 1800px is then set to that
            // height. If the reflection fails, statusBarHeight stays 0 and the cap is larger.
            int content_panel_height_max = screenHeight - statusBarHeight - LibUtils.dpToPx(controller.context, 108.67F);
            if (content_panel_height > content_panel_height_max) {
                // A panel that fits under the cap keeps its natural height.
                linearLayout.getLayoutParams().height = content_panel_height_max;
            }
        }

        if (controller.customView != null) {
            // A view can have only one parent, so it is detached from any earlier parent first;
            // addView would throw otherwise.
            if (controller.customView.getParent() != null) {
                ((ViewGroup)controller.customView.getParent()).removeView(controller.customView);
            }

            LinearLayout customPanel = window.findViewById(R.id.contentPanel);
            // Everything the content panel held, including edit-text rows, is replaced by the
            // custom view.
            customPanel.removeAllViews();
            LinearLayout.LayoutParams customLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            customPanel.addView(controller.customView, customLayoutParams);
        }

        // Buttons are built last, once the layout and its button panel exist.
        controller.setupButtons();
    }

    /**
     * Puts the labels under keys 0 to n-1, replacing entries that have the same keys; entries with
     * higher keys stay. Example: a dialog with three buttons that gets setButtons with two labels
     * keeps its third button. Messages use the stored callback, or are null if there is none.
     */
    public void setButtons(String[] labels) {
        DialogController controller = this.controller;
        for(int i = 0; i < labels.length; ++i) {
            Message msg = null;
            if (controller.callback != null) {
                msg = controller.handler.obtainMessage(i, controller.callback);
            }
            controller.buttons.put(i, new Object[]{labels[i], msg});
        }

        controller.setupButtons();
    }

    /**
     * Buttons already set are given the new callback; null makes them do nothing.
     */
    public void setOnButtonClickListener(DialogCallback callback) {
        DialogController controller = this.controller;
        controller.callback = callback;
        for(int i = 0; i < controller.buttons.size(); ++i) {
            Object[] value = (Object[])controller.buttons.valueAt(i);
            // The what of each new Message is the entry's key, so each button keeps its index.
            value[1] = callback != null ? controller.handler.obtainMessage(controller.buttons.keyAt(i), callback) : null;
        }
        // Before onCreate there are no button views yet; onCreate builds them from these entries.
        if (controller.container != null) {
            controller.setupButtons();
        }
    }

    /**
     * Entries reach every callback through the data map; the keys "0", "1" and so on can be
     * overwritten by edit-text values.
     */
    public void putExtra(String key, Object value) {
        this.controller.data.put(key, value);
    }

    /**
     * Stores the title for onCreate, and also updates the view once it exists.
     */
    @Override
    public void setTitle(CharSequence title) {
        DialogController controller = this.controller;
        controller.title = title;
        if (controller.titleView != null) {
            controller.titleView.setText(title);
        }
    }

    /**
     * Also resets height to WRAP_CONTENT; both values are read only in onCreate.
     */
    public void setWidth(int width) {
        DialogController controller = this.controller;
        controller.width = width;
        controller.height = LayoutParams.WRAP_CONTENT;
    }

    static {
        DEFAULT_THEME = 0;
    }
}
