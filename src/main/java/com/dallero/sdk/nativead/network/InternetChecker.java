/*
 * Checks synchronously, on the calling thread, whether a network is available, and calls the
 * listener exactly once per call. Available only means getActiveNetworkInfo returned a non-null
 * entry; no connection is tested. Any exception from the lookup counts as unavailable and is
 * logged with its own error number before being passed to the error reporter.
 */
package com.dallero.sdk.nativead.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

public class InternetChecker {

    private static String TAG = "CheckInternetAccess";

    // Reports 5001 when a network is available and 5002 when it is not or cannot be checked
    public static void checkInternetAccess(ConnectivityManager connectivityManager, ErrorReporter errorReporter, StatusListener listener) {
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                listener.onStatus(5002);
                return;
            }
        } catch (SecurityException e) {
            Logger.log("<<<------ Exception on Ad : Error 10100 ------>>>", 5);
            listener.onStatus(5002);
            errorReporter.report(e, TAG, "checkInternetAccess");
            return;
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15102 ------>>>", 5);
            listener.onStatus(5002);
            errorReporter.report(e, TAG, "checkInternetAccess");
            return;
        }
        listener.onStatus(5001);
    }
}
