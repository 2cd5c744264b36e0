/*
 * Shows a black, full-size WebView that loads a page from a URL, or from a stored local copy of
 * that page when one exists. The constructor runs its steps in a fixed order: it creates and
 * configures the WebView, adds it to fill the layout, requests the content and then attaches a
 * WebViewClient. The local lookup is keyed only by the text after the URL's last slash.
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

import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.Ha.Logger;

import java.io.File;

public class LoadingView extends RelativeLayout {

    private Context context;
    /**
     * Remote address of the page; the text after its last '/' is also the file name that
     * loadContent looks up locally.
     */
    private String url;

    private WebView webView;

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

        //WebView configuration
        createWebView();
        // Runs between creating the WebView and adding it to the layout; it currently does
        // nothing.
        placeholder();

        addWebViewToLayout();

        //Loading content
        loadContent();
    }

    private void placeholder() {

    }

    private void createWebView() {
        webView = new WebView(context);
        configureWebView();

        setBackgroundColor(Color.parseColor("#000000"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void addWebViewToLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webView, layoutParams);
    }

    private void loadContent() {
        // The lookup name is everything after the last '/': 'a/b/spin.html' gives 'spin.html'. A
        // URL with no '/' gives index -1 + 1 = 0, so the whole string is used.
        File localWebView = ResourceFileManager.getStartPicFile(context, url.substring(url.lastIndexOf("/") + 1));
        if (localWebView == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("file:///" + localWebView.getAbsolutePath());
            Logger.logHidden("file:///" + localWebView.getAbsolutePath());
        }

        attachWebViewClient();
    }

    private void attachWebViewClient() {
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every navigated link itself rather than
                // passing it to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }
        };
        webView.setWebViewClient(client);
    }
}
