package com.dallero.sdk.ha.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallero.sdk.Ha.ErrorReporter;

/**
 * Reads the device's network state; needs the ACCESS_NETWORK_STATE permission.
 */
public class NetworkChecker {

    /**
     * True when a network is connected. A missing manager, or a read refused for lack of the
     * permission (reported), counts as offline.
     */
    public static boolean isOnline(ConnectivityManager connectivityManager, ErrorReporter errorReporter) {
        if (connectivityManager == null) return false;
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            errorReporter.report(e, "NetworkChecker", "isOnline");
            return false;
        }
    }

    /**
     * The active network's type (ConnectivityManager.TYPE_*), or -1 with none or without the
     * permission; the creative downloader takes it as its cache size and keeps it unused.
     */
    public static int getCacheSize(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null ? -1 : info.getType();
        } catch (Exception e) {
            return -1;
        }
    }
}
