/*
 * Downloads remote content over HTTP on background AsyncTasks. loadImage first checks for internet
 * access, then passes the downloaded stream to ResourceFileManager to be saved and unzipped, and
 * returns nothing. loadImageView decodes the stream at reduced size and, back on the main thread,
 * shows it in an ImageView and then runs an optional callback. Neither path reports failure to its
 * caller.
 */
package com.dallero.sdk.data.network.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dallero.sdk.common.ErrorReporter;
import com.dallero.sdk.ads.SyncCallback;
import com.dallero.sdk.download.network.http.HttpClient;
import com.dallero.sdk.download.network.http.NetworkUtils;
import com.dallero.sdk.storage.ResourceFileManager;

import java.io.InputStream;

public class ImageLoader {
    /**
     * With no internet access this does nothing. Otherwise the download runs asynchronously, so
     * the method returns before anything is saved.
     */
    public static void loadImage(Context context, String url, ErrorReporter logger, ConnectivityManager connectivityManager) {
        final String _url = url;
        final ErrorReporter _logger = logger;
        if (NetworkUtils.hasInternetAccess(connectivityManager, logger)) {
            cacheImage(context, _url, _logger);
        }
    }

    public static void loadImageView(final ErrorReporter reporter, final String url,
                                     final ImageView imageView, final SyncCallback callback) {
        // doInBackground runs off the UI thread and onPostExecute runs on it, which is why the
        // ImageView is touched only in onPostExecute.
        AsyncTask<Void, Void, Bitmap> imageDownloader = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                InputStream content = HttpClient.download(reporter, url);
                if (content != null) {
                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    // A sample size of 4 keeps every fourth pixel in each dimension. A 2000x1000
                    // image decodes to 500x250, about one sixteenth of the memory.
                    bfo.inSampleSize = 4;
                    return BitmapFactory.decodeStream(content, null, bfo);
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A null bitmap, from a failed download or an undecodable stream, leaves the view
                // unchanged and skips the callback.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setEnabled(true);
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }
        };
        imageDownloader.execute();
    }

    private static void cacheImage(final Context context, final String url, final ErrorReporter reporter) {
        AsyncTask<Void, Void, String> imageDownloader = new AsyncTask<Void, Void, String>() {
            // The stream is handed to saveAndUnzipResources, so the download is treated as an
            // archive. Null is returned because no result is read.
            protected String doInBackground(Void... params) {
                InputStream content = HttpClient.download(reporter, url);
                if (content != null) {
                    ResourceFileManager.saveAndUnzipResources(context, content);
                }
                return null;
            }
        };
        imageDownloader.execute();
    }
}
