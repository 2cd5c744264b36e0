/*
 * Fetches an image off the main thread with an AsyncTask and hands the decoded Bitmap to the
 * callback in onPostExecute, which AsyncTask runs on the UI thread.
 */
package com.dallero.sdk.nativead.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dallero.sdk.nativead.network.HttpConnector;
import com.dallero.sdk.nativead.hA.BitmapCallback;

import java.io.InputStream;

public class ImageDownloader {
    public static void download(final String url, final BitmapCallback callback) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                final InputStream is = HttpConnector.download(url);
                if (is != null) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // decodeStream returns null when the bytes are not a decodable image, so the
                    // callback can receive null even after a successful download.
                    return BitmapFactory.decodeStream(is, null, options);
                }
                // No stream from HttpConnector.download still reaches the callback, as a null
                // bitmap.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                callback.onBitmapLoaded(bitmap);
            }
        }.execute();
    }
}
