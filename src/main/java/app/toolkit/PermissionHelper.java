/*
 * Asks for one runtime permission and reports, through its return value, which of three things
 * happened. The result is 1 below API 23 or when the permission is already granted. The result is
 * -1 when the system asks for a rationale: a warning dialog is shown, with wording for essential
 * or recommended permissions, and a PermissionRequest is attached to it for its button handling.
 * The result is -2 when the system permission request is started directly, with its outcome
 * arriving later under requestCode.
 */
package app.toolkit;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.AppContext;
import app.ui.BaseDialogActivity;
import ui.dialog.EasyDialog;

import org.ixrotor.dike.app.ixralor.R;

/**
 * 权限帮助类.
 */
public final class PermissionHelper {

    /**
     * Carries everything needed to request again from the dialog: the permission, its request code
     * and whether it is essential.
     */
    public static final class PermissionRequest {

        public String permission;
        public int requestCode;
        public boolean essential;

        public PermissionRequest() {
        }

        public PermissionRequest(String permission, int requestCode, boolean essential) {

            this.permission = permission;
            this.requestCode = requestCode;
            this.essential = essential;
        }
    }

    public static int requestPermission(BaseDialogActivity baseDialogActivity, String permission, String apply, int requestCode, boolean essential) {

        int result = 1/*1,已授权或无需申请，-1,显示对话框，-2,直接请求授权*/;
        // Below API 23 permissions are granted at install time, so the method returns 1 without
        // asking.
        boolean isMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (isMarshmallow && ContextCompat.checkSelfPermission(baseDialogActivity, permission) != PackageManager.PERMISSION_GRANTED) {

            // The rationale case comes up after the user has denied once without choosing not to
            // be asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(baseDialogActivity, permission)) {

                EasyDialog easyDialog = null;
                PermissionRequest permissionRequest = null;

                // Both kinds of dialog share the title and the "apply_permission" tag, and differ
                // in text and in the negative button label; apply is inserted into the string
                // resource by String.format.
                if (essential) {

                    // 必须权限。
                    String dialogContent = String.format(AppContext.instance.getString(R.string.dialog_content_permission_essential), apply);
                    easyDialog = baseDialogActivity.showDialog(AppContext.instance.getString(R.string.dialog_title_warning), dialogContent, new String[]{"取消", "授权"}, "apply_permission");
                    permissionRequest = new PermissionRequest(permission, requestCode, true);
                } else {

                    // 建议权限。
                    String dialogContent = String.format(AppContext.instance.getString(R.string.dialog_content_permission_recommendations), apply);
                    easyDialog = baseDialogActivity.showDialog(AppContext.instance.getString(R.string.dialog_title_warning), dialogContent, new String[]{"暂不授权", "授权"}, "apply_permission");
                    permissionRequest = new PermissionRequest(permission, requestCode, false);
                }

                // The request is put in the dialog's results map under "permission" for
                // whatever handles its buttons.
                easyDialog.controller.results.put("permission", permissionRequest);
                return -1;
            } else {

                // requestCode comes back with the permission result callback, so the caller can
                // tell which request it belongs to.
                ActivityCompat.requestPermissions(baseDialogActivity, new String[]{permission}, requestCode);

                return -2;
            }
        }

        return result;
    }
}
