/*
 * Builds preset EasyDialogs. Both methods resolve style 200, fill the builder's params with no
 * icon, and call build. createDialog also makes the dialog ignore touches outside it and stores
 * the caller's data. createPrivacyDialog sets a custom content view instead of a message and
 * stores the string "privacy" as its data, so a shared callback can tell it apart.
 */
package ui.dialog;

import android.content.Context;
import android.view.View;

import org.ixrotor.dike.app.ixralor.R;

public final class DialogFactory {
    public static EasyDialog createDialog(Context context, String title, CharSequence message,
                                          String[] items, EasyDialog.ClickCallback dialogCallback,
                                          Object data) {

        // 200 matches no case in resolveStyle, so this gives easy_dialog_style1 with
        // ed_alert_dialog.
        DialogStyle style = resolveStyle(200);

        EasyDialog.Builder builder = new EasyDialog.Builder(context);
        builder.styleRes = style.styleRes;

        DialogController.DialogParams params = builder.params;
        params.layoutRes = style.layoutRes;
        // 0 makes build() record no icon, so onCreate hides the icon view.
        params.iconRes = 0;
        params.title = title;
        params.message = message;
        params.items = items;
        params.callback = dialogCallback;


        EasyDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setData(data);
        return dialog;
    }

    public static EasyDialog createPrivacyDialog(Context context, String title, View view,
                                                 String[] items, EasyDialog.ClickCallback
                                                         dialogCallback) {
        DialogStyle style = resolveStyle(200);

        EasyDialog.Builder builder = new EasyDialog.Builder(context);
        builder.styleRes = style.styleRes;

        DialogController.DialogParams params = builder.params;
        params.layoutRes = style.layoutRes;
        params.iconRes = 0;
        params.title = title;
        params.customView = view;
        params.items = items;
        params.callback = dialogCallback;


        EasyDialog dialog = builder.build();
        dialog.setData("privacy");
        return dialog;
    }

    /**
     * Maps a dialog type to a layout and theme: 300-301 edit, 400-402 list, 403-405 list without
     * buttons, 500-501 progress; any other value keeps the alert defaults. Only the edit types
     * change the style.
     */
    public static DialogStyle resolveStyle(int dialogType) {

        int styleRes = R.style.easy_dialog_style1;
        int layoutRes = R.layout.ed_alert_dialog;
        switch (dialogType) {
            case 300:
            case 301: {
                layoutRes = R.layout.ed_edit_dialog;
                styleRes = R.style.easy_edit_dialog_style1;
                break;
            }
            case 400:
            case 401:
            case 402: {
                layoutRes = R.layout.ed_list_dialog;
                break;
            }
            case 403:
            case 404:
            case 405: {
                layoutRes = R.layout.ed_list_dialog_nobutton;
                break;
            }
            case 500:
            case 501: {
                layoutRes = R.layout.ed_easy_progress_dialog;
                break;
            }
        }
        DialogStyle ds = new DialogStyle();
        ds.layoutRes = layoutRes;
        ds.styleRes = styleRes;
        return ds;
    }

    /**
     * Pair of resource ids returned by resolveStyle.
     */
    public static final class DialogStyle {
        public int layoutRes;
        public int styleRes;

    }
}
