/*
 * Builds and drives the WebView that shows a web ad. Construction creates a WebLayout, attaches a
 * WebViewController as its WebViewClient, wires the close icon and loads either a cached copy of
 * the ad or its web URL. Page events come back through a WebEventListener created here, which
 * forwards readiness to the listener given to setListener, shows load errors in the layout and
 * loads other selected URLs in the same view. Page downloads are rerouted to DownloadStartListener
 * so that each one is confirmed first.
 */
package com.dallero.sdk.display.image;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.RelativeLayout;

import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.View.intent.AdStatsStore;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.Ha.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class WebAdController implements DownloadListener {
    /**
     * Package-visible so the download listeners can reach the activity. It stays null with the
     * Context constructor until setActivity is called, and release sets it back to null.
     */
    WeakReference<Activity> activityRef;
    /**
     * With the Activity constructor this holds the application context rather than the activity.
     */
    private WeakReference<Context> contextRef;
    private int type;
    private AdObject adData;
    /**
     * Set by setFullView; for non-image ads it decides which close result the close icon reports.
     */
    private boolean fullViewActive = false;
    private AdManager adManager;
    private WebEventListener listener;
    private WebLayout webLayout;
    private WebViewController webViewController;
    private String layoutTag = "WebLayout";

    /**
     * A tap on the close icon stores the closed count and sends one of three results: image
     * closed; closed after full view; or, with action code 3 recorded first, skipped and closed.
     * It then reports the duration and finishes the activity. It reads adData and adManager, so it
     * must not fire after release has cleared them.
     */
    private class CloseClickListener implements View.OnClickListener {
        public void onClick(View v) {
            AdStatsStore.setClosedCount(WebAdController.this.contextRef.get(), 1);
            // ad kind 0 is an image ad
            if (WebAdController.this.adData.getAdType() == 0) {
                WebAdController.this.adManager.notifyResult(
                        ADResultListener.ADResult.adImageClosed,
                        WebAdController.this.adData.getToken()
                );
            } else if (WebAdController.this.fullViewActive) {
                WebAdController.this.adManager.notifyResult(
                        ADResultListener.ADResult.adVideoClosedAfterFulView,
                        WebAdController.this.adData.getToken()
                );
            } else {
                WebAdController.this.adManager.getTrackingHelper()
                        .getStatProvider()
                        .setActionCode(
                                WebAdController.this.adManager.getRewardId(),
                                3
                        );
                WebAdController.this.adManager.notifyResult(
                        ADResultListener.ADResult.skipAndClosed,
                        WebAdController.this.adData.getToken()
                );
            }
            WebAdController.this.webViewController.reportClose();
            WebAdController.this.activityRef.get().finish();
        }
    }

    /**
     * With this constructor activityRef stays null. loadLayout then takes missing ad data from
     * AdManager.getCurrentAd and passes no activity to WebViewController.
     */
    public WebAdController(final Context context, final int inputType, AdObject data, final AdManager adManager) {
        this.type = inputType;
        this.adData = data;
        this.adManager = adManager;

        contextRef = new WeakReference<>(context);
        initWebView();
    }

    /**
     * The activity is kept apart from its application context. When data is null, loadLayout casts
     * this activity to ADView to get the ad object.
     */
    public WebAdController(final Activity activity, final int inputType, AdObject data, final AdManager adManager) {
        this.type = inputType;
        this.adData = data;
        this.adManager = adManager;

        activityRef = new WeakReference<>(activity);
        contextRef = new WeakReference<>(activity.getApplicationContext());
        initWebView();

    }

    /**
     * If creating or setting up the WebLayout throws, an internal error is reported and setup
     * stops before loadLayout, leaving webViewController null. The activity is also finished, but
     * only when the message mentions webview and an activity is attached.
     */
    private void initWebView() {
        try {
            this.webLayout = new WebLayout(contextRef.get());
            // Registering this controller routes the page's first download through
            // onDownloadStart.
            webLayout.getWebView().setDownloadListener(this);
            this.webLayout.setup(adData.getOrientation(), adManager.getAdConfig().isFullScreen());
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                adManager.notifyResult(ADResultListener.ADResult.internalError);
                if (activityRef.get() != null) {
                    activityRef.get().finish();
                }
            } else {
                adManager.notifyResult(ADResultListener.ADResult.internalError);
            }
            return;
        }
        loadLayout();

        // Bridges WebViewController events: readiness goes to the external listener if one is set,
        // error text is rendered by the layout, and any other URL the page navigates to is loaded
        // in the same WebLayout.
        this.webViewController.setListener(new WebEventListener() {
            @Override
            public void onReady() {
                if (listener != null) {
                    listener.onReady();
                }
            }

            @Override
            public void onError(String error) {
                webLayout.setupError(error);
            }

            @Override
            public void onUrlSelected(String url) {
                try {
                    Logger.logIfEnabled("[WebController] selected Url [" + url + "]", Log.VERBOSE);
                    // A failure while loading the selected URL is logged and not rethrown, so it
                    // does not escape the WebViewClient callback.
                    webLayout.setURL(url);

                } catch (Exception e) {
                    Logger.logIfEnabled("[WebController] Exception [" + e.getMessage() + "]to open Url [" + url + "]", Log.VERBOSE);
                    e.printStackTrace();
                }
            }
        });

    }

    private void loadLayout() {
        // A fresh WebViewController is built here and must exist before the close icon listener
        // and the event bridge in initWebView use it.
        webViewController = new WebViewController(contextRef.get(), adData, adManager);
        // Skipped for the Context constructor; setActivity can supply the activity later.
        if (activityRef != null) {
            webViewController.setActivity(activityRef.get());
        }
        webLayout.setWebClient(webViewController.createWebViewClient());
        RelativeLayout closeImageView = (RelativeLayout) webLayout.getCloseIcon();
        closeImageView.setOnClickListener(new CloseClickListener());

        // Missing ad data is taken from AdManager when there is no activity, or from the hosting
        // ADView otherwise. The id and web URL read below come from the result.
        if (adData == null) {
            if (activityRef == null) {
                this.adData = adManager.getCurrentAd();
            } else {
                ADView adView = (ADView) activityRef.get();
                this.adData = adView.getMyObject();
            }

        }

        File f = ResourceFileManager.findCachedFileInSubdir(contextRef.get(), "cache", String.valueOf(adData.getId()));
        String clearUrl;
        if (f != null) {
            try {
                // Reading the file only feeds the log; a read failure is logged and the cached URL
                // is still used.
                Logger.logIfEnabled(readStream(new FileInputStream(f)), Log.INFO);
            } catch (FileNotFoundException e) {
                Utils.logError(contextRef.get(), e, layoutTag, "loadWebLayout");
            } catch (Exception e) {
                Utils.logError(contextRef.get(), e, layoutTag, "loadWebLayout");
            }

            Logger.logIfEnabled("Cached Web Image");
            clearUrl = "file:///" + f.getAbsolutePath();
        } else {
            clearUrl = adData.getWebUrl();
        }
        // A NullPointerException and any other failure while setting the URL both log the error
        // and report an internal error, in slightly different order.
        try {
            Logger.logIfEnabled(clearUrl, Log.INFO);

            webLayout.setURL(clearUrl);
        } catch (NullPointerException e) {
            adManager.notifyResult(ADResultListener.ADResult.internalError);
            Utils.logError(contextRef.get(), e, layoutTag, "loadWebLayout");
            e.printStackTrace();
        } catch (Exception e) {
            Utils.logError(contextRef.get(), e, layoutTag, "loadWebLayout");
            adManager.notifyResult(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        }
    }

    /**
     * Reads line by line and ends every line with \n, so a final line without a newline gains one.
     * The platform default charset is used.
     */
    private static String readStream(InputStream inputStream) throws Exception {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String lineString = null;
        while ((lineString = bufferedReader.readLine()) != null) {
            builder.append(lineString).append("\n");
        }
        bufferedReader.close();
        return builder.toString();
    }

    public int getType() {
        return type;
    }

    /**
     * Replaces the activity and passes it to WebViewController. It needs initWebView to have
     * succeeded, since webViewController is null otherwise.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        this.webViewController.setActivity(activityRef.get());
    }

    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }

    public void setWebEnabled(boolean enabled) {
        webLayout.getWebView().setEnabled(enabled);
    }

    /**
     * The flag is stored as fullViewActive and forwarded as WebViewController's video mode, so the
     * close icon and the finish URL choose between the same results.
     */
    public void setFullView(boolean showCloseIcon) {
        this.fullViewActive = showCloseIcon;
        if (webViewController != null) {
            webViewController.setVideoMode(showCloseIcon);
        }
    }

    public void refresh() {
        webLayout.refreshLayout();
    }

    /**
     * Drops the WebViewController's activity and context and this controller's references. After
     * this, the close icon and download confirmation can no longer reach the activity or the ad
     * data.
     */
    public void release() {
        webViewController.clear();
        activityRef = null;
        adData = null;
        adManager = null;
    }

    public WebLayout getWebLayout() {
        return webLayout;
    }

    /**
     * The first download swaps the WebView's listener for a DownloadStartListener and hands it
     * this request. This method therefore runs at most once per WebView, and later downloads go
     * straight to the confirmation dialog.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, final String contentDisposition, final String mimeType, long contentLength) {
        DownloadStartListener confirmListener = new DownloadStartListener(this);
        getWebLayout().getWebView().setDownloadListener(confirmListener);
        confirmListener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
    }

}
