package com.dallero.sdk.ha.http;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.net.HttpRequester;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one request to the ad server, its parameters as an application/x-www-form-urlencoded
 * UTF-8 body, on a new thread, and answers on the main thread.
 */
public class RequestTask {
    private final RequestConfig config;
    private final ErrorReporter errorReporter;
    private final ConnectivityManager connectivityManager;
    private JSONObject parameters;

    public RequestTask(RequestConfig config, ErrorReporter errorReporter, ConnectivityManager connectivityManager) {
        this.config = config;
        this.errorReporter = errorReporter;
        this.connectivityManager = connectivityManager;
    }

    /**
     * Null sends an empty body.
     */
    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    /**
     * Sends the request: the 004 callers set the parameters first and call nothing after this.
     * Offline: onNoInternet, nothing sent. A reply of any status: onResponse. No reply: onError.
     */
    public void setCallback(final ResponseCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!NetworkChecker.isOnline(connectivityManager, errorReporter)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNoInternet();
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = send();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) callback.onError();
                        else callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null (reported) when no reply came.
     */
    private HttpResponse send() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
            connection.setRequestMethod(config.getMethod().name());
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = connection.getOutputStream();
            os.write((parameters == null ? "" : HttpRequester.encodeForm(parameters)).getBytes("UTF-8"));
            os.close();

            int status = connection.getResponseCode();
            InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) != -1; ) body.write(buffer, 0, n);
                is.close();
            }
            return new HttpResponse(status, body.toString("UTF-8"));
        } catch (Exception e) {
            errorReporter.report(e, "RequestTask", "send");
            return null;
        }
    }
}
