/*
 * Sends one configured request: send checks connectivity first, then execute performs the GET or
 * POST on a new background thread and posts the result to the main looper, where the stored
 * listener receives it. Body and headers should be set before send, since the worker thread reads
 * them when it runs. Other verbs produce a null result without calling HttpConnector.
 */
package com.dallero.sdk.nativead.network;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RequestSender {

    private RequestConfig config;
    private JSONObject body;
    private List<Pair<String, String>> headers;
    private ConnectivityManager connectivityManager;
    private ErrorReporter errorReporter;
    private ResponseListener listener;

    public RequestSender(RequestConfig config, ErrorReporter errorReporter, ConnectivityManager connectivityManager) {
        this.config = config;
        this.errorReporter = errorReporter;
        this.connectivityManager = connectivityManager;
        headers = new ArrayList<>();
    }

    /**
     * A null listener keeps the one stored by an earlier call, so a resend need not pass it again.
     */
    public void send(ResponseListener listener) {
        if (listener != null)
            this.listener = listener;
        // The check calls back synchronously, so with no network the listener gets null on the
        // calling thread rather than through the main looper.
        InternetChecker.checkInternetAccess(connectivityManager, errorReporter, new StatusListener() {
            @Override
            public void onStatus(int status) {
                // 5001: a network is available
                if (status == 5001)
                    execute();
                else if (RequestSender.this.listener != null)
                    RequestSender.this.listener.onResponse(null);
            }
        });
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    /**
     * Adds to the accumulated headers rather than replacing them, so repeated calls keep earlier
     * pairs.
     */
    public final void addHeaders(List<Pair<String, String>> headers) {
        this.headers.addAll(headers);
    }


    private void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse result = null;
                if (config.getMethod() == HttpMethod.GET)
                    result = HttpConnector.get(errorReporter, config.getUrl(), headers);
                else if (config.getMethod() == HttpMethod.POST)
                    result = HttpConnector.post(errorReporter, body, config.getUrl(), headers);

                if (result != null)
                    Logger.logDebug("RESPONSE->" + result.toString());
                // Copied into a final local so the main-thread Runnable can capture it.
                final HttpResponse finalResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onResponse(finalResult);
                    }
                });
            }
        }).start();

    }


}
