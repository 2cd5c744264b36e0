package com.dallero.sdk.display.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.core.AdContext;
import com.dallero.sdk.core.AdHandler;
import com.dallero.sdk.data.model.AdData;
import com.dallero.sdk.display.stats.AdCounter;
import com.dallero.sdk.utils.Logger;

/**
 * Builds the WebViewClient for an ad page and turns special urls into close and click results.
 */
public class WebViewController extends AdHandler {

    private AdContext adRequest;
    private AdData adInfo;
    private ImageAdCallback callback;
    private Context context;
    private boolean fullView = false;
    private Activity activity = null;
    private long adId;

    public WebViewController(Context context, AdData adInfo, AdContext resultListener) {
        this.context = context;
        this.adInfo = adInfo;
        adRequest = resultListener;
        // The ad id is read once here; later status and event writes use this copy.
        adId = adRequest.getAdId();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ImageAdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        // Runs the AdHandler close handling for this request and ad id.
        onAdClosed(adRequest, adId);
    }

    public void setFullView(boolean fullView) {
        this.fullView = fullView;
    }

    public WebViewClient createWebViewClient() {

        WebViewClient client = new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.log("[WebClient] errorCode["+errorCode+"] onReceivedError["+description+"]",5);
                if(callback!=null)
                    callback.onError(description);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.log("[WebClient] errorCode["+error.getErrorCode()+"]" +
                        "onReceivedError["+error.getDescription()+"]",5);
                if(callback!=null)
                    callback.onError(error.getDescription().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Without an activity, a finished page load is treated as a close.
                if(callback !=null && activity ==null){
                    callback.onClose();
                }


                // Image ads (type 0) record event 4 each time a page finishes loading, including
                // pages opened later in the same view.
                if (adInfo.getType() == 0)
                    adRequest.getDatabase().getQueueDao().addEvent(adId, 4, 1);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return handleUrl(url);
            }

            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Closes the ad, opens an ad click link, or hands other urls to the callback.
            private boolean handleUrl(String s) {
                // release clears activity and context, so a second finish url after this one would
                // hit null references.
                if (s.startsWith("intent:finish")) {
                    AdCounter.countDismiss(context, 1);

                    if (adInfo.getType() == 0) {
                        adRequest.onResult(ADResultListener.ADResult.adImageClosed, adInfo.getToken());

                    } else {
                        if (fullView) {
                            adRequest.onResult(ADResultListener.ADResult.adVideoClosedAfterFulView, adInfo.getToken());
                        } else {
                            adRequest.getDatabase().getQueueDao().setStatus(adRequest.getAdId(), 3);
                            adRequest.onResult(ADResultListener.ADResult.skipAndClosed, adInfo.getToken());
                        }
                    }

                    load();
                    activity.finish();
                    release();

                    return true;
                } else if (s.startsWith("adservice") || s.startsWith("intent:market-url")) {
                    Logger.log("url->"+s);
                    AdCounter.countClick(context, 1);

                    // A click records status 2 when the video was seen in full view and status 4
                    // otherwise.
                    if (fullView) {
                        adRequest.getDatabase().getQueueDao().setStatus(adId, 2);
                    } else {
                        adRequest.getDatabase().getQueueDao().setStatus(adId, 4);
                    }

                    LinkParser parser;
                    // "adservice" links carry their own target; "intent:market-url" falls back to
                    // the ad's stored market url.
                    if (s.startsWith("adservice"))
                        parser = new LinkParser(s);
                    else
                        parser = new LinkParser(adInfo.getMarketUrl());

                    EternalResolver dialog = new EternalResolver();
                    // The click is reported before the resolver opens the parsed link with the
                    // current activity.
                    onAdClicked(adRequest, adInfo);
                    dialog.setLink(parser.parse());
                    dialog.open(activity, adInfo, adRequest, fullView);

                    release();

                    return true;
                }

                Logger.log("[WebClient] url [" + s + "]", 2);
                if(callback!=null)
                    callback.onUrlSelected(s);
                // Every url is consumed, so the WebView itself never navigates; ordinary links go
                // to the callback, which loads them into the layout.
                return true;
            }

        };

        return client;
    }

  /**
   * Drops the activity and context references; the client stays attached and keeps using adInfo
   * and adRequest.
   */
  public void release() {
      activity = null;
      context = null;
  }

}
