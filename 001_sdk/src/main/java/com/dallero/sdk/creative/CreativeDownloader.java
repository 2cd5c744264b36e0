/*
 * Downloads a creative's main text file and its media files into the app cache, rewrites media
 * URLs inside that text to local absolute paths, and writes the rewritten text to disk. download
 * starts a TextDownloadTask for the main file, and its main-thread callback appends the text to
 * localPaths and calls downloadMediaFiles with downloadedCount as the slot index.
 * downloadMediaFiles starts a FileDownloadTask for each media file that is not already cached. It
 * rewrites the slot through replaceLocalPath as each file becomes available, and writes the slot
 * out once a shared remaining counter reaches zero. The counters and localPaths persist across
 * download calls on one instance.
 */
package com.dallero.sdk.creative;

import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.download.model.CreativeItem;
import com.dallero.sdk.download.network.http.HttpClient;
import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.util.AppUtils;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CreativeDownloader {

    private Context context;
    private ErrorReporter logger;
    /**
     * When non-empty, this suffix is inserted before the extension of each link and file name,
     * e.g. suffix "_hd" turns "a.png" into "a_hd.png"; nothing here sets it, so names are used as
     * they stand.
     */
    private String fileSuffix = "";
    /**
     * Index of the next localPaths slot; it is incremented only after a successful text download
     * adds a slot, so it tracks localPaths.size().
     */
    private int downloadedCount;
    /**
     * Number of main-file downloads started, checked against the configured download count so
     * further creatives are skipped once the cap is reached; creatives whose main file is already
     * cached do not count.
     */
    private int pendingCount;

    private File cacheDirectory;
    private String TAG = "CreativeDownloader";
    /**
     * One entry per downloaded main text, rewritten in place as its media files become available
     * locally.
     */
    ArrayList<String> localPaths;

    interface TextCallback {
        void onTextReady(String data);
    }

    interface FileCallback {
        void onFileReady(File file);
    }

    CreativeDownloader(Context parent, ErrorReporter logger, int networkType) {
        context = parent;
        this.logger = logger;
        downloadedCount = 0;
        pendingCount = 0;
        localPaths = new ArrayList<>(4);
    }

    private void downloadMediaFiles(final CreativeItem item, final File subdir, final File htmlParent, String mainDownloadedFile, final int index) {
        // One-element arrays let the anonymous callbacks update these values; remaining starts at
        // the media count and drops by one per media file, whether it was cached, downloaded or
        // failed.
        final int[] remaining = {item.getMediaFiles().size()};
        final String[] finalName = new String[1];
        for (int i = 0; i < item.getMediaFiles().size(); i++) {
            final int position = i;
            String mediaLink = item.getMediaFiles().get(i);
            if (!"".equals(fileSuffix)) {
                String fileExt = mediaLink.substring(mediaLink.lastIndexOf("."));
                mediaLink = mediaLink.replace(fileExt, fileSuffix + fileExt);
                mainDownloadedFile = mainDownloadedFile.replace(".", fileSuffix + ".");
            }
            final String mainFileName = mainDownloadedFile;
            finalName[0] = mainFileName;
            String mediaFileName = getFileName(mediaLink);
            File mediaFile = new File(subdir, mediaFileName);
            Logger.logIfEnabled(item.getCreativeId()
                    + " //" + position
                    + " //" + mediaLink
                    + " //" + mediaFileName
                    + " //" + subdir);

            // Existing files are not downloaded again; their URLs are rewritten to the local path.
            if (!mediaFile.exists()) {
                final String url = mediaLink;
                new FileDownloadTask(context, subdir, mediaLink, mediaFileName, new FileCallback() {
                    @Override
                    public void onFileReady(File downloadedFile) {
                        // A null file means the download or copy failed; the URL then stays
                        // unreplaced in the text, but the counter is still decremented so the text
                        // is still written.
                        if (downloadedFile != null) {
                            // File downloaded
                            replaceLocalPath(downloadedFile, url, localPaths.get(index), index);
                        }
                        // The text is written when the last pending media download finishes.
                        remaining[0]--;
                        if (remaining[0] == 0) {
                            ResourceFileManager.writeTextToFile(context, htmlParent,
                                    finalName[0], localPaths.get(index));
                        }
                    }
                }).execute();
            } else {
                replaceLocalPath(mediaFile, mediaLink, localPaths.get(index), index);
                remaining[0]--;
            }
        }
        // Covers the case where nothing had to be downloaded, including an empty media list.
        // Callbacks arrive through the main thread's queue after this loop returns, so whenever a
        // download is pending remaining is above zero here and only the last callback writes.
        if (remaining[0] == 0) {
            ResourceFileManager.writeTextToFile(context, htmlParent,
                    mainDownloadedFile, localPaths.get(index));
        }
    }

    private void replaceLocalPath(File localFile, String url, String file, int index) {
        String filePath = localFile.getAbsolutePath();
        String newString = file.replace(url, filePath);
        localPaths.set(index, newString);
    }

    private String getFileName(String link) {
        int pos = link.lastIndexOf("/");
        return link.substring(pos + 1);
    }

    /**
     * readLine drops line breaks, so the returned text is one joined line; on an IO error null
     * is returned.
     */
    private String readStream(InputStream responseStream) {
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(responseStream));
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            AppUtils.reportException(context, e, TAG, "readResponse");
            return null;
        } finally {
            // The stream is closed in finally, so it is released whether the read succeeded or
            // failed.
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    AppUtils.reportException(context, e, TAG, "readResponse");
                }
            }
        }

        String result = stringBuilder.toString();
        return result;
    }

    /**
     * Skips the creative when the cap is reached or when its main file is already cached;
     * otherwise the main download runs asynchronously and this method returns at once.
     */
    public void download(final CreativeItem item, ConfigPrefs configPrefs) {

        ResourceFileManager resourceFileManager = new ResourceFileManager();
        if (pendingCount < configPrefs.getDownloadCount()) {

            // Folder of this creative, holding the main file and its media subfolders
            cacheDirectory = resourceFileManager.getCacheFile(context, item.getCreativeId() + "");

            if (!cacheDirectory.exists()) {
                // mkdir creates only the last directory level, so the parent returned by the cache
                // lookup must already exist.
                cacheDirectory.mkdir();
            }
            // Folder to store the main file
            final File fileSubdir = resourceFileManager.getFileSubdir(cacheDirectory);
            final File assetsDir = resourceFileManager.getAssetsDir(cacheDirectory);

            String mainFileName = getFileName(item.getCreativeLink());
            String mainFileLink = item.getCreativeLink();
            if (!"".equals(fileSuffix)) {
                int pos = item.getCreativeLink().lastIndexOf(".");
                String fileExt = item.getCreativeLink().substring(pos);
                mainFileLink = item.getCreativeLink().replace(fileExt, fileSuffix + fileExt);
                mainFileName = mainFileName.replace(".", fileSuffix + ".");
            }

            File mainFile = new File(fileSubdir, mainFileName);
            if (!mainFile.exists()) {
                pendingCount++;
                final String localName = mainFileName;
                new TextDownloadTask(context, mainFileLink, new TextCallback() {
                    @Override
                    public void onTextReady(String data) {
                        // A failed main download adds no slot and leaves downloadedCount
                        // unchanged, so later creatives keep aligned indexes.
                        if (data == null) {
                            return;
                        }
                        localPaths.add(data);
                        // Called before the increment, so the index passed is the slot just added
                        // for this creative.
                        downloadMediaFiles(item, assetsDir, fileSubdir, localName, downloadedCount);
                        downloadedCount++;
                    }
                }).execute();
            }
        }
    }

    private class FileDownloadTask extends AsyncTask<Void, Void, File> {
        private Context context;
        private String url;
        private File targetFile;
        private String fileName;
        private FileCallback callback;

        public FileDownloadTask(Context c, File file, String url, String fileName, FileCallback callback) {
            this.context = c;
            this.url = url;
            this.targetFile = file;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        protected File doInBackground(final Void... params) {
            // Runs on a worker thread; a null stream means the request failed, and it is passed on
            // as a null file.
            InputStream responseStream = HttpClient.download(logger, url);
            if (responseStream == null) {
                return null;
            }
            return ResourceFileManager.copyStreamToFile(context, targetFile, fileName, responseStream);
        }

        @Override
        protected void onPostExecute(File outFile) {
            super.onPostExecute(outFile);
            // Runs on the main thread, which the media callbacks depend on to update their shared
            // counter without locking.
            callback.onFileReady(outFile);
        }
    }

    private class TextDownloadTask extends AsyncTask<Void, Void, String> {
        private String url;
        private TextCallback callback;

        TextDownloadTask(Context c, String url, TextCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(final Void... params) {
            // A failed request yields null, which is not added to localPaths.
            String response = null;
            InputStream responseStream = HttpClient.download(logger, url);
            if (responseStream != null) {
                response = readStream(responseStream);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);
            callback.onTextReady(html);
        }
    }
}
