/*
 * Tells whether the device has a connected network, as ConnectivityManager reports it.
 */
package com.dalmevex.ninetyfive;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkConnectivityHelper {
    private NetworkConnectivityHelper() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null here, and that case is reported as offline.
        if (cm == null) {
            return false;
        }
        // With no active network the info is null, which also counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
