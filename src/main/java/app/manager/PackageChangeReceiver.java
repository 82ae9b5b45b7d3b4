package app.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import request.Request;
import request.RequestManager;

/**
 * Turns package added (513) and removed (529) broadcasts into "app_manager:message" requests with
 * the package name, which MessageFunction hands on to the open app-manager screens.
 */
public final class PackageChangeReceiver extends BroadcastReceiver {

    public static IntentFilter filter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        Request.Builder builder = new Request.Builder();
        builder.key = "app_manager:message";
        builder.event = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ? 513 : 529;
        builder.params = new Object[]{intent.getData().getSchemeSpecificPart()};
        RequestManager.getInstance().submit(builder);
    }
}
