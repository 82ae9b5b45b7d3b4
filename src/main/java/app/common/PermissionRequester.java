/*
 * Checks one runtime permission and returns one of three outcomes. Below API 23, or when the
 * permission is already granted, it returns 1. When the system advises explaining the permission,
 * it shows a message dialog tagged "apply_permission", attaches a PermissionRequest with the
 * permission and request code, and returns -1. Otherwise it starts the system request, whose
 * result arrives in the activity's permission-result callback under applyRequestCode, and returns
 * -2.
 */
package app.common;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.AppContext;
import base.BaseFragmentActivity;
import app.dialog.MessageDialog;

import org.ixrotor.dike.app.ixralor.R;

/**
 * 动态申请权限：
 * 返回 1 表示已有权限，-1 表示已弹出解释权限的对话框，-2 表示已直接发起权限申请
 */
public final class PermissionRequester {

    public static int requestPermission(final BaseFragmentActivity context, String permission,
                                        String permissionName, int applyRequestCode, boolean showRationale) {
        // android api >= 23 时需要动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }

        //判断是否已经给了权限
        if (ContextCompat.checkSelfPermission(context,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            // 判断是否需要向用户解释权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    permission)) {
                String message;
                // showRationale selects the message text and the cancel label, and it is also
                // stored in the attached request so the dialog's handler can tell the two cases
                // apart.
                if (showRationale) {
                    message = String.format(AppContext.instance.getString(R.string.message_permission), permissionName);
                    MessageDialog messageDialog = context.showMessageDialog(AppContext.instance.getString(R.string.title_permission),
                            message, new String[]{"取消", "授权"}, "apply_permission");
                    messageDialog.putExtra("permission", new PermissionRequest(permission, applyRequestCode, true));
                } else {
                    message = String.format(AppContext.instance.getString(R.string.message_limit_permission), permissionName);
                    MessageDialog messageDialog = context.showMessageDialog(AppContext.instance.getString(R.string.title_permission),
                            message, new String[]{"暂不授权", "授权"}, "apply_permission");
                    messageDialog.putExtra("permission", new PermissionRequest(permission, applyRequestCode, false));
                }
                return -1;
            }
            // 申请权限
            else {
                ActivityCompat.requestPermissions(context,
                        new String[]{permission}, applyRequestCode);
                return -2;
            }
        }
        return 1;
    }

    /**
     * 申请权限时需要的参数
     */
    public static final class PermissionRequest {
        public String permission;
        public int requestCode;
        public boolean showRationale;

        public PermissionRequest() {
        }

        /**
         * Carries what a dialog handler needs to issue the system request later: the permission,
         * its request code and which message variant was shown.
         */
        public PermissionRequest(String permission, int requestCode, boolean showRationale) {
            this.permission = permission;
            this.requestCode = requestCode;
            this.showRationale = showRationale;
        }
    }
}
