/*
 * Fetches remote images on AsyncTask background threads and handles the results on the main
 * thread. fetchIfOnline first runs InternetChecker, and only a 5001 result starts a download whose
 * stream goes to NetworkChecker.cacheStream. loadImageInto decodes the stream at reduced
 * resolution and places it in an ImageView. It also hides an optional progress bar and clears the
 * image-loading flag in SdkPreferences.
 */
package com.dallero.sdk.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.net.HttpRequester;
import com.dallero.sdk.net.InternetChecker;
import com.dallero.sdk.net.ResultCallback;
import com.dallero.sdk.util.NetworkChecker;
import com.dallero.sdk.util.SdkPreferences;

import java.io.InputStream;

public class ImageLoader {

    public static void fetchIfOnline(final Context context, final String url) {
        // Any result code other than 5001 ends the call without downloading.
        InternetChecker.checkInternet(context, new ResultCallback() {
            @Override
            public void onResult(int internetStatus) {
                // 5001: internet reachable
                if (internetStatus == 5001)
                    downloadAndCache(context, url);
            }
        });
    }

    public static void loadImageInto(final Context context, final String link, final ImageView imageView,
                              final boolean autoDisable,
                              final ProgressBar progressBar,
                              boolean enabled) {
        final boolean[] viewEnabled = {enabled};
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // openStream gives null on a non-200 reply or a request error. In that case no
                // bitmap is produced.
                InputStream inputStream = HttpRequester.openStream(context, link);
                if (inputStream != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 4 divides each dimension by 4. An 800x600 image decodes to
                    // 200x150, one sixteenth of the pixels.
                    options.inSampleSize = 4;

                    return BitmapFactory.decodeStream(inputStream, null, options);
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                super.onPostExecute(image);
                // The loading flag is cleared and the progress bar hidden whether or not decoding
                // succeeded.
                SdkPreferences.setImageLoading(context, false);

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // When no bitmap arrives, the view keeps its previous image and enabled state.
                if (image != null) {
                    imageView.setImageBitmap(image);
                    imageView.setEnabled(true);
                    viewEnabled[0] = true;
                }
            }

        }.execute();
    }

    private static void downloadAndCache(final Context context, final String link) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The stream is handed to cacheStream as it is. The task returns null and has no
                // onPostExecute, so no caller hears of the outcome.
                InputStream inputStream = HttpRequester.openStream(context, link);
                if (inputStream != null) {
                    NetworkChecker.cacheStream(context, inputStream);

                }
                return null;
            }

        }.execute();
    }
}
