/*
 * Lays out an ad web view and a close icon on a white background. setup stores the orientation and
 * full-screen flag, then sizes and centres the web view and places a 50dp close icon in a randomly
 * chosen top corner. It also configures the WebView settings, and only then adds both children,
 * because adding needs the layout params built by the earlier steps. setup should run once, since
 * a second run would add views that already have a parent. refreshLayout later resizes only the
 * web view.
 */
package com.dallero.sdk.display.image;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.display.helpers.Sizes;
import com.dallero.sdk.display.defined.RoundedWebView;

import java.util.Random;

public class WebLayout extends RelativeLayout {

    private RelativeLayout.LayoutParams webViewParams;
    private RelativeLayout.LayoutParams closeParams;
    private int orientation;
    private String logTag = "WebLayout";
    private int webWidth = 0;
    private int webHeight = 0;
    private RoundedWebView webView;
    private Context context;
    private CloseView closeView;
    private boolean fullScreen;

    /**
     * @param context {@link Context} the context
     * @throws Exception
     */
    public WebLayout(Context context) throws Exception {
        this(context, null);
    }

    /**
     * @param context {@link Context} the context
     * @param attrs   {@link AttributeSet} the attribute set
     * @throws Exception
     */
    public WebLayout(Context context, AttributeSet attrs) throws Exception {
        this(context, attrs, 0);
    }

    /**
     * @param context      {@link Context} the context
     * @param attrs        {@link AttributeSet} the attribute set
     * @param defStyleAttr {@link Integer} the def style attribute
     * @throws Exception
     */
    @TargetApi(11)
    public WebLayout(Context context, AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Both children are created in the constructor, so getCloseIcon returns a view before setup
     * runs, though it is not yet added.
     */
    private void initViews() throws Exception {
        webView = new RoundedWebView(context);
        closeView = new CloseView(context);
    }

    public void setup(int orientation, boolean fullScreen) {
        this.orientation = orientation;
        this.fullScreen = fullScreen;
        setBackgroundColor(Color.WHITE);
        layoutWebView();
        placeCloseIcon();
        configureWebSettings();
        attachViews();
    }

    private void placeCloseIcon() {

        // nextInt(2) gives 0 or 1: 0 pins the icon top-left, 1 top-right.
        int randomPos = new Random().nextInt(2);
        int width = Sizes.dp(context, 50);
        int height = width;

        Sizes.prepare(context, Sizes.SCALE);
        closeParams = new RelativeLayout.LayoutParams(width, height);
        closeParams.addRule(ALIGN_PARENT_TOP, 1);

        if (randomPos == 0) {
            closeParams.addRule(ALIGN_PARENT_LEFT, 1);
            // ALIGN_PARENT_START and END exist only from API 17, so older versions rely on the
            // LEFT or RIGHT rule alone.
            if (Build.VERSION.SDK_INT >= 17) {
                closeParams.addRule(ALIGN_PARENT_START, 1);
            }
        } else {
            closeParams.addRule(ALIGN_PARENT_RIGHT, 1);
            if (Build.VERSION.SDK_INT >= 17) {
                closeParams.addRule(ALIGN_PARENT_END, 1);
            }
        }
    }

    private void layoutWebView() {
        computeSize();

        // Params already on the web view are reused, so refreshLayout only updates width and
        // height; adding the centre rules again just sets them again.
        webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();

        if (webViewParams == null) {
            webViewParams = new RelativeLayout.LayoutParams(webWidth, webHeight);
        } else {
            webViewParams.width = webWidth;
            webViewParams.height = webHeight;
        }

        webViewParams.addRule(CENTER_HORIZONTAL, 1);
        webViewParams.addRule(CENTER_VERTICAL, 1);

        webView.setLayoutParams(webViewParams);
        // requestLayout makes the new size apply on the next layout pass, which matters when
        // refreshLayout runs on an attached view.
        webView.requestLayout();
    }

    /**
     * Orientation 0 without full screen gets a 16:9 box at 80% of the shorter screen edge. A
     * 1920x1080 screen gives height 864 and width 864*16/9 = 1536, and a 1080x1920 screen gives
     * width 864 and height 1536. Every other case fills the whole screen. displayWidth is a float,
     * so the ratio test is not integer division, and a square screen takes the width branch.
     */
    private void computeSize() {
        float displayWidth = DisplayMetricsHelper.screenWidth(context);
        int displayHeight = DisplayMetricsHelper.screenHeight(context);

        if (orientation == 0 && !fullScreen) {
            /*
                Keep a 16:9 ratio
             */
            if (displayWidth / displayHeight > 1) {
                webHeight = (int) (displayHeight * 0.8f);
                webWidth = (webHeight * 16) / 9;
            } else {
                webWidth = (int) (displayWidth * 0.8f);
                webHeight = (webWidth * 16) / 9;
            }
        } else {
            webWidth = (int) displayWidth;
            webHeight = displayHeight;
        }
    }

    private void attachViews() {
        addView(webView, webViewParams);
        addView(closeView, closeParams);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // The web view takes focus now and takes it back on each press and release, so page inputs
        // keep receiving key events; returning false leaves the touch to the web view's own
        // handling.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }

                return false;
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Hardware layers are used above API 19; API 19 and below render in software, and below
        // API 18 the render priority is also raised.
        if (Build.VERSION.SDK_INT > 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (Build.VERSION.SDK_INT < 18) {
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }

        webSettings.setLightTouchEnabled(true);
        // Cached resources are used even when stale, and the network only on a miss; the app cache
        // lives in the app-private ADWATCH directory.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAppCachePath(context.getDir("ADWATCH", Context.MODE_PRIVATE).getAbsolutePath());

        if (Build.VERSION.SDK_INT >= 26) {
            webSettings.setSafeBrowsingEnabled(true);   // api 26
        }


        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Type 0 makes the close icon use the image close timer.
     */
    public void setCloseVisible(boolean visible) {
        closeView.setProgressVisible(visible, 0);
    }

    /**
     * get close icon
     *
     * @return {@link CloseView}
     */
    public CloseView getCloseIcon() {
        return closeView;
    }

    /**
     * @param webViewClient {@link WebViewClient}
     */
    public void setWebClient(WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }

    /**
     * load url
     *
     * @param urlToLoad {@link String} the url to load
     * @throws Exception
     */
    public void setURL(String urlToLoad) throws Exception {
        // Only the empty string loads nothing; null is not filtered here.
        if (!"".equals(urlToLoad)) {
            webView.loadUrl(urlToLoad);

        }
    }

    /**
     * Only the web view is resized; the close icon keeps its corner.
     */
    public void refreshLayout() {
        layoutWebView();
    }

}
