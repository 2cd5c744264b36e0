/*
 * Shows a single page full-size in a WebView on a black background. It loads a locally stored copy
 * of the url when FileDownloader returns one, and the network address otherwise. The constructor
 * creates and configures the WebView, attaches it to fill the layout, then starts the load and
 * installs a WebViewClient. The url is fixed at construction and nothing here changes it later.
 */
package com.dallero.sdk.display.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dallero.sdk.common.Logger;
import com.dallero.sdk.download.FileDownloader;

import java.io.File;

public class LoadingView extends RelativeLayout {

    private Context context;
    private WebView webView;
    /**
     * The page address. It is also the key used to look up a stored copy.
     */
    private String url;

    public LoadingView(Context context, String url) {
        this(context, null, url);
    }

    public LoadingView(Context context, AttributeSet attrs, String url) {
        this(context, attrs, 0, url);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, String url) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.url = url;
        createWebView();
        setupPlaceholder();
        addWebView();
        loadContent();
    }

    private void setupPlaceholder() {

    }

    private void createWebView() {
        webView = new WebView(context);
        configureWebSettings();
        // The black is set on this layout, not on the WebView, and shows around or behind the
        // page.
        setBackgroundColor(Color.parseColor("#000000"));
    }

    private void addWebView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webView, layoutParams);
    }

    private void loadContent() {
        // Prefer a locally stored copy of the page when one exists
        File file = FileDownloader.getFile(context, url);
        // A null result means no local copy exists, so the page is fetched from the network.
        if (file == null)
            webView.loadUrl(url);
        else {
            webView.loadUrl("file:///" + file.getAbsolutePath());
            Logger.logIfEnabled("file:///" + file.getAbsolutePath());
        }
        configureClient();
    }

    private void configureClient() {
        WebViewClient viewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning false lets the WebView load every navigation itself instead of handing
                // it to another app.
                return false;
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView refuse any page whose certificate fails, instead of
                // loading it.
                handler.cancel();
            }

        };
        webView.setWebViewClient(viewClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void configureWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

}
