/*
 * Decides whether the internet is reachable and reports one of three codes through ResultCallback.
 * A quick check of the active network runs first, on the calling thread, and reports 5002 right
 * away when none exists or reading it fails. Otherwise an AsyncTask requests
 * "api/v1/getinternetaccess". The callback then gets 5001 if the body contains "ok" and 5003
 * otherwise, from onPostExecute on the main thread.
 */
package com.dallero.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.ad.request.UrlBuilder;
import com.dallero.sdk.util.ErrorLogger;

//check if there is an available internet to read and write info or not

public class InternetChecker {

    /**
     * The callback can therefore run either right away inside this call or later from the
     * background task.
     */
    public static void checkInternet(final Context context, final ResultCallback callback) {
        //reading the "active network info" needs the permission of accessing "network state"

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo throws SecurityException when the app lacks permission to read the
        // network state. That case is reported as 5002, the same as having no network.
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // With no active network, the method returns before any request is made.
            if (info == null){
                callback.onResult(5002);
                return;
            }
        } catch (SecurityException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 10100 ------>>>");
            callback.onResult(5002);
            ErrorLogger.logException(context, e);
            return;
        } catch (Exception e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 15102 ------>>>");
            callback.onResult(5002);
            ErrorLogger.logException(context, e);
            return;
        }

        // Reached only when a network is active. Reachability is then confirmed by a real request,
        // not by the network state alone.
        checkInternetAsync(context, callback);
    }

    private static void checkInternetAsync(final Context context, final ResultCallback callback){

        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                // fetchString blocks, so it runs here in doInBackground. It returns null on any
                // failure.
                return HttpRequester.fetchString(context,
                        UrlBuilder.buildUrl(context, "api/v1/getinternetaccess"));
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Any body that contains "ok" anywhere counts as reachable. A null body, meaning a
                // failed request, gives 5003.
                if (s!=null && s.contains("ok")) {
                    callback.onResult(5001);
                } else {
                    callback.onResult(5003);
                }
            }

        }.execute();
    }
}
