package permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.a_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.x;

import app.IxraLorApplication;

import app.toolkit.DeviceInfo;

import java.util.List;

import logging.Logger;
import navigation.AppContainer;
import navigation.FragmentRouter;

public final class AppSettingsHelper {

	/**
	 * Casts the current activity to o_2; any other activity type throws ClassCastException. The
	 * route is added to the back stack.
	 */
	public static void navigateToFragment(Class<? extends Fragment> fClass, Bundle arguments) {
		o_2 activity = (o_2) AppContainer.getInstance().currentActivity();
		FragmentRouter.Route.Builder builder = new FragmentRouter.Route.Builder();
		builder.setContext(IxraLorApplication.instance);
		builder.fragmentManager = activity.u();
		builder.containerId = 2131296469;
		builder.prepare();
		builder.addToBackStack = true;

		FragmentRouter.Route.Target target = new FragmentRouter.Route.Target(fClass, arguments);
		builder.target = target;
		FragmentRouter.Route route = new FragmentRouter.Route(builder);
		FragmentRouter.navigate(route);
	}

	public static void openPermissionSettings(String permission) {
	    Context context = IxraLorApplication.instance;
		boolean success = false;

		if (DeviceInfo.getInstance().deviceName.toLowerCase().contains("xiaomi")) {
			// MIUI version is not known here, so the app details page is used
			String majorText = null;
			// With majorText null, neither version string matches and the else branch always runs.
			if ("V6".equals(majorText)) {
				Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				localIntent.addFlags(268435456);
				localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				localIntent.putExtra("extra_pkgname", context.getPackageName());
				try {
					context.startActivity(localIntent);
					success = true;
				} catch (Exception e) {
					Logger.error(e);
				}
			} else if ("V8".equals(majorText) || "V7".equals(majorText)) {
				Intent intent = new Intent();
				intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
				intent.putExtra("extra_pkgname",  context.getPackageName());
				intent.setFlags(268435456);

				try {
					context.startActivity(intent);
					success = true;
				} catch (Exception e) {
					Logger.error(e);
				}
			} else {
				openAppDetails(context, permission);
				// openAppDetails catches its own failures, so success is set even if no page
				// opened, and the fallback below is not tried again.
				success = true;
			}
		}
		// Reached for non-Xiaomi devices or when a launch above threw.
		if (!success) openAppDetails(context, permission);
	}

	/**
	 * Returns early on a null manager or when manager.S() is true. The top fragment is the last
	 * non-null entry of manager.K().
	 */
	public static void popFragment(x manager) {
		if (manager == null || manager.S()) return;
		List<Fragment> fragments = manager.K();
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
			a_2 transaction =
				new a_2(manager);
			// fragment close transition
			transaction.f = 8194;
			manager.X(topFragment.getClass().getName(), -1, 1);
			transaction.o(topFragment);
			transaction.d();
			manager.D();
		}
	}

	/**
	 * Opens the settings page for the package named by permission. NEW_TASK is needed because the
	 * context may be the application rather than an activity. Failures are logged, not thrown.
	 */
	public static void openAppDetails(Context context, String permission) {

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", permission, null);
		intent.setData(uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
