/*
 * Classifies the device's active connection into a small integer code through ConnectivityManager.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the active network: 1 none, 2 Wi-Fi, 3 Ethernet, 6 mobile data, 7 other or unknown.
 */
public final class NetworkUtils {

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // No active network, and one that exists but is not connected, both count as none.
            if (info == null || !info.isConnected()) {
                return 1;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return 2;
                case ConnectivityManager.TYPE_ETHERNET:
                    return 3;
                case ConnectivityManager.TYPE_MOBILE:
                    return 6;
                default:
                    return 7;
            }
        } catch (RuntimeException e) {
            // A SecurityException from a missing network state permission is a RuntimeException
            // and so also yields 7, as does a null context.
            return 7;
        }
    }
}
