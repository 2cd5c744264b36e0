/*
 * Supplies the WebViewClient for a web ad and turns page navigation into ad events. Every URL the
 * page tries to open goes to handleUrl. An intent:finish URL records a close, reports a result and
 * the duration, and finishes the activity. An adservice or intent:market-url URL records a click
 * and passes parsed action details to AdActionHandler, and any other URL is handed to the
 * WebEventListener. WebAdController sets the activity, video mode and listener after construction,
 * and clear drops the activity and context.
 */
package com.dallero.sdk.display.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.View.intent.AdStatsStore;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ads.TrackerBase;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.Ha.Logger;

public class WebViewController extends TrackerBase {
    private Activity activity = null;
    private Context context;
    private WebEventListener listener;
    private AdObject adData;
    private AdManager adManager;
    /**
     * Holds AdManager's reward id taken at construction, not a clock reading; it keys the action
     * codes and the duration report.
     */
    private long startTime;
    /**
     * Set through WebAdController.setFullView; it picks the close result and the click action
     * code.
     */
    private boolean videoMode = false;

    public WebViewController(final Context context, AdObject data, final AdManager settings) {
        this.context = context;
        this.adData = data;
        this.adManager = settings;
        startTime = settings.getRewardId();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }

    /**
     * Called from WebAdController's close icon; the intent:finish path in handleUrl calls
     * sendDuration itself.
     */
    public void reportClose() {
        sendDuration(adManager, startTime);
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {

            // Returns true on every path, so the WebView never follows a link by itself; an
            // ordinary URL is only loaded if the listener loads it.
            private boolean handleUrl(String url) {
                // Mirrors the close icon's three-way reporting, with videoMode in place of
                // fullViewActive. clear comes after finish because it nulls the activity.
                if (url.startsWith("intent:finish")) {
                    AdStatsStore.setClosedCount(context, 1);
                    // ad kind 0 is an image ad
                    if (WebViewController.this.adData.getAdType() == 0) {
                        WebViewController.this.adManager.notifyResult(
                                ADResultListener.ADResult.adImageClosed,
                                WebViewController.this.adData.getToken()
                        );
                    } else if (videoMode) {
                        WebViewController.this.adManager.notifyResult(
                                ADResultListener.ADResult.adVideoClosedAfterFulView,
                                WebViewController.this.adData.getToken()
                        );
                    } else {
                        adManager.getTrackingHelper().getStatProvider().setActionCode(adManager.getRewardId(), 3);
                        WebViewController.this.adManager.notifyResult(
                                ADResultListener.ADResult.skipAndClosed,
                                WebViewController.this.adData.getToken()
                        );
                    }
                    sendDuration(adManager, startTime);
                    activity.finish();
                    WebViewController.this.clear();
                    return true;
                }
                // Video mode records action code 2 and other modes record 4, both keyed by
                // startTime.
                if (url.startsWith("adservice") || url.startsWith("intent:market-url")) {
                    Logger.logIfEnabled("url->" + url);
                    AdStatsStore.setClickCount(context, 1);
                    if (videoMode) {
                        adManager.getTrackingHelper().getStatProvider().setActionCode(startTime, 2);
                    } else {
                        adManager.getTrackingHelper().getStatProvider().setActionCode(startTime, 4);
                    }
                    ActionUrlParser urlParser;
                    // An adservice URL carries its own parameters, while intent:market-url is
                    // parsed from the ad's configured action string instead.
                    if (url.startsWith("adservice")) {
                        urlParser = new ActionUrlParser(url);
                    } else {
                        urlParser = new ActionUrlParser(adData.getAction());
                    }
                    AdActionHandler clickHandler = new AdActionHandler();
                    saveRecord(adManager, adData);
                    clickHandler.setUrlInfo(urlParser.getResult());
                    clickHandler.handleClick(activity, adData, adManager, videoMode);
                    // When the parsed action sets its close flag, only the activity and context
                    // are dropped; the activity is not finished here.
                    if (urlParser.getResult().isNeedClose()) {
                        clear();
                    }
                    return true;
                }
                Logger.logIfEnabled("[WebClient] url [" + url + "]", Log.VERBOSE);
                if (listener != null) {
                    listener.onUrlSelected(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logIfEnabled("[WebClient] errorCode[" + errorCode + "] onReceivedError[" + description + "]", Log.WARN);
                if (listener != null) {
                    listener.onError(description);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.logIfEnabled("[WebClient] errorCode[" + error.getErrorCode() + "]onReceivedError[" + error.getDescription() + "]", Log.WARN);
                if (listener != null) {
                    listener.onError(error.getDescription().toString());
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onReady is sent only while no activity is attached, so an activity-hosted ad
                // never receives it from here.
                if (listener != null && activity == null) {
                    listener.onReady();
                }
                // For ad type 0, each finished page load records view percent 4 with action 1
                // keyed by startTime; onPageFinished fires per navigation, so a new page records
                // again.
                if (adData.getAdType() == 0) {
                    adManager.getTrackingHelper().getStatProvider().setViewPercentAndAction(startTime, 4, 1);
                }
            }

            // Older overload; both overloads route through handleUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        };
    }


    /**
     * Only activity and context are nulled; the listener, ad data and AdManager are kept.
     */
    public void clear() {
        activity = null;
        context = null;
    }
}
