/*
 * Fetches a start-picture URL as text and writes it via ResourceFileManager under the URL's last
 * path segment. download skips the fetch when getStartPicFile already returns a file for that
 * name. getFile resolves the same name, so both agree on which file belongs to a URL.
 */
package com.dallero.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.ha.http.HttpConnector;
import com.dallero.sdk.storage.ResourceFileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Downloader {

    /**
     * Returns whatever getStartPicFile gives for the name. download treats null as "not yet
     * downloaded".
     */
    public static File getFile(Context context, String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        return ResourceFileManager.getStartPicFile(context, name);
    }


    public static void download(Context context, String url, ErrorReporter errorReporter) {
        // Example: a URL ending in "/img/start.png" gives the name "start.png". A URL without "/"
        // is used whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (ResourceFileManager.getStartPicFile(context, fileName) == null) {
            Logger.logHiddenAt("downloading....", Logger.DEBUG);
            new FileDownloader(context, errorReporter, url, fileName).execute();
        } else {
            Logger.logHiddenAt("file already exist", Logger.DEBUG);
        }
    }


    /**
     * Static nested task, so it keeps only the fields it is given and no reference to an enclosing
     * instance.
     */
    private static class FileDownloader extends AsyncTask<Void, Void, String> {

        @SuppressLint("StaticFieldLeak")
        private Context context;
        private ErrorReporter errorReporter;
        private String url;
        private String fileName;

        FileDownloader(Context context, ErrorReporter errorReporter, String url, String fileName) {
            this.context = context;
            this.errorReporter = errorReporter;
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Starts as "", so when no stream is obtained an empty string is returned and an empty
            // file is written. Only a read error, which makes readStream return null, skips the
            // write.
            String content = "";
            InputStream iS = HttpConnector.download(errorReporter, url);
            if (iS != null) content = readStream(iS);
            return content;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            if (content == null) return;
            // Runs on the main thread after the download. The directory argument is null here,
            // unlike CreativeDownloader's calls, which pass a subdirectory.
            ResourceFileManager.writeTextToFile(context, null, fileName, content);
        }
    }


    /**
     * Joins lines without separators, so line breaks in the content are lost. A read error returns
     * null. The stream is always closed.
     */
    private static String readStream(InputStream iS) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader(iS));
            String line;
            while ((line = bReader.readLine()) != null)
                sb.append(line);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (iS != null) iS.close();
            } catch (IOException e) {
                Logger.logHiddenAt(e.getMessage(), Logger.ERROR);
            }
        }
        return sb.toString();
    }

}
