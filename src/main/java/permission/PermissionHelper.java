/*
 * Opens system settings screens for an app, and pushes or pops fragments in the current activity's
 * container. openAppPermissionSettings tries a MIUI permission editor on Xiaomi devices running
 * MIUI V6, V7 or V8. It falls back to the generic app details page when that launch throws or the
 * device is not Xiaomi. startFragment sends a Navigator request for fragment_container_view of the
 * top activity, and popTopFragment pops the back stack entry named after the class of the fragment
 * now in that container.
 */
package permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.LibUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.AppContext;

import app.common.DeviceInfo;

import core.ActivityStack;
import navigation.Navigator;

import org.ixrotor.dike.app.ixralor.R;

public final class PermissionHelper {

    /**
     * 跳转权限设置
     */
    public static void openAppPermissionSettings(String packageName) {
        // Each intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting
        // context is not an Activity.
        Context context = AppContext.context;
        // This is a substring match on the lowercased brand model, so any model containing xiaomi,
        // in any case, takes the MIUI route.
        if (DeviceInfo.getInstance().brandModel.toLowerCase().contains("xiaomi")) {
            // Stays false only when a MIUI launch threw, so the code after this branch opens the
            // generic page instead.
            boolean startMiuiPermissionComplete = false;
            if ("V6".equals(DeviceInfo.getInstance().miuiVersion)) {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                // The MIUI editors receive this app's own package name; only the generic details
                // page uses the packageName argument.
                intent.putExtra("extra_pkgname", context.getPackageName());
                try {
                    context.startActivity(intent);
                    startMiuiPermissionComplete = true;
                } catch (Exception e) {
                    LibUtils.printStackTrace(e);
                }
            } else if ("V8".equals(DeviceInfo.getInstance().miuiVersion)
                    || "V7".equals(DeviceInfo.getInstance().miuiVersion)) {
                Intent intent = new Intent();
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    startMiuiPermissionComplete = true;
                } catch (Exception e) {
                    LibUtils.printStackTrace(e);
                }
            } else {
                // Other MIUI versions go straight to the generic page, and the flag is set so that
                // page is not opened a second time below.
                openAppDetailsSettings(context, packageName);
                startMiuiPermissionComplete = true;
            }
            if (startMiuiPermissionComplete) {
                return;
            }
        }
        openAppDetailsSettings(context, packageName);
    }

    /**
     * Opens the system details page for pkg through a package: URI. A failed launch is logged and
     * swallowed, so callers get no signal.
     */
    public static void openAppDetailsSettings(Context context, String pkg) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", pkg, null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LibUtils.printStackTrace(e);
        }
    }

    /**
     * The current activity must be non-null and a FragmentActivity, or the cast throws. The fragment is
     * added to the back stack inside fragment_container_view.
     */
    public static void startFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        FragmentActivity activity = (FragmentActivity) ActivityStack.getInstance().currentActivity();
        Navigator.Request.Builder builder = new Navigator.Request.Builder();
        builder.setContext(AppContext.context);
        builder.fragmentManager = activity.getSupportFragmentManager();
        builder.containerId = R.id.fragment_container_view;
        builder.defaultAnimations();
        builder.addToBackStack = true;
        Navigator.Request.FragmentTarget target = new Navigator.Request.FragmentTarget(fragmentClass, bundle);
        builder.target = target;
        Navigator.Request request = new Navigator.Request(builder);
        Navigator.navigate(request);
    }

    /** 弹出栈顶fragment */
    public static void popTopFragment(FragmentManager fm) {
        // Committing after the state is saved would throw IllegalStateException, so the method
        // does nothing then.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        // Only the fragment now shown in the container is popped; if there is none, or it is
        // detached, nothing changes.
        Fragment nullableTopFragment = fm.findFragmentById(R.id.fragment_container_view);
        if (nullableTopFragment == null || nullableTopFragment.isDetached()) {
            return;
        }
        FragmentTransaction t = fm.beginTransaction();
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // The back stack entry popped is named by the fragment's class name.
        String fragmentTag = nullableTopFragment.getClass().getName();
        // INCLUSIVE pops the named entry and every entry above it; if no entry has that name, the
        // back stack is left as it is.
        fm.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        t.remove(nullableTopFragment);
        t.commit();
        // Runs the queued pop and removal now, so the container is updated when this returns; this
        // must be called on the main thread.
        fm.executePendingTransactions();
    }
}
