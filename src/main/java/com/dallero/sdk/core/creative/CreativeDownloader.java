/*
 * Downloads each creative's text body and its media files into a per-creative cache directory,
 * then rewrites every media link in the body to the absolute path of the local copy and writes the
 * body to disk. downloadCreative starts a StringFetcher for the body. Its callback appends the
 * body to resultPaths and calls downloadMediaFiles with the matching index. downloadMediaFiles
 * fetches the missing media with FileFetcher tasks and patches that resultPaths entry. A counter
 * per creative decides when the finished body is written. The callbacks run in
 * AsyncTask.onPostExecute on the main thread, so the updates they make to resultPaths and
 * fileIndex do not interleave.
 */
package com.dallero.sdk.core.creative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.ha.hA.CreativeItem;
import com.dallero.sdk.ha.http.HttpConnector;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A helper class to download the creative item
 * and its media files and replace the string path to the file
 * in saved file located in cache folder
 */

public class CreativeDownloader {

    /**
     * Log tag passed to Utils.logError when reading a stream fails.
     */
    private String tag = "CreativeDownloader";
    private Context context;
    private ErrorReporter errorReporter;
    /**
     * Index in resultPaths for the next successfully fetched body. It is advanced only after a
     * body has been appended, so it equals the position just appended.
     */
    private int fileIndex;
    /**
     * When not empty, inserted before the extension of each link and file name. While it is "",
     * links and names are used as given.
     */
    private String suffix = "";
    /**
     * Counts body fetches started. It is incremented and never decremented here, so together with
     * configPrefs.getDownloadCount() it caps how many bodies one downloader ever starts.
     */
    private int pending;
    private int cacheSize;
    /**
     * Overwritten by every downloadCreative call, so the callbacks use the locals linkDir and
     * assetsDir captured per creative rather than this field.
     */
    private File currentDir;

    /**
     * Holds the fetched bodies in the order their fetches complete, one entry per non-null body.
     * replacePath rewrites each entry in place as media files arrive.
     */
    ArrayList<String> resultPaths;

    CreativeDownloader(Context context, ErrorReporter errorReporter, int cacheSize) {
        this.context = context;
        this.errorReporter = errorReporter;
        this.fileIndex = 0;
        this.pending = 0;
        this.cacheSize = cacheSize;
        resultPaths = new ArrayList<>(4);
    }


    /**
     * Does nothing once the cap from configPrefs is reached, or when the body file already exists
     * in the link subdirectory. Otherwise it starts an asynchronous fetch and returns at once.
     */
    public void downloadCreative(final CreativeItem item, ConfigPrefs configPrefs) {
        final ResourceFileManager fileHelper = new ResourceFileManager();

        if (pending < configPrefs.getDownloadCount()) {
            currentDir = fileHelper.getCacheFile(context, "" + item.getCreativeId());
            if (!currentDir.exists()) currentDir.mkdir();
            final File linkDir = fileHelper.getFileSubdir(currentDir);
            final File assetsDir = fileHelper.getAssetsDir(currentDir);

            String fileName = fileNameOf(item.getCreativeLink());
            String link = item.getCreativeLink();
            // Example with suffix "_x": link ".../ad.html" gives extension ".html" and becomes
            // ".../ad_x.html", and fileName "ad.html" becomes "ad_x.html". The link must contain a
            // dot here, because substring(-1) throws. replace changes every occurrence of the
            // extension and every dot in the name.
            if (!"".equals(suffix)) {
                int dotIndex = item.getCreativeLink().lastIndexOf(".");
                String extension = item.getCreativeLink().substring(dotIndex);
                link = item.getCreativeLink().replace(extension, suffix + extension);
                fileName = fileName.replace(".", suffix + ".");
            }

            // A body file already on disk means this creative was cached before, so neither the
            // body nor its media are fetched again.
            if (!new File(linkDir, fileName).exists()) {
                // Counted when the fetch starts, not when it succeeds, so failed fetches still use
                // up the cap.
                pending++;

                final String finalFileName = fileName;
                new StringFetcher(context, link, new StringCallback() {
                    @Override
                    public void onResult(String content) {
                        // A null body is neither appended nor given an index, which keeps
                        // fileIndex equal to the position of the last appended entry.
                        if (content == null) return;
                        resultPaths.add(content);

                        // Receives the current fileIndex, which is the position just appended. The
                        // index is advanced afterwards for the next body.
                        downloadMediaFiles(item, assetsDir, linkDir, finalFileName, fileIndex);
                        fileIndex++;
                    }
                }).execute();
            }
        }
    }


    /**
     * Gets each media file of a creative into assetsDir and substitutes its local path into
     * resultPaths.get(index). Files already present are substituted immediately, and missing ones
     * through FileFetcher callbacks. The body is written to linkDir exactly once: here when
     * nothing is left pending, otherwise in the last callback.
     */
    private void downloadMediaFiles(final CreativeItem item, final File assetsDir, final File linkDir, String fileName, final int index) {
        // Single-element arrays so the anonymous callbacks can decrement and read shared values.
        // The count starts at the number of media files and drops once per file, whether it was
        // found on disk or its download finished.
        final int[] remaining = {item.getMediaFiles().size()};
        final String[] lastFileName = new String[1];
        for (int i = 0; i < item.getMediaFiles().size(); i++) {
            String link = item.getMediaFiles().get(i);

            if (!"".equals(suffix)) {
                // Same suffix insertion as for the body link. The link needs a dot, or
                // substring(-1) throws.
                int dotIndex = link.lastIndexOf(".");
                String extension = link.substring(dotIndex);
                link = link.replace(extension, suffix + extension);
                fileName = fileName.replace(".", suffix + ".");
            }

            // Kept for the deferred write in the callback, which runs after the loop has finished.
            lastFileName[0] = fileName;
            // The local name is the last path segment of the link, so two links ending in the same
            // name share one file in assetsDir.
            final String fileNameWithExtension = fileNameOf(link);

            final File mediaFile = new File(assetsDir, fileNameWithExtension);
            Logger.logHidden(item.getCreativeId() + " //" + i + " //" + link + " //" + fileNameWithExtension + " //" + assetsDir);

            // Media files already on disk are not fetched; their links are replaced all the same.
            if (!mediaFile.exists()) {

                final String finalLink = link;

                new FileFetcher(context, assetsDir, link, fileNameWithExtension, new FileCallback() {
                    @Override
                    public void onFile(File file) {
                        // A failed download (null) leaves that link unchanged in the body but
                        // still counts toward remaining, so the body is still written.
                        if (file != null) {
                            replacePath(file, finalLink, resultPaths.get(index), index);
                        }
                        // The body is written when the last pending media file completes.
                        if (--remaining[0] == 0) {
                            ResourceFileManager.writeTextToFile(context, linkDir, lastFileName[0], resultPaths.get(index));
                        }
                    }
                }).execute();
            } else {
                replacePath(mediaFile, link, resultPaths.get(index), index);
                remaining[0]--;
            }
        }
        // This method runs inside onPostExecute on the main thread, so no FileFetcher callback can
        // run before this check. The count is 0 here only when every media file was already on
        // disk or the list was empty; then the body is written now and no callback writes it.
        if (remaining[0] == 0) {
            ResourceFileManager.writeTextToFile(context, linkDir, fileName, resultPaths.get(index));
        }
    }


    /**
     * String.replace swaps every occurrence of the link in the stored body. For example, "a/b.png"
     * appearing twice becomes the absolute path of b.png in both places.
     */
    private void replacePath(File file, String link, String adInfo, int index) {
        resultPaths.set(index, adInfo.replace(link, file.getAbsolutePath()));

    }


    /**
     * Returns the text after the last "/". "a/b/c.mp4" gives "c.mp4", a link without "/" is
     * returned whole, and a trailing "/" gives "".
     */
    private String fileNameOf(String link) {
        return link.substring(link.lastIndexOf("/") + 1);
    }


    /**
     * Reads the stream as text with lines joined without separators; on a read error null is
     * returned. The stream is always closed.
     */
    private String readStream(InputStream iS) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader(iS));
            String line;
            while ((line = bReader.readLine()) != null)
                sb.append(line);
        } catch (IOException e) {
            Utils.logError(context, e, tag, "readResponse");
            return null;
        } finally {
            try {
                if (iS != null) iS.close();
            } catch (IOException e) {
                Utils.logError(context, e, tag, "readResponse");
            }
        }
        return sb.toString();
    }


    /**
     * Fetches a URL as text; an unreachable URL or a read error yields null, which the callback
     * skips.
     */
    private class StringFetcher extends AsyncTask<Void, Void, String> {

        @SuppressLint("StaticFieldLeak")
        private Context context;
        private String url;
        private StringCallback callback;

        StringFetcher(Context context, String url, StringCallback callback) {
            this.context = context;
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String content = null;
            // Runs on the background thread. A null stream skips reading and returns null.
            InputStream iS = HttpConnector.download(CreativeDownloader.this.errorReporter, url);
            if (iS != null) content = readStream(iS);
            return content;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            // Runs on the main thread, where the CreativeDownloader callback updates shared state.
            callback.onResult(content);
        }
    }

    /**
     * Receives the body text, or null when the fetch or read failed.
     */
    interface StringCallback {
        void onResult(String result);
    }


    /**
     * Downloads a URL into targetDir under fileName on a background thread and reports the
     * resulting File, or null when no stream was obtained, to the callback on the main thread.
     */
    private class FileFetcher extends AsyncTask<Void, Void, File> {

        private Context context;
        private String url;
        private File targetDir;
        private String fileName;
        private FileCallback callback;

        public FileFetcher(Context context, File targetDir, String url, String fileName, FileCallback callback) {
            this.context = context;
            this.url = url;
            this.targetDir = targetDir;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        protected File doInBackground(Void... voids) {
            InputStream iS = HttpConnector.download(CreativeDownloader.this.errorReporter, url);
            if (iS == null) return null;
            // Passes through whatever ResourceFileManager.copyStreamToFile returns. The callback
            // checks it for null.
            return ResourceFileManager.copyStreamToFile(context, targetDir, fileName, iS);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            callback.onFile(file);
        }

    }

    /**
     * Receives the saved file, or null when the download failed.
     */
    interface FileCallback {
        void onFile(File file);
    }
}
