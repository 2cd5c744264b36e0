/*
 * Lays out a web ad view, a close icon in a random top corner and an error view on a white
 * background. setup stores the type and landscape flag, builds layout params for all three views,
 * configures the WebView settings, and adds the web view and close icon. setup must run before
 * setupError, which swaps the web view for the error view using those params. The 16:9 sizing
 * applies only to type 0 when not landscape. refreshLayout resizes only the web view.
 */
package com.dallero.sdk.display.image;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.display.defined.ErrorView;
import com.dallero.sdk.View.Image.CustomWebView;

import java.util.Random;

public class WebLayout extends RelativeLayout {

    private CustomWebView   webView;
    private CloseView        closeIcon;
    private ErrorView        errorView;

    private Context context;

    private android.widget.RelativeLayout.LayoutParams webLayoutParams;
    private android.widget.RelativeLayout.LayoutParams closeLayoutParams;
    private android.widget.RelativeLayout.LayoutParams errorLayoutParams;

    private int webWidth  = 0;
    private int webHeight = 0;

    /**
     * Read only by computeSize, together with _isLandscape, to choose between a 16:9 box and the
     * full screen.
     */
    private int _typeId;

    private boolean _isLandscape;

    public WebLayout(Context context) throws Exception
    {
        this(context, null);
    }

    public WebLayout(Context context, AttributeSet attrs) throws Exception
    {
        this(context, attrs, 0);
    }

    public WebLayout(Context context, AttributeSet attrs, int defStyle) throws Exception
    {
        super(context, attrs, defStyle);        // default layout

        this.context = context;

        createViews();      // create and init views
    }

    /**
     * Children exist from construction, so getCloseIcon and getWebView return views before setup,
     * though none is added yet.
     */
    private void createViews() throws Exception
    {
        webView   = new CustomWebView(context);
        closeIcon = new CloseView(context);
        errorView = new ErrorView(context);
    }

    private void setupCloseLayout() {

        Random r = new Random();

        // 0 pins the 50dp icon top-left and 1 top-right; the START and END rules are only added
        // from API 17.
        int position = r.nextInt(2);
        int size = Dimensions.dpToPx(context, 50);

        Dimensions.prepare(context, Dimensions.SCALE);

        closeLayoutParams = new LayoutParams(size, size);
        closeLayoutParams.addRule(ALIGN_PARENT_TOP, 1);

        if (position == 0) {
            closeLayoutParams.addRule(ALIGN_PARENT_LEFT, 1);
            if (android.os.Build.VERSION.SDK_INT >= 17)
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1);
        } else {
            closeLayoutParams.addRule(ALIGN_PARENT_RIGHT, 1);
            if (android.os.Build.VERSION.SDK_INT >= 17)
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
        }
    }

    private void setupWebLayout()
    {
        computeSize();

        // Existing params are reused, so refreshLayout only changes width and height, and
        // requestLayout applies the new size on the next pass.
        webLayoutParams = (android.widget.RelativeLayout.LayoutParams) webView.getLayoutParams();

        if (webLayoutParams == null) {
            webLayoutParams = new LayoutParams(webWidth, webHeight);
        } else {
            webLayoutParams.width  = webWidth;
            webLayoutParams.height = webHeight;
        }

        webLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        webLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);

        webView.setLayoutParams(webLayoutParams);
        webView.requestLayout();
    }

    private void setupErrorLayout()
    {
        // Recomputes the same size as the web view, so the error box matches it.
        computeSize();

        errorLayoutParams = (android.widget.RelativeLayout.LayoutParams) errorView.getLayoutParams();

        if (errorLayoutParams == null) {
            errorLayoutParams = new LayoutParams(webWidth, webHeight);
        } else {
            errorLayoutParams.width  = webWidth;
            errorLayoutParams.height = webHeight;
        }

        errorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        errorLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);

        errorView.setLayoutParams(webLayoutParams);
        errorView.requestLayout();
    }

    /**
     * Type 0 outside landscape mode gets a 16:9 box at 80% of the shorter screen edge. A 1080x1920
     * screen gives width 864 and height 864*16/9 = 1536; a 1920x1080 screen gives height 864 and
     * width 1536. Other cases fill the screen. width is a float, so the ratio is not integer
     * division.
     */
    private void computeSize() {
        float width  = DisplayMetricsHelper.getScreenWidth(context);
        int   height = DisplayMetricsHelper.getScreenHeight(context);

        if (_typeId == 0 && _isLandscape == false) {
            float ratio = width / height;

            if (ratio > 1.0f) {
                webHeight = (int) (height * 0.80f);
                webWidth  = webHeight * 16 / 9;
            } else {
                webWidth  = (int) (width * 0.80f);
                webHeight = webWidth * 16 / 9;
            }
        } else {
            webWidth  = (int) width;
            webHeight = height;
        }
    }

    private void addViewsAndListeners()
    {

        // The params must already be built by setup; the error view is not added here, only by
        // setErrorView.
        addView(webView, webLayoutParams);
        addView(closeIcon, closeLayoutParams);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus(View.FOCUS_DOWN);

        // Pressing or releasing takes focus back so page inputs keep key events; returning false
        // lets the web view handle the touch itself.
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) v.requestFocus();
                        break;
                }
                return false;
            }
        });
    }

    private void setErrorView(String msg)
    {
        errorView.setErrorMessage(msg);

        // Removing all children drops the web view. The same close icon is added back, so its
        // click listener survives. errorLayoutParams and closeLayoutParams come from setup, so
        // this must follow it.
        removeAllViews();

        addView(errorView, errorLayoutParams);
        addView(closeIcon, closeLayoutParams);
    }

    @SuppressWarnings("deprecation")
    private void configureWebSettings()
    {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Hardware layers above API 19; software at or below it, with high render priority below
        // API 18.
        if (android.os.Build.VERSION.SDK_INT > 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (android.os.Build.VERSION.SDK_INT < 18) {
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }
        settings.setLightTouchEnabled(true);
        // Stale cached resources are used before the network; the app cache sits in the private
        // ADWATCH directory.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCachePath(context.getDir("ADWATCH", Context.MODE_PRIVATE).getAbsolutePath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled( true );
        }

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }
    // --------------------------- External Methods -----------------------------------------------

    public void setup(int type, boolean isLandscape)
    {
        this._typeId = type;
        this._isLandscape = isLandscape;

        this.setBackgroundColor(Color.WHITE);

        // setup layouts and params
        setupWebLayout();
        setupCloseLayout();
        setupErrorLayout();

        // setup web settings
        configureWebSettings();

        // setup views and listeners
        addViewsAndListeners();
    }

    public void setCloseVisible(boolean value)
    {
        // Type 0 selects the image close timer for the countdown.
        closeIcon.setProgressVisible(value, 0);
    }

    public CloseView getCloseIcon()
    {
        return this.closeIcon;
    }

    public void setWebClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setURL(String link) throws Exception {

        // Only the empty string is skipped; null still reaches loadUrl.
        if (!"".equals(link)) {
            this.webView.loadUrl(link);
        }
    }

    public WebView getWebView()
    {
        return this.webView;
    }

    /**
     * The error view and close icon keep their size and place.
     */
    public void refreshLayout()
    {
        setupWebLayout();
    }

    public void setupError(String error)
    {
        setErrorView(error);
    }
}
