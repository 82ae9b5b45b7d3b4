package permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.LibUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.toolkit.DeviceInfo;

import base.AppContext;

import core.ActivityStack;

import java.util.List;

import navigation.Navigator;

import org.ixrotor.dike.app.ixralor.R;

public final class AppSettingsHelper {

	/**
	 * Casts the current activity to FragmentActivity; any other activity type throws
	 * ClassCastException. The route is added to the back stack.
	 */
	public static void navigateToFragment(Class<? extends Fragment> fClass, Bundle arguments) {
		FragmentActivity activity = (FragmentActivity) ActivityStack.getInstance().currentActivity();
		Navigator.Request.Builder builder = new Navigator.Request.Builder();
		builder.setContext(AppContext.instance);
		builder.fragmentManager = activity.getSupportFragmentManager();
		builder.containerId = R.id.fragment_container_view;
		builder.defaultAnimations();
		builder.addToBackStack = true;

		Navigator.Request.FragmentTarget target = new Navigator.Request.FragmentTarget(fClass, arguments);
		builder.target = target;
		Navigator.Request route = new Navigator.Request(builder);
		Navigator.navigate(route);
	}

	public static void openPermissionSettings(String packageName) {
	    Context context = AppContext.instance;
		boolean success = false;

		if (DeviceInfo.getInstance().deviceName.toLowerCase().contains("xiaomi")) {
			// MIUI version is not known here, so the app details page is used
			String majorText = null;
			// With majorText null, neither version string matches and the else branch always runs.
			if ("V6".equals(majorText)) {
				Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				localIntent.putExtra("extra_pkgname", context.getPackageName());
				try {
					context.startActivity(localIntent);
					success = true;
				} catch (Exception e) {
					LibUtils.printStackTrace(e);
				}
			} else if ("V8".equals(majorText) || "V7".equals(majorText)) {
				Intent intent = new Intent();
				intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
				intent.putExtra("extra_pkgname",  context.getPackageName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					context.startActivity(intent);
					success = true;
				} catch (Exception e) {
					LibUtils.printStackTrace(e);
				}
			} else {
				openAppDetails(context, packageName);
				// openAppDetails catches its own failures, so success is set even if no page
				// opened, and the fallback below is not tried again.
				success = true;
			}
		}
		// Reached for non-Xiaomi devices or when a launch above threw.
		if (!success) openAppDetails(context, packageName);
	}

	/**
	 * Returns early on a null manager or when its state is saved. The top fragment is the last
	 * non-null entry of manager.getFragments().
	 */
	public static void popFragment(FragmentManager manager) {
		if (manager == null || manager.isStateSaved()) return;
		List<Fragment> fragments = manager.getFragments();
		Fragment topFragment = null;
		if (fragments != null) {
			for (int i = fragments.size() - 1; i >= 0; i--) {
				Fragment fragment = fragments.get(i);
				if (fragment == null) {
					continue;
				}
				topFragment = fragment;
				break;
			}
		}
		if (topFragment != null && !topFragment.isDetached()) {
			FragmentTransaction transaction = manager.beginTransaction();
			// fragment close transition
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			manager.popBackStack(topFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			transaction.remove(topFragment);
			transaction.commit();
			manager.executePendingTransactions();
		}
	}

	/**
	 * Opens the settings page for the package named by packageName. NEW_TASK is needed because the
	 * context may be the application rather than an activity. Failures are logged, not thrown.
	 */
	public static void openAppDetails(Context context, String packageName) {

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", packageName, null);
		intent.setData(uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LibUtils.printStackTrace(e);
		}
	}
}
