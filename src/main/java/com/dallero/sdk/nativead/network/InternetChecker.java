package com.dallero.sdk.nativead.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

public class InternetChecker {

    private static String TAG = "CheckInternetAccess";

    // Reports 5001 when a network is available and 5002 when it is not or cannot be checked
    public static void checkInternetAccess(ConnectivityManager connectivityManager, ErrorReporter dbHelper, StatusListener listener) {
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                listener.onStatus(5002);
                return;
            }
        } catch (SecurityException s) {
            Logger.log("<<<------ Exception on Ad : Error 10100 ------>>>", 5);
            listener.onStatus(5002);
            dbHelper.report(s, TAG, "checkInternetAccess");
            return;
        } catch (Exception s) {
            Logger.log("<<<------ Exception on Ad : Error 15102 ------>>>", 5);
            listener.onStatus(5002);
            dbHelper.report(s, TAG, "checkInternetAccess");
            return;
        }
        // Reached only when the try block found a non-null NetworkInfo.
        listener.onStatus(5001);
    }
}
