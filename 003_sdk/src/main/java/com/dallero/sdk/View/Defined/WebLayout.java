/*
 * Hosts a full-size WebView that shows one ad and turns the page's navigation into ad events. The
 * constructor builds and configures the WebView, then loads either a cached file for the ad id or
 * the ad URL, picking a variant by network type. The WebViewClient reports a completed view
 * whenever a page finishes for adType 0, and it intercepts every URL. Intent link prefixes count a
 * click, send a stat, record a package click, open the ad and finish the activity, while
 * intent:finish reports a close and finishes it. setParentActivity must be called before any of
 * these links arrive, because both paths call parentActivity.finish().
 */
package com.dallero.sdk.View.Defined;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.core.AdController;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.api.request.AdApi;
import com.dallero.sdk.data.model.AdObject;
import com.dallero.sdk.data.network.NetworkType;
import com.dallero.sdk.packages.PackageItem;
import com.dallero.sdk.packages.PackagesModel;
import com.dallero.sdk.util.AdDatabase;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.ResourceFiles;
import com.dallero.sdk.View.intent.AdStatsStore;
import com.dallero.sdk.View.intent.IntentLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.SneakyThrows;

public class WebLayout extends RelativeLayout {

    private Context context;
    private AdController adController;
    /**
     * Shared database instance; upsertClickRecord uses its ad stat table to store click records.
     */
    private AdDatabase reporter;

    private Activity parentActivity;
    private OnWebFinishListener onFinishListener;

    /**
     * May be null at construction, in which case setupWebView fills it from the ADView context or
     * from the controller.
     */
    private AdObject adData;
    private WebView webView;
    private int orientation;
    /**
     * Ad id read from the controller at construction. Stat logs and AdApi.sendStat use it, while
     * the cache lookup and click records use adData.getAdId() instead.
     */
    private long adId;

    private LayoutParams webLayoutParams;

    public WebLayout(Context context, int orientation, AdObject adData,
                     AdController adController) {
        this(context, null, orientation, adData, adController);
    }

    public WebLayout(Context context, AttributeSet attrs, int orientation, AdObject adData,
                     AdController adController) {
        this(context, attrs, 0, orientation, adData, adController);
    }

    /**
     * All constructors chain here. The AdController must not be null, because its ad id is read
     * before the WebView is built.
     */
    public WebLayout(Context context, AttributeSet attrs, int defStyle, int orientation,
                     AdObject adData, AdController adController) {
        super(context, attrs, defStyle);
        this.context = context;
        this.orientation = orientation;
        this.adData = adData;
        this.adController = adController;
        reporter = AdDatabase.getInstance(context);
        adId = this.adController.getAdId();
        initWebView();
    }

    /**
     * If the WebView cannot be created, internalError is reported and the rest of the setup is
     * skipped.
     */
    private void initWebView() {
        try {
            webView = new WebView(context);
        }catch (Exception e){
            // Only exceptions whose message contains "webview" report internalError; any other
            // failure is swallowed, leaves webView null, and the check below then skips all
            // further setup.
            if(e.getMessage() != null && e.getMessage().contains("webview")){
                adController.notifyResult(ADResultListener.ADResult.internalError);
                if(parentActivity != null)parentActivity.finish();
            }
        }

        if (webView == null) return;
        initLayoutParams();
        addWebViewToLayout();
        setupWebView();
    }

    private void initLayoutParams() {
        webLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Passing 1 (RelativeLayout.TRUE) turns both centering rules on for the WebView.
        webLayoutParams.addRule(CENTER_HORIZONTAL, 1);
        webLayoutParams.addRule(CENTER_VERTICAL, 1);
    }

    private void addWebViewToLayout() {
        addView(webView, webLayoutParams);
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // API 19 and later render the WebView on a hardware layer; older versions use a software
        // layer and, below API 18, also raise the render priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (Build.VERSION.SDK_INT < 18) { // Build.VERSION_CODES.JELLY_BEAN_MR2
                webSettings
                        .setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }


        // Cached resources are used before the network; DOM storage and the app cache, which lives
        // in the private "ADWATCH" directory, also persist page data.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSaveFormData(true);
        webSettings.setAppCachePath(context.getDir("ADWATCH",0).getAbsolutePath());

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // The client has to be set before loadUrl so that the first page finish and every link go
        // through it.
        webView.setWebViewClient(createWebViewClient());

        // The cast needs the context to be an ADView whenever no AdObject was passed in; otherwise
        // it throws ClassCastException.
        if(adData == null){
            adData = ((ADView)context).getMyObject();
            if(adData == null)adData = adController.getAdObject();
        }
        String baseUrl = "";
        // A file in the "cache" directory matched by the ad id takes priority over the remote URL.
        File cacheFile = ResourceFiles.findFirstFile(context,"cache",String.valueOf(adData.getAdId()));
        if(cacheFile != null){
            String data = null;
            try {
                // The file contents are only logged; the WebView loads the file through its path
                // below.
                data = readStream(new FileInputStream(cacheFile));
                Logger.log(data, 4);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("Cached Web Image");
            baseUrl = "file:///" + cacheFile.getAbsolutePath();
        }else {
            // Network type 2 or 3 swaps ".html" for a lighter variant, so "ad.html" becomes
            // "ad_2G.html" or "ad_3G.html"; String.replace changes every occurrence, and any other
            // type keeps the URL as given.
            int networkType = NetworkType.getType(context);
            if (networkType == 2) {
                baseUrl = (adData.getUrl()).replace(".html", "_2G.html");
            } else if (networkType == 3) {
                baseUrl = (adData.getUrl()).replace(".html", "_3G.html");
            } else {
                baseUrl = adData.getUrl();
            }
        }
        Logger.log(baseUrl, 4);
        // A failing load is reported to ErrorReporter and to the controller as internalError, and
        // the layout stays in place.
        try {
            webView.loadUrl(baseUrl);

        }catch (NullPointerException e){
            ErrorReporter.report(context,e);
            adController.notifyResult(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        }catch (Exception e){
            ErrorReporter.report(context,e);
            adController.notifyResult(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        }

    }

    /**
     * Lombok rethrows IOException unchecked. Every line, the last included, gets a trailing "\n",
     * and the reader is closed only when reading completes.
     */
    @SneakyThrows
    public static String readStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            out.append(line).append("\n");

        }
        reader.close();
        return out.toString();
    }

    public int getOrienataion() {
        return orientation;
    }

    public void setParentActivity(Activity activity) {
        this.parentActivity = activity;
    }

    public void setOnWebFinishListener(OnWebFinishListener finishListener) {
        this.onFinishListener = finishListener;
    }

    /**
     * Creates the client that reports page loads and handles the ad's intent links
     **/
    public WebViewClient createWebViewClient() {
        // onPageFinished fires once for each loaded page, so for adType 0 the view count, the log
        // row and adViewCompletely repeat on every load.
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onFinishListener != null)
                    onFinishListener.onFinish();
                if(adData.getAdType() == 0){
                    AdStatsStore.setViewCount(context,1);
                    // Logs a row for this layout's adId in the error log table.
                    AdDatabase.getInstance(context).getErrorLogTable().addLog(adId,4,1);
                    adController.notifyResultWithToken(ADResultListener.ADResult.adViewCompletely,adData.getToken());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 24 and later the framework calls this overload, which passes the request
                // URL to the same handler.
                String url = request.getUrl().toString();
                return handleUrl(url);
            }

            // Returns true for every URL, so the WebView never navigates by itself; only the
            // intent prefixes below cause any action.
            private boolean handleUrl(String url) {
                if (url.startsWith("intent:market-url") || url.startsWith("intent:public-url")
                        || url.startsWith("intent:direct-download") || url.startsWith("intent:sms")
                        || url.startsWith("intent:call")) {
                    AdStatsStore.setClickCount(context, 1);
                    // Integer.parseInt throws NumberFormatException if the stored stat value is
                    // not a whole number, and that stops the rest of the click path.
                    AdDatabase.getInstance(context).getErrorLogTable().addLogWithValue(adId,4,2 , Integer.parseInt(AdStatsStore.getStatValue(context)));
                    Logger.debug("url->" + url);
                    reportAd(adData.getAdId(),adData.getAdUnitId(),adData.getMultimediaId(), adData.getBid(),adData.getToken());
                    // Has to run before finish(), and it saves a click record only when the ad
                    // names a package.
                    reportClickIfNeeded();
                    IntentLauncher.openAd(parentActivity, adData);
                    parentActivity.finish();
                } else if (url.startsWith("intent:finish")) {
                    AdStatsStore.setClosedCount(context, 1);
                    if(adData.getAdType() == 0){
                        adController.notifyResultWithToken(ADResultListener.ADResult.adImageClosed,adData.getToken());
                    }else {
                        adController.notifyResultWithToken(ADResultListener.ADResult.adVideoClosedAfterFulView,adData.getToken());
                    }

                    reportAd(adData.getAdId(),adData.getAdUnitId(),adData.getMultimediaId(), adData.getBid(),adData.getToken());
                    parentActivity.finish();
                    return true;
                }
                return true;
            }
        };
    }

    private void reportClickIfNeeded() {
        // A null or empty package name skips both the install count and the click record.
        if (adData.getPackageName() != null && !"".equals(adData.getPackageName())) {
            AdStatsStore.setInstallCount(context, 1);
            saveClickRecord();
        }
    }

    /**
     * Stores a click record for the ad's package
     */
    private void saveClickRecord() {
        Date date = new Date();
        // The day is formatted as eight digits, year then month then day, and parsed into an int
        // for PackageItem.setDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String todayDate = sdf.format(date);

        sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        int todayNumberedDate = Integer.parseInt(todayDate);
        PackageItem item = new PackageItem();
        item.setAdId(adData.getAdId());
        item.setPackageName(adData.getPackageName());
        item.setMultimediaId(adData.getMultimediaId());
        item.setBid(adData.getBid());
        // All send, install and remove flags start at 0 for a fresh click.
        item.setIsSent(0);
        item.setAdUnitId(adData.getAdUnitId());
        item.setToken(adData.getToken());
        item.setIsInstalled(0);
        item.setIsRemoved(0);
        item.setIsRemoveSent(0);
        item.setDate(todayNumberedDate);
        item.setCreatedAt(currentDateandTime);

        upsertClickRecord(item);
    }

    /**
     * Keeps one row per package name: a new package is inserted, and an existing one is updated
     * with the previous row passed along.
     */
    private void upsertClickRecord(PackageItem item) {
        PackagesModel packages = reporter.getAdStatTable();
        PackageItem oldPackageItem = packages.getPackageByName(item.getPackageName());
        if (oldPackageItem == null) {
            packages.insertPackage(item);
        } else {
            packages.updatePackage(item, oldPackageItem);
        }
    }


    /**
     * Sends the stat request for this layout's adId through AdApi.
     */
    private void reportAd(int id, String adNum, int adNumber, int networkType, String token) {
        AdApi.sendStat(context, adId);
    }


    public WebView getWebView() {
        return webView;
    }

    /**
     * Only replaces the reference that getWebView returns; the WebView already added to the layout
     * stays where it is.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

}
