/*
 * Turns navigation inside an ad's WebView into ad lifecycle events. createWebViewClient returns a
 * client whose two shouldOverrideUrlLoading overloads both pass the URL to handleUrl. A close URL
 * reports a close result and ends the ad and its activity. A click URL records the click and hands
 * the parsed action data to an ActionLauncher, and any other navigation is swallowed. Call
 * setActivity, setVideo and the optional setPageListener before the page starts navigating: the
 * client reads these fields when each callback fires and does not capture them at creation.
 */
package com.dallero.sdk.display.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.core.AdHandler;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.data.model.AdData;
import com.dallero.sdk.display.helpers.DisplayStats;
import com.dallero.sdk.Ha.Logger;

public class AdWebPage extends AdHandler {
    /**
     * Selects the video or non-video branch on both close and click; it is read at callback time,
     * so a later setVideo call changes later callbacks too.
     */
    private boolean isVideo= false;
    private Context context;
    private Activity activity;
    private AdManager adController;
    private AdData adData;
    /**
     * Taken from the controller once, at construction. The tracking calls and finishAd use this
     * value, but the skip path reads getRewardId again.
     */
    private long adId;
    private CompletionListener pageListener;

    public AdWebPage(Context context, AdData data, AdManager controller) {
        this.context = context;
        this.adData = data;
        this.adController = controller;
        this.adId = controller.getRewardId();
    }

    /**
     * Must be set before any close or click URL arrives, because both branches finish or pass this
     * activity without a null check.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPageListener(CompletionListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Displays nothing itself; it only calls the inherited finishAd with the cached controller and
     * id.
     */
    public void show() {
        finishAd(adController, adId);
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The listener is optional and is told before the type 0 tracking event is sent.
                if (pageListener != null) pageListener.onComplete();
                // ad type 0 is an image ad
                if (adData.getAdType() == 0)
                    adController.getTrackingHelper().getEventTracker().trackEvent(adId, 4, 1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads go through handleUrl, so devices that call the String form and
                // API 24+ devices that call the request form follow one decision path.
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

            private boolean handleUrl(String url) {
                // The close result is chosen in this order: ad type 0 gives adImageClosed whatever
                // isVideo is; otherwise isVideo gives adVideoClosedAfterFulView; otherwise the ad
                // counts as skipped, tracked as action 3 and reported as skipAndClosed.
                if (url.startsWith("intent:finish")) {
                    DisplayStats.recordClose(context, 1);
                    if (adData.getAdType() == 0)
                        adController.sendResult(ADResultListener.ADResult.adImageClosed, adData.getToken());
                    else {
                        if (isVideo) adController.sendResult(ADResultListener.ADResult.adVideoClosedAfterFulView, adData.getToken());
                        else {
                            adController.getTrackingHelper().getEventTracker().trackAction(adController.getRewardId(), 3);
                            adController.sendResult(ADResultListener.ADResult.skipAndClosed, adData.getToken());
                        }
                    }
                    // finishAd runs before the activity finishes, and returning true stops the
                    // WebView from trying to load the intent: URL itself.
                    finishAd(adController, adId);
                    activity.finish();
                    return true;
                } else if (url.startsWith("adservice") || url.startsWith("intent:market-url")) {
                    // Both prefixes count as a click, recorded in DisplayStats and tracked as
                    // action 2 for video or 4 otherwise, before any action is parsed.
                    Logger.logHidden("url->" + url);
                    DisplayStats.recordClick(context, 1);
                    if (isVideo)
                        adController.getTrackingHelper().getEventTracker().trackAction(adId, 2);
                    else
                        adController.getTrackingHelper().getEventTracker().trackAction(adId, 4);
                    // An adservice URL carries its own query and is parsed directly; a market-url
                    // link parses the ad's stored action instead, so "intent:market-url" with an
                    // action of "x?type=3" yields type 3.
                    ActionUrlParser result;
                    if (url.startsWith("adservice"))
                        result = new ActionUrlParser(url);
                    else
                        result = new ActionUrlParser(adData.getAction());
                    ActionLauncher launcher = new ActionLauncher();
                    // handleClick runs before the launcher receives its data and is launched with
                    // the current activity, ad, controller and isVideo flag.
                    handleClick(adController, adData);
                    launcher.setActionData(result.getResult());
                    launcher.launch(activity, adData, adController, isVideo);
                    return true;
                }
                // every other navigation is blocked
                return true;
            }
        };
    }
}
