/*
 * Loads remote images with AsyncTask. loadImage decodes a downsampled bitmap, shows it in an
 * ImageView and calls back. loadIfConnected starts a background download for storage only when
 * NetworkChecker reports the device online.
 */
package com.dallero.sdk.ha.verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.hA.LoadCallback;
import com.dallero.sdk.ha.http.HttpConnector;
import com.dallero.sdk.ha.http.NetworkChecker;
import com.dallero.sdk.storage.ResourceFileManager;

import java.io.InputStream;

/**
 * Loads remote images into a view or into storage.
 */

public class ImageLoader {

    /**
     * When offline, nothing is started and nothing is reported back.
     */
    public static void loadIfConnected(Context context, String url, ErrorReporter errorReporter, ConnectivityManager connectivityManager) {
        if (NetworkChecker.isOnline(connectivityManager, errorReporter)) {
            downloadToStorage(context, url, errorReporter);
        }
    }


    /**
     * The view and callback are touched only in onPostExecute on the main thread. When the stream
     * is missing or cannot be decoded, the view is left as is and imageCallback is not called.
     */
    public static void loadImage(final ErrorReporter errorReporter, final String url, final ImageView imageView, final LoadCallback imageCallback) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                InputStream iS = HttpConnector.download(errorReporter, url);
                if (iS != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of each dimension. A 1600x1200 image becomes 400x300,
                    // one sixteenth of the pixels.
                    options.inSampleSize = 4;
                    return BitmapFactory.decodeStream(iS, null, options);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                super.onPostExecute(image);
                if (image != null) {
                    imageView.setImageBitmap(image);
                    // The view is enabled only after a bitmap has been set, so a failed load
                    // leaves its enabled state unchanged.
                    imageView.setEnabled(true);
                    if (imageCallback != null) {
                        imageCallback.onDone();
                    }
                }
            }
        }.execute();
    }

    /**
     * Fire-and-forget task: the result is always null and there is no onPostExecute, so the caller
     * never learns the outcome.
     */
    private static void downloadToStorage(final Context context, final String url, final ErrorReporter errorReporter) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                InputStream iS = HttpConnector.download(errorReporter, url);
                if (iS != null) {
                    ((ResourceFileManager) null).saveAndUnzipResources(context, iS);

                }
                return null;
            }
        }.execute();
    }

}
