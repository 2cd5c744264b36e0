package com.dallero.sdk.display.image;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.core.AdContext;
import com.dallero.sdk.data.model.AdData;
import com.dallero.sdk.data.storage.FileCache;
import com.dallero.sdk.display.ConfirmDialog;
import com.dallero.sdk.display.dialog.DialogBuilder;
import com.dallero.sdk.display.dialog.DialogListener;
import com.dallero.sdk.display.stats.AdCounter;
import com.dallero.sdk.utils.DateUtils;
import com.dallero.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

/**
 * Hosts one ad page in a WebLayout and routes its close button, url events and file downloads to
 * the AdContext result listener.
 */
public class ImageAd implements DownloadListener {

    private String TAG = "WebLayout";

    private int adType;
    private AdContext resultListener;
    private ImageAdCallback callback;
    private AdData adInfo;

    private WebLayout webLayout;
    private WebViewController webClient;
    private boolean videoFullView = false;

    private WeakReference<Context> contextRef;
    private WeakReference<Activity> activityRef;

    public ImageAd(Context context, int type, AdData data, AdContext listener) {
        adType = type;
        this.adInfo = data;
        resultListener = listener;
        contextRef = new WeakReference<Context>(context);
        initWebLayout();
    }

    /**
     * Keeps the activity itself only weakly and stores its application context, so the ad never
     * holds the activity alive.
     */
    public ImageAd(Activity activity, int type, AdData data, AdContext listener) {
        adType = type;
        this.adInfo = data;
        resultListener = listener;
        activityRef = new WeakReference<Activity>(activity);
        contextRef = new WeakReference<>(activity.getApplicationContext());
        initWebLayout();
    }


    private void initWebLayout() {

        try {

            webLayout = new WebLayout(contextRef.get());
            webLayout.getWebView().setDownloadListener(this);

            webLayout.setRotation(resultListener.getRotate().getOrientation(), resultListener.getRotate().getAngle());

        } catch (Exception e) {
            // Only a failure whose message contains "webview" reports internalError and finishes
            // the activity; other failures fall through to loadWebImage with webLayout possibly
            // unset.
            if (e.getMessage() != null)
                if (e.getMessage().contains("webview")) {
                    resultListener.onResult(ADResultListener.ADResult.internalError);
                    // activityRef is null when built with the Context constructor, so this branch
                    // assumes the Activity constructor.
                    if (activityRef.get() != null) {
                        activityRef.get().finish();
                    }
                }
        }

        // The callback below can only be set after loadWebImage, because that is where webClient
        // is created.
        loadWebImage();

        webClient.setCallback(new ImageAdCallback() {
            @Override
            public void onClose() {
                if (callback != null)
                    callback.onClose();
            }

            @Override
            public void onError(String errorMessage) {
                webLayout.setupError(errorMessage);
            }

            @Override
            public void onUrlSelected(String url) {
                try {
                    Logger.log("[WebController] selected Url [" + url + "]", 2);
                    webLayout.setURL(url);
                } catch (Exception e) {
                    Logger.log("[WebController] Exception [" + e.getMessage() + "]" +
                            "to open Url [" + url + "]", 2);
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadWebImage() {

        webClient = new WebViewController(contextRef.get(), adInfo, resultListener);
        if (activityRef != null)
            webClient.setActivity(activityRef.get());
        webLayout.setWebClient(webClient.createWebViewClient());

        webLayout.getCloseIcon().setOnClickListener(new CloseClickListener());

        // With no AdData passed in, the ad comes from the listener's active ad, or from the
        // hosting ADView when an activity was given; the cast assumes that activity is an ADView.
        if (adInfo == null) {
            if (activityRef == null) {
                adInfo = resultListener.getActiveAd();
            } else {
                ADView adView = (ADView) activityRef.get();
                adInfo = adView.getMyObject();
            }
        }

        String webURL;
        // A cached page for this ad id takes priority over the remote web url.
        File file = FileCache.getFile(contextRef.get(), "cache", String.valueOf(adInfo.getId()));

        if (file != null) {
            try {
                // The cached file is read here only to log its contents; a read failure is logged
                // and the cached url is still used.
                String string = readStream(new FileInputStream(file));
                Logger.log(string, 4);
            } catch (FileNotFoundException e) {
                DateUtils.logError(contextRef.get(), e, TAG, "loadWebLayout");
            } catch (Exception e) {
                DateUtils.logError(contextRef.get(), e, TAG, "loadWebLayout");
            }

            Logger.log("Cached Web Image");
            webURL = "file:///" + file.getAbsolutePath();

        } else {
            webURL = adInfo.getWebUrl();
        }

        // A null url or failed load reports internalError instead of throwing out of the
        // constructor.
        try {
            Logger.log(webURL, 4);
            webLayout.setURL(webURL);
        } catch (NullPointerException e) {
            resultListener.onResult(ADResultListener.ADResult.internalError);
            DateUtils.logError(contextRef.get(), e, TAG, "loadWebLayout");
            e.printStackTrace();
        } catch (Exception e) {
            DateUtils.logError(contextRef.get(), e, TAG, "loadWebLayout");
            resultListener.onResult(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        }

    }

    /**
     * Rejoins lines with "\n", so a file without a trailing newline gains one and "\r\n" endings
     * become "\n".
     */
    private static String readStream(InputStream is) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = br.readLine()) != null) {
            sb.append(line).append("\n");
        }
        br.close();
        return sb.toString();
    }


    public int getAdType() {
        return adType;
    }


    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        // Requires webClient, so this must follow construction; a null activity leaves the
        // controller without one.
        webClient.setActivity(activityRef.get());
    }

    public void setCallback(ImageAdCallback callback) {
        this.callback = callback;
    }


    public void setFullView(boolean fullView) {
        webLayout.setFullView(fullView);
    }

    public void setVideoFullView(boolean fullView) {
        videoFullView = fullView;
        if (webClient != null)
            webClient.setFullView(fullView);
    }

    public void showWebLayout() {
        webLayout.show();
    }

    public WebLayout getWebLayout() {
        return webLayout;
    }


    /**
     * Mirrors the "intent:finish" handling in WebViewController: image ads (type 0) report
     * adImageClosed, video ads report a full-view close or mark the queue entry status 3 and
     * report skipAndClosed.
     */
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            AdCounter.countDismiss(contextRef.get(), 1);

            if (adInfo.getType() == 0) {
                resultListener.onResult(ADResultListener.ADResult.adImageClosed, adInfo.getToken());
            } else {
                if (videoFullView) {
                    resultListener.onResult(ADResultListener.ADResult.adVideoClosedAfterFulView, adInfo.getToken());
                } else {
                    resultListener.getDatabase().getQueueDao().setStatus(resultListener.getAdId(), 3);
                    resultListener.onResult(ADResultListener.ADResult.skipAndClosed, adInfo.getToken());
                }
            }

            // Runs the close handling before finishing the activity; the activity must still be
            // reachable here.
            webClient.load();
            activityRef.get().finish();

        }
    }

    /**
     * After this, every listener and handler that reads adInfo or resultListener will fail, so
     * call it only once the layout is gone.
     */
    public void destroy() {
        webClient.release();
        activityRef = null;
        adInfo = null;
        resultListener = null;
    }

    // The first download request only installs a listener that asks for confirmation on later requests.
    @Override
    public void onDownloadStart(String url, String s1, String contentDisposition, String mimetype, long l) {
        getWebLayout().getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String s1, final String contentDisposition, final String mimetype, final long l) {

                // Needs a live activity for the dialog; the file is only enqueued after the user
                // confirms.
                new DialogBuilder(activityRef.get()).setTitle("\u062f\u0627\u0646\u0644\u0648\u062f")
                        .setMessage("\u0634\u0645\u0627 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0631\u0627 \u062f\u0627\u062f\u0647 \u0627\u06cc\u062f. \u0641\u0627\u06cc\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0648\u062f\u061f")
                        .setPositiveText("\u0628\u0644\u0647 \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0648\u062f").setNegativeText("\u062e\u06cc\u0631")
                        .setListener(new DialogListener() {
                            @Override
                            public void onPositive(ConfirmDialog dialog) {
                                dialog.dismiss();
                                DownloadManager.Request request = new DownloadManager.Request(
                                        Uri.parse(url));

                                // The name comes from the url, Content-Disposition header and mime
                                // type, and the file lands in the public Downloads folder.
                                String fileName = URLUtil.guessFileName(url, contentDisposition,
                                        mimetype);

                                request.allowScanningByMediaScanner();

                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                                DownloadManager dm = (DownloadManager) activityRef.get().getSystemService(Context.DOWNLOAD_SERVICE);

                                dm.enqueue(request);
                            }

                            @Override
                            public void onNegative(ConfirmDialog dialog) {
                                dialog.dismiss();
                            }
                        }).build().show();


            }
        });
    }
}
