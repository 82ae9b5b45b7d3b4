/*
 * Builds MessageDialogs with MessageDialog.Builder, using the alert layout and theme that getStyle
 * returns for code 200. create shows a text message and attaches the caller's object as the
 * callback tag. createCustomViewDialog places a given view in the content panel and uses a fixed
 * string tag. In both, the items become button labels and each button reports to the callback.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import org.ixrotor.dike.app.ixralor.R;

/**
 * Builds preconfigured MessageDialog instances using layouts and themes from getStyle.
 */
public final class DialogFactory {

    public DialogFactory() {
    }

    public static MessageDialog create(Context context, String title, CharSequence message, String[] items, MessageDialog.DialogCallback callback, Object data) {
        DialogStyle style = getStyle(200);
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.theme = style.theme;
        // create() copies the layout into controller.layoutRes only when it is positive.
        builder.params.layoutId = style.layoutId;
        // An icon id of 0 makes create() hide the icon view.
        builder.params.iconId = 0;
        builder.params.title = title;
        builder.params.message = message;
        builder.params.items = items;
        builder.params.callback = callback;
        MessageDialog dialog = builder.create();
        // A touch outside the dialog cannot close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setData(data);
        return dialog;
    }

    public static MessageDialog createCustomViewDialog(Context context, String title, View view, String[] items, MessageDialog.DialogCallback callback) {
        DialogStyle style = getStyle(200);
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.theme = style.theme;
        builder.params.layoutId = style.layoutId;
        builder.params.iconId = 0;
        builder.params.title = title;
        builder.params.view = view;
        builder.params.items = items;
        builder.params.callback = callback;
        MessageDialog dialog = builder.create();
        // Passed to every button callback as its tag argument. The only caller is the privacy
        // dialog, whose buttons are routed by this tag.
        dialog.setData("privacy");
        return dialog;
    }

    /**
     * Codes fall into groups that share a layout and theme, and any code not listed falls to the
     * alert layout along with 200 and 201. Example: 402 gives the list layout with
     * easy_dialog_style1, and 301 gives the edit layout with the edit theme.
     */
    public static DialogStyle getStyle(int code) {
        int layoutRes;
        int themeRes;
        switch (code) {
            case 200:
            case 201:
            default:
                layoutRes = R.layout.ed_alert_dialog;
                themeRes = R.style.easy_dialog_style1;
                break;
            case 300:
            case 301:
                layoutRes = R.layout.ed_edit_dialog;
                themeRes = R.style.easy_edit_dialog_style1;
                break;
            case 400:
            case 401:
            case 402:
                layoutRes = R.layout.ed_list_dialog;
                themeRes = R.style.easy_dialog_style1;
                break;
            case 403:
            case 404:
            case 405:
                layoutRes = R.layout.ed_list_dialog_nobutton;
                themeRes = R.style.easy_dialog_style1;
                break;
            case 500:
            case 501:
                layoutRes = R.layout.ed_easy_progress_dialog;
                themeRes = R.style.easy_dialog_style1;
                break;
        }

        DialogStyle style = new DialogStyle();
        style.layoutId = layoutRes;
        style.theme = themeRes;
        return style;
    }

    /**
     * Pair of layout and theme resource ids returned by getStyle.
     */
    public static final class DialogStyle {
        public int layoutId;
        public int theme;

    }
}
