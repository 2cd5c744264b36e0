/*
 * Builds and runs a web ad inside a WebLayout. The constructor creates the layout, sizes it from
 * the listener's current attempt, and then loads the page and connects the close icon. The page
 * comes from a cached file named by the ad id when one is found, otherwise from the ad's web URL.
 * Setup failures are reported to the AdManager as internalError rather than thrown. A close click
 * picks a result from the ad type and video mode, reports it, releases the AdWebPage and finishes
 * the host activity, so an activity must be set by then.
 */
package com.dallero.sdk.display.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dallero.sdk.utils.AppUtils;
import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.display.helpers.Tracker;
import com.dallero.sdk.data.storage.AppFiles;
import com.dallero.sdk.data.model.AdData;
import com.dallero.sdk.hA.AdManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * AdDisplay is responsible for show Ad in activity
 */
public class AdDisplay {

    private String logTag = "WebLayout";
    private Context context;

    private Activity activity;
    private WebLayout webLayout;

    private AdWebPage webClient;
    private AdData adConfig;
    private AdManager listener;
    /**
     * Only returned by getOrientation; the layout itself takes its orientation from
     * listener.getCurrentTrying().
     */
    private int orientation;

    /**
     * Read on a close click to tell a finished video from a skip; setVideoMode also pushes it to
     * the web client.
     */
    private boolean videoMode = false;

    /**
     * Leaves activity null, so a missing adConfig is taken from the listener, and setActivity must
     * supply an activity before the close icon is clicked.
     */
    public AdDisplay(Context context, int orientation, AdData adConfig, AdManager listener) {
        this.orientation = orientation;
        this.adConfig = adConfig;
        this.listener = listener;

        this.context = context;

        initWebLayout();
    }

    public AdDisplay(Activity activity, int orientation, AdData adConfig, AdManager listener) {
        this.orientation = orientation;
        this.adConfig = adConfig;
        this.listener = listener;
        this.activity = activity;
        this.context = activity.getApplicationContext();

        initWebLayout();
    }

    private void initWebLayout() {
        try {
            webLayout = new WebLayout(context);
            webLayout.setup(listener.getCurrentTrying().getOrientation(), listener.getCurrentTrying().isFullScreen());
        } catch (Exception ex) {
            // Both branches report internalError; a message mentioning webview also finishes the
            // activity when one is held. The early return skips loadContent, so webClient stays
            // null and setActivity or setCompletionListener would then throw.
            AppUtils.logError(context, ex, logTag, "initWebLayout");
            if (ex.getMessage() != null && ex.getMessage().contains("webview")) {
                listener.notifyResult(ADResultListener.ADResult.internalError);
                if (activity != null) {
                    activity.finish();
                }
            } else {
                listener.notifyResult(ADResultListener.ADResult.internalError);
            }
            return;
        }

        loadContent();
    }

    private void loadContent() {

        if (adConfig == null) {
            // no ad was given, fall back to the current ad
            if (activity == null) {
                adConfig = listener.getCurrentAdData();
            } else {
                // Precondition: a host activity reaching this line must be an ADView, or the cast
                // throws ClassCastException.
                adConfig = ((ADView) activity).getMyObject();
            }
        }

        webClient = new AdWebPage(context, adConfig, listener);

        if (activity != null) {
            webClient.setActivity(activity);
        }

        webLayout.setWebClient(webClient.createWebViewClient());

        webLayout.getCloseIcon().setOnClickListener(new CloseClickListener());

        String urlToLoad = "";


        // The file name is the ad id as text, so id 42 looks for "42"; a non-null result is
        // treated as a cached page.
        File f = AppFiles.getCachedFile(context, "cache", String.valueOf(adConfig.getId()));

        if (f != null) {

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The file is read only to log its contents; a read error is logged and the file
                // URL is still loaded below.
                String inp = readStream(fis);
                Logger.logHiddenAt(inp, 4);

            } catch (FileNotFoundException e) {
                AppUtils.logError(context, e, logTag, "loadWebLayout");
            } catch (Exception e) {
                AppUtils.logError(context, e, logTag, "loadWebLayout");
            }

            Logger.logHidden("Cached Web Image");
            urlToLoad = "file:///" + f.getAbsolutePath();

        } else {
            urlToLoad = adConfig.getWebUrl();
        }

        // setURL skips only the empty string, so a null web URL is passed on; any exception here,
        // NullPointerException included, reports internalError.
        try {
            Logger.logHiddenAt(urlToLoad, 4);
            webLayout.setURL(urlToLoad);
        } catch (NullPointerException e) {
            listener.notifyResult(ADResultListener.ADResult.internalError);
            AppUtils.logError(context, e, logTag, "loadWebLayout");
            e.printStackTrace();
        } catch (Exception e) {
            AppUtils.logError(context, e, logTag, "loadWebLayout");
            listener.notifyResult(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        }

    }

    /**
     * Reads with the default charset and rejoins lines with "\n", so lines a and b separated by
     * CRLF come back as "a\nb\n"; closing the reader also closes the passed stream.
     */
    private static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    // return the orientation
    public int getOrientation() {
        return orientation;
    }

    // set the activity
    public void setActivity(Activity activity) {
        // Only valid after construction succeeded; webClient is null otherwise and this throws
        // NullPointerException.
        webClient.setActivity(activity);
        this.activity = activity;
    }

    // set the completion listener
    public void setCompletionListener(CompletionListener completionListener) {
        webClient.setCompletionListener(completionListener);
    }

    // activate the close view of layout
    public void setCloseVisible(boolean close) {
        webLayout.setCloseVisible(close);
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
        if (webClient != null) {
            webClient.setVideo(videoMode);
        }
    }

    public void refresh() {
        webLayout.refreshLayout();
    }

    public WebLayout getWebLayout() {
        return webLayout;
    }

    /**
     * Tracks click id 1 first. Image ads (type 0) report adImageClosed; other types report
     * adVideoClosedAfterFulView in video mode, or record close step 3 and report skipAndClosed.
     * Every path then releases the web client and finishes the activity.
     */
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            Tracker.trackClick(context, 1);

            if (adConfig.getAdType() == 0) {
                listener.notifyResult(ADResultListener.ADResult.adImageClosed, adConfig.getToken());
            } else {
                if (videoMode) {
                    listener.notifyResult(ADResultListener.ADResult.adVideoClosedAfterFulView, adConfig.getToken());
                } else {
                    listener.getTrackingHelper().getTracker().trackCloseStep(listener.getRewardId(), 3);
                    listener.notifyResult(ADResultListener.ADResult.skipAndClosed, adConfig.getToken());
                }
            }

            webClient.release();
            activity.finish();
        }
    }
}
