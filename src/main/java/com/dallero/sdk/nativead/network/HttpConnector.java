package com.dallero.sdk.nativead.network;

import android.util.Pair;

import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.CommonUtils;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HttpConnector {

    private static String TAG = "MainConnection";

    /**
     * Returns null on any exception, so callers must treat null as "no response". Non-200 codes
     * still return an HttpResponse carrying the error stream body, or "" when there is none.
     */
    static HttpResponse get(ErrorReporter errorReporter, String urlString, List<Pair<String, String>> headers) {
        String response = "";
        HttpURLConnection connection;

        try {
            Logger.logDebug("GET->" + urlString);

            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // No connect timeout is set here, unlike post, so only the read wait is bounded at 15
            // seconds.
            connection.setReadTimeout(15000);

            for (Pair<String, String> header : headers)
                connection.setRequestProperty(header.first, header.second);

            connection.connect();

            InputStream inputStream;
            // The input stream is read only for 200; other codes use the error stream, which may
            // be null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                inputStream = connection.getInputStream();
            else
                inputStream = connection.getErrorStream();

            if (inputStream != null)
                response = readStream(inputStream);
            // getResponseCode is called again here; HttpURLConnection caches it, so no second
            // request is made.
            return new HttpResponse(connection.getResponseCode(), CommonUtils.fixJsonNulls(response));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 12101 ------>>>", 5);
            errorReporter.report(e, TAG, "tryToGetConnect");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 13101 ------>>>", 5);
            errorReporter.report(e, TAG, "tryToGetConnect");
        } catch (Exception e) {
            e.printStackTrace();
            errorReporter.report(e, TAG, "tryToGetConnect");
        }
        return null;
    }

    /**
     * Sends items as a form-encoded body rather than JSON. Returns null on any exception,
     * including a null items object failing in toQueryString.
     */
    static HttpResponse post(ErrorReporter errorReporter, JSONObject items, String urlString, List<Pair<String, String>> headers) {
        String response = "";
        HttpURLConnection urlConnection;

        try {
            Logger.logDebug("POST->" + urlString);

            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(15000);
            for (Pair<String, String> header : headers)
                urlConnection.setRequestProperty(header.first, header.second);
            // Output must be enabled before getOutputStream, or the body cannot be written.
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(toQueryString(items));
            writer.flush();
            // The body must be fully flushed and closed before getResponseCode, which sends the
            // request and waits for the reply.
            writer.close();
            os.close();

            InputStream inputStream;
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                inputStream = urlConnection.getInputStream();
            else
                inputStream = urlConnection.getErrorStream();

            if (inputStream != null)
                response = readStream(inputStream);
            return new HttpResponse(urlConnection.getResponseCode(), CommonUtils.fixJsonNulls(response));
        } catch (ProtocolException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 14101 ------>>>", 5);
            errorReporter.report(e, TAG, "tryToPostConnect");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 12102 ------>>>", 5);
            errorReporter.report(e, TAG, "tryToPostConnect");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 13102 ------>>>", 5);
            errorReporter.report(e, TAG, "tryToPostConnect");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 15103 ------>>>", 5);
            errorReporter.report(e, TAG, "tryToPostConnect");
        }
        return null;
    }

    /**
     * Returns the open 200 stream, which the caller must close, or null for an empty URL, a
     * non-200 code or an exception. Unlike get and post, failures here are not written to
     * errorReporter.
     */
    public static InputStream download(String url) {
        InputStream inputStream = null;
        if (url == null || "".equals(url) || url.length() == 0)
            return null;
        try {
            Logger.logDebug("Download-->" + url);
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                return inputStream;
            }
            // The error body is drained only to build a log line; the caller still gets null.
            inputStream = connection.getErrorStream();

            String errorLog = "Code:" + connection.getResponseCode() + ",message:" + connection.getResponseMessage() + ",url:" + url + ",error:";
            if (inputStream != null)
                errorLog += readStream(inputStream);

            Logger.logDebug(errorLog, 5);
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 12100 ------>>>", 5);
        } catch (ProtocolException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 14100 ------>>>", 5);

        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 13100 ------>>>", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Builds "k1=v1&k2=v2" with both sides URL-encoded as UTF-8. For example {"a":"x y"} gives
     * "a=x+y". An empty object gives "". The key order follows JSONObject iteration.
     */
    private static String toQueryString(JSONObject items) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Iterator iter = items.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            Object value = items.get(key);
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // Nested objects and arrays are sent as their JSON text, encoded.
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        Logger.logDebug("items->" + result.toString(), 1);
        return result.toString();
    }

    /**
     * Each line gets a trailing '\n', so a one-line body "ok" becomes "ok\n". A read error keeps
     * the lines read so far, and the stream is always closed.
     */
    private static String readStream(InputStream is) {
        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
