/*
 * Downloads images through HttpClient.fetchStream off the UI thread. preloadImage goes through
 * ServerGate and, only on result 5001, passes the downloaded stream to
 * ResourceCache.extractArchive. loadImage skips the gate, decodes the image at reduced size and,
 * back on the UI thread, puts it into the given ImageView.
 */
package com.dallero.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.storage.ResourceCache;
import com.dallero.sdk.storage.SettingsStore;
import com.dallero.sdk.network.core.HttpClient;
import com.dallero.sdk.network.core.ServerGate;
import com.dallero.sdk.network.core.ServerResultListener;

import java.io.InputStream;

public class ImageLoader {

    public static void preloadImage(final Context context, final String url) {
        ServerGate.checkServer(context, new ServerResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 5001)
                    cacheImage(context, url);
            }
        });
    }

    /**
     * No server gate check is made here, so the fetch runs regardless of ServerGate.
     */
    public static void loadImage(final Context context, final String url, final ImageView imageView, boolean flag, final ProgressBar pb) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                InputStream is = HttpClient.fetchStream(context, url);
                Bitmap bitmap = null;
                if (is != null) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 4 decodes each side at a quarter, e.g. 800×600 becomes
                    // 200×150, or one sixteenth of the pixels.
                    options.inSampleSize = 4;

                    bitmap = BitmapFactory.decodeStream(is, null, options);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                super.onPostExecute(image);

                // The show-ad flag is cleared and the progress bar hidden whether or not decoding
                // produced a bitmap.
                SettingsStore.setShowAd(context, false);

                if (pb != null)
                    pb.setVisibility(View.GONE);

                // On a null bitmap the ImageView keeps its previous image and is not enabled.
                if (image != null) {
                    imageView.setImageBitmap(image);
                    imageView.setEnabled(true);
                }
            }
        }.execute();
    }

    private static void cacheImage(final Context context, final String url) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                InputStream inputStream = HttpClient.fetchStream(context, url);
                // A null stream means nothing is cached, and no retry is made.
                if (inputStream != null) {
                    ResourceCache.extractArchive(context, inputStream);
                }
                // The result is always null, and there is no onPostExecute, so callers get no
                // signal when caching ends.
                return null;
            }
        }.execute();
    }
}
