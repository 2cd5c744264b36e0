/*
 * Provides blocking HTTP helpers over HttpURLConnection: fetchString and openStream for GET, and
 * postJson for a form-encoded POST. None of them throws. A non-200 reply or any exception makes
 * them return null, and the status, message, URL and error body go to ErrorReporter. encodeForm
 * turns a JSONObject into a form body, and readStream drains error bodies for those reports. They
 * block the calling thread; the callers shown run them inside AsyncTask.doInBackground.
 */
package com.dallero.sdk.net;

import android.content.Context;
import android.util.Log;

import com.dallero.sdk.Ha.ErrorReporter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

//this class is responsible for doing http requests

public class HttpRequester {

    /**
     * Package-private, used by InternetChecker. Returns the body text on HTTP 200 and null
     * otherwise.
     */
    static String fetchString(final Context context, String urlString) {
        // Stays null on any failure. It is also null for a 200 reply with an empty body, because
        // the loop below never runs.
        String response = null;
        try {
            URL url = new URL(urlString);

            HttpURLConnection httpConn;
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("GET");
            // Only a read timeout of 15 seconds is set for this GET.
            httpConn.setReadTimeout(15000);

            httpConn.connect();

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpConn.getInputStream();

                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line, the last included, gets '\n' appended, and readLine strips
                    // "\r\n" endings. A body of "ok" comes back as "ok\n".
                    response = (response == null ? "" : response) + line + '\n';
                }
            } else {
                // getErrorStream can be null when the server sent no error body; the report then
                // ends with an empty error text.
                InputStream inputStream = httpConn.getErrorStream();
                String error = "";
                if (inputStream != null)
                    error = readStream(context, inputStream);

                // The report reads like "Code:404,message:Not Found,url:<urlString>,error:<body>".
                ErrorReporter.getInstance(context).report("Code:" + httpConn.getResponseCode()
                        + ",message:" + httpConn.getResponseMessage()
                        + ",url:" + urlString
                        + ",error:" + error);
            }

        } catch (MalformedURLException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 12101 ------>>>");
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "fetchString");
        } catch (IOException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 13101 ------>>>");
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "fetchString");
        } catch (Exception e){
            // Any other runtime exception is also reported, and null is returned.
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "fetchString");
        }
        return response;
    }


    /**
     * Sends jsonDataObj as form fields and returns the body on HTTP 200, or null otherwise.
     */
    public static String postJson(final Context context, JSONObject jsonDataObj, String urlString) {
        String response = null;
        try {
            URL url = new URL(urlString);

            HttpURLConnection httpConn;
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("POST");
            // Allows 20 seconds to connect and 15 seconds per read.
            httpConn.setConnectTimeout(20000);
            httpConn.setReadTimeout(15000);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);

            // The body is sent form-encoded, not as JSON text, so the server receives key=value
            // pairs.
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream os = httpConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // encodeForm can throw JSONException. The final catch-all reports it, and null is
            // returned.
            writer.write(encodeForm(jsonDataObj));

            // The writer is flushed and closed before getResponseCode, so the whole body is sent
            // before the reply is read.
            writer.flush();
            writer.close();
            os.close();

            int responseCode = httpConn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpConn.getInputStream();

                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Builds the text the same way as fetchString: each line ends with '\n', and
                    // an empty body leaves null.
                    response = (response == null ? "" : response) + line + '\n';
                }

            } else {
                InputStream inputStream = httpConn.getErrorStream();
                String error = "";
                if(inputStream!= null)
                    error = readStream(context, inputStream);

                ErrorReporter.getInstance(context).report("Code:" + httpConn.getResponseCode()
                        + ",message:" + httpConn.getResponseMessage()
                        + ",url:" + urlString
                        + ",error:" + error);
            }

        } catch (ProtocolException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 14101 ------>>>");
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "postJson");
        } catch (MalformedURLException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 12102 ------>>>");
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "postJson");
        } catch (IOException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 13102 ------>>>");
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "postJson");
            e.printStackTrace();
        }catch (Exception e){
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 15103 ------>>>");
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "postJson");
        }
        return response;
    }

    /**
     * On HTTP 200 it returns the connection's live input stream, which the caller must read and
     * close. Otherwise it returns null.
     */
    public static InputStream openStream(final Context context, String urlString) {
        InputStream inputStream = null;
        try {
            URL url = new URL(urlString);

            HttpURLConnection connection;
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);

            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The stream is returned directly. The connection stays open here until the caller
                // finishes with the stream.
                return connection.getInputStream();

            } else {
                inputStream = connection.getErrorStream();
                String error = "";
                if (inputStream != null)
                    error = readStream(context, inputStream);

                ErrorReporter.getInstance(context).report("Code:" + connection.getResponseCode() + ","
                        + "message:" + connection.getResponseMessage() + ","
                        + "url:" + urlString
                        + ",error:" + error);
                // The error stream has already been consumed and closed by readStream, so null is
                // returned explicitly instead.
                return null;
            }

        } catch (MalformedURLException e){
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 12100 ------>>>");
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "openStream");
        } catch (ProtocolException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 14100 ------>>>");
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "openStream");
        } catch (IOException e){
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 13100 ------>>>");
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "openStream");
        } catch (Exception e){
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "openStream");
        }
        return inputStream;
    }

    /**
     * Joins the fields as key=value pairs in the order jsonObject.keys() yields them, each side
     * URL-encoded as UTF-8. For example, {"a":"x y","n":5} becomes "a=x+y&n=5". An empty object
     * gives "". Nested objects are sent as their JSON text.
     */
    public static String encodeForm(JSONObject jsonObject) throws JSONException, UnsupportedEncodingException {
        StringBuilder formBody = new StringBuilder();
        boolean first = true;

        Iterator<?> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = jsonObject.get(key);
            // The first flag puts '&' only between pairs, never before the first one.
            if (first)
                first = false;
            else
                formBody.append("&");

            formBody.append(URLEncoder.encode(key, "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return formBody.toString();

    }

    /**
     * Reads the whole stream as lines joined with '\n', using the platform default charset. If
     * reading fails partway, the text read so far is still returned.
     */
    private static String readStream(final Context context, InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = rd.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            ErrorReporter.getInstance(context).report(e, "HttpRequester", "readStream");
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in finally whether reading succeeded or not. A failure to
                // close is reported but not rethrown.
                is.close();
            } catch (IOException e) {
                ErrorReporter.getInstance(context).report(e, "HttpRequester", "readStream");
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
