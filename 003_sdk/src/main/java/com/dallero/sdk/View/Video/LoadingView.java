/*
 * Shows a loading screen before video playback by filling itself with a WebView that loads a page
 * whose address comes from ConfigPrefs, preferring a locally cached copy. The constructor runs
 * createViews, initViews, addWebView and loadContent in that order. addWebView and loadContent
 * both need the WebView that createViews makes, and loadContent installs the WebViewClient right
 * after it starts the load. That client leaves navigation to the WebView itself and cancels any
 * load that hits an SSL error. Colours and sizes for the background, the message and the logo come
 * from ConfigPrefs.
 */
package com.dallero.sdk.View.Video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.View.Defined.TypefaceTextView;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.data.model.AdObject;
import com.dallero.sdk.util.CacheFileHelper;
import com.dallero.sdk.config.ConfigPrefs;

import java.io.File;

public class LoadingView extends RelativeLayout {

    private RelativeLayout.LayoutParams bottomParams;
    private RelativeLayout.LayoutParams fillParams;
    private RelativeLayout.LayoutParams logoParams;
    private RelativeLayout.LayoutParams topParams;

    private TypefaceTextView brandText;
    private LinearLayout messagecontainer;

    private TypefaceTextView messageText;
    private ProgressBar progressBar;

    private WebView webView;
    private ImageView overlayImage;
    private ImageView logoView;

    private AdObject callback;
    /**
     * Used as the Context for every child view and for every ConfigPrefs and CacheFileHelper
     * lookup.
     */
    private Activity activity;

    public LoadingView(Activity context, AdObject callback) {
        this(context, null, callback);
    }

    public LoadingView(Activity context, AttributeSet attrs, AdObject callback) {
        this(context, attrs, 0, callback);
    }

    /**
     * All constructors end here. createViews must come first, because addWebView and loadContent
     * dereference the webView field it assigns.
     */
    public LoadingView(Activity context, AttributeSet attrs, int defStyle, AdObject callback) {
        super(context, attrs, defStyle);
        this.activity = context;
        this.callback = callback;
        createViews();
        initViews();
        addWebView();
        loadContent();
    }

    private void initViews() {
        initBottomParams();
        initTopParams();
        initLogoParams();
        initFillParams();
    }

    /**
     * The message column is built first. initWebSettings is called only after the WebView exists,
     * because it dereferences the field.
     */
    private void createViews() {
        createMessageLayout();

        brandText = new TypefaceTextView(activity);
        brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The brand text's colour, size and text are fixed here, unlike the message text, whose
        // colour comes from configuration.
        brandText.setTextColor(Color.parseColor("#333333"));
        brandText.setText("videoads.example");

        webView = new WebView(activity);
        initWebSettings();

        logoView = new ImageView(activity);
        logoView.setAdjustViewBounds(true);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        overlayImage = new ImageView(activity);
        overlayImage.setAdjustViewBounds(true);
        overlayImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The background colour is parsed from configuration; an unparsable string makes
        // Color.parseColor throw IllegalArgumentException out of the constructor.
        setBackgroundColor(Color.parseColor(ConfigPrefs.getLoadingBackgroundColor(activity)));
    }

    @SuppressLint("SetJavaScriptEnabled")
    void initWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void addWebView() {
        // MATCH_PARENT on both sides makes the WebView cover the whole loading view.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(webView, layoutParams);
    }

    /**
     * Builds a vertical, centred column with a square spinner on top and the message text below
     * it, in the order the two views are added.
     */
    private void createMessageLayout() {
        messagecontainer = new LinearLayout(activity);
        messagecontainer.setOrientation(LinearLayout.VERTICAL);
        messagecontainer.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(activity);
        // The spinner side comes from configuration in dp and is converted to pixels before it is
        // used for both width and height.
        int size = Dimensions.dpToPx(activity, ConfigPrefs.getLoadingProgressSize(activity));
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        messageText = new TypefaceTextView(activity);
        messageText.setTextColor(Color.parseColor(ConfigPrefs.getLoadingTextColor(activity)));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        messageText.setText("\u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0648\u06cc\u062f\u06cc\u0648. \u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
        messageText.setGravity(Gravity.CENTER);
        messagecontainer.setGravity(Gravity.CENTER);

        messagecontainer.addView(progressBar, layoutParams);
        messagecontainer.addView(messageText);
    }

    /**
     * A full-width strip pinned to the bottom, with MARGIN_SMALL on every side.
     */
    private void initBottomParams() {
        bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int size = Dimensions.dpToPx(activity, Dimensions.MARGIN_SMALL);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        bottomParams.setMargins(size, size, size, size);
    }

    /**
     * Content-sized, centred horizontally at the top, with small left and top margins.
     */
    private void initTopParams() {
        topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        topParams.leftMargin = Dimensions.dpToPx(activity, Dimensions.MARGIN_SMALL);
        topParams.topMargin = Dimensions.dpToPx(activity, Dimensions.MARGIN_SMALL);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        topParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
    }

    /**
     * A square of the configured logo size, centred both ways.
     */
    private void initLogoParams() {
        int size = Dimensions.dpToPx(activity, ConfigPrefs.getLogoSize(activity));
        logoParams = new RelativeLayout.LayoutParams(size, size);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    /**
     * The whole area, so the centring rules have no visible effect at this size.
     */
    private void initFillParams() {
        fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        fillParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        fillParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    private void loadContent() {
        String url = ConfigPrefs.getLoadingPageUrl(activity);
        // prefer a cached copy of the loading page, fall back to the remote url
        File url_file = CacheFileHelper.getCachedFile(activity, url);
        // A null result means no cached copy, so the configured URL is loaded as given.
        if (url_file == null) {
            webView.loadUrl(url);
            Logger.debug(url);
        } else {
            webView.loadUrl("file:///" + url_file.getAbsolutePath());
            Logger.debug("file:///" + url_file.getAbsolutePath());
        }
        setupWebClient();
    }

    private void setupWebClient() {
        // Handles navigation inside the loading page; onPageStarted and onPageFinished react to
        // nothing.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow the link itself instead of handing it to
                // the host app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts a load with a certificate error, so such a page is never
                // shown.
                handler.cancel();
            }
        };
        webView.setWebViewClient(webViewClient);
    }
}
