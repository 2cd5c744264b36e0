package com.dallero.sdk.adview;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.View.intent.AdStatsStore;
import com.dallero.sdk.display.image.WebAdController;
import com.dallero.sdk.display.video.VideoView;
import com.dallero.sdk.hA.AdRequests;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.core.PermissionRequester;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.ha.hA.AdUnit;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.data.local.db.units.UnitStore;

import java.util.Locale;

/**
 * Class Description :
 * <p/>
 * activity that shows a video or image ad
 */
public class ADView extends Activity {


    private static final String KEY_AD_OBJECT = "KEY_AD_OBJECT",
            KEY_ORIENTATION = "ORIENTATION",
            KEY_AD_TYPE = "AD_TYPE",
            KEY_CLOSE_ENABLE = "closeEnable",
            KEY_RESULT_LISTENER = "resultListener";


    /**
     * Which panel is on screen; onBackPressed uses this to pick the close result.
     */
    private static final int STATE_VIDEO = 1,
            STATE_IMAGE_ALONE = 2,
            STATE_IMAGE_RELATIVE = 3;

    /**
     * Permission request codes; only REQUEST_LOCATION reloads the ad object.
     */
    public static final int REQUEST_LOCATION = 100,
            REQUEST_SMS = 300;
    /**
     * Tag representing the ADview screen
     */
    private static final String TAG = "ADView";

    private RelativeLayout mRootView;                                   // the part that stores all of views in the application base view

    ///////////// controllers /////////////

    private AdManager mainProcessor;                               // the main processor for response the ad requester
    /**
     * Set on configuration change so the next onPause skips pausing the video; that pause clears
     * it.
     */
    private boolean onConfigChange = false;                             // checking for the configutions are changed or not
    private int currentState = 0;                                       // getting set the current show of layout video , image alone and image in relative type
    private VideoView adVideo;
    private int lastPosition = 0;
    private boolean isStopped = false,                                  // whether the activity was stopped or paused
            isPaused = false;

    //////////// layouts //////////////

    private Activity mActivity;
    private WebAdController webLayout;

    ////////////| code for saving the state /////////////////

    private AdObject mAdObject;
    private int mOrientation;
    private int mAdType;
    private boolean isCloseEnable;

    //////////// settings /////////////

    private int animationTime = 700;
    private boolean mIsFirstTime = false;

    //////////////////////////// Methods ///////////////////////////


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        // Called before setContentView so the window starts in immersive mode.
        makeFullScreen();

        mainProcessor = AdManager.getInstance(getApplicationContext());


        mRootView = new RelativeLayout(mActivity);
        // Starts fully black; the image panel later switches to a translucent black.
        mRootView.setBackgroundColor(Color.parseColor("#000000"));
        setContentView(mRootView);
        // Must run before setOrientation because setData reads mAdObject and mAdType.
        getAdObject();

        setOrientation(mOrientation);

        // Throws NullPointerException if the intent carries no ad object.
        mainProcessor.getTrackingHelper().getAdProvider().deleteByUnitId(mAdObject.getUnitCode());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION) {
            getAdObject();
        } else {
            // Any request code other than REQUEST_LOCATION builds a new requester with the current
            // ad object.
            PermissionRequester permissionRequester = new PermissionRequester(this, mAdObject, false);
        }
    }


    /**
     * The orientation argument is ignored; only setData runs.
     */
    private void setOrientation(int orientation) {
        setData();
    }

    /**
     * setting type of show video or image based on callbak data
     */
    private void setData() {
        // Fills in the manager's current unit before the panel is built.
        setUnitIfNull();

        // ad type 1 is a video ad
        if (mAdType == 1) {

            mIsFirstTime = false;

            initFullVideoPanel();
        } else {
            mIsFirstTime = true;
            initFullImagePanel(true, true);
        }
    }

    /**
     * Looks up the ad unit by its code and sets it on the AdManager instance if none is set yet
     */
    private void setUnitIfNull() {
        // Leaves an already chosen unit untouched.
        if (mainProcessor.getAdConfig() != null) {
            return;
        }

        String code = mAdObject.getUnitCode();

        if (code == null || "".equals(code)) {
            return;
        }

        AdDatabaseHelper helper = mainProcessor.getTrackingHelper();
        // Falls back to the context-bound AdDatabaseHelper instance when the manager has none.
        if (helper == null)
            helper = AdDatabaseHelper.getInstance(this);

        UnitStore unitProvider = helper.getUnitProvider();
        if (unitProvider == null) {
            return;
        }

        AdUnit unit;
        if ((unit = unitProvider.findByUnitId(code)) != null) {
            mainProcessor.setAdConfig(unit);
        }

    }


    /**
     * getting current ad object from intent exchanged data
     */
    public AdObject getMyObject() {
        // The ad object travels inside a nested bundle extra named "bundle".
        Bundle extras = getIntent().getBundleExtra("bundle");
        if (extras != null) {

            return extras.getParcelable(KEY_AD_OBJECT);
        } else {
            return null;
        }
    }

    private void getAdObject() {

        // Orientation is re-read from the screen on every call, overwriting any restored value.
        mOrientation = DisplayMetricsHelper.getOrientation(ADView.this);


        Bundle extra = getIntent().getBundleExtra("bundle");
        mAdObject = getMyObject();
        // Throws NullPointerException when the "bundle" extra is missing.
        isCloseEnable = extra.getBoolean(KEY_CLOSE_ENABLE);

        if (mAdObject != null) {

            // mAdType keeps its previous value when no ad object is found.
            mAdType = mAdObject.getAdType();

        }
    }


    /**
     * perform task on configuration changes
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigChange = true;
        // Lets the image layout redraw for the new configuration; the activity is not recreated
        // here.
        if (webLayout != null) {
            webLayout.refresh();
        }
    }


    ///////////////////////// code for saving data //////////////////////////////

    /**
     * save the state of the app on destroying by the os, for restore the items and the app again
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_AD_OBJECT, mAdObject);
        outState.putInt(KEY_ORIENTATION, mOrientation);
        outState.putInt(KEY_AD_TYPE, mAdType);
        outState.putBoolean(KEY_CLOSE_ENABLE, isCloseEnable);

        super.onSaveInstanceState(outState);
    }

    /**
     * restore previous state of the data
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mAdObject = savedInstanceState.getParcelable(KEY_AD_OBJECT);
            mOrientation = savedInstanceState.getInt(KEY_ORIENTATION);
            mAdType = savedInstanceState.getInt(KEY_AD_TYPE);
            isCloseEnable = savedInstanceState.getBoolean(KEY_CLOSE_ENABLE);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    ///////////////////////////// UI Inits /////////////////////////////////

    /**
     * initialize web layout
     */
    public void initWebLayout() {
        getAdObject();
        webLayout = new WebAdController(this, mOrientation, mAdObject, mainProcessor);
        // Added invisible and fully transparent, to be faded in later.
        webLayout.getWebLayout().animate().alpha(0f);
        mRootView.addView(webLayout.getWebLayout());
        webLayout.getWebLayout().setCloseVisible(false);

        webLayout.getWebLayout().setVisibility(View.INVISIBLE);

        // Falls back to the layout's own orientation when the screen orientation is undefined.
        if (mOrientation == Configuration.ORIENTATION_UNDEFINED) {
            mOrientation = webLayout.getType();
        }
    }


    /**
     * Class init full screen image(attant) if ad have image instead of video
     *
     * @param isImageAd   if the Ad is the image or video
     * @param isCompleted whether the ad was completed
     */
    public void initFullImagePanel(boolean isImageAd, boolean isCompleted) {
        getAdObject();
        if (isImageAd) {

            // Switches to a translucent black so the content behind shows through the image ad.
            mRootView.setBackgroundColor(Color.parseColor("#77000000"));

            currentState = STATE_IMAGE_ALONE;

            // Reuses the image layout held by the manager when one exists, rebinding it to this
            // activity.
            webLayout = mainProcessor.getImageLoader();
            if (webLayout == null) {
                webLayout = new WebAdController(this, mOrientation, mAdObject, mainProcessor);
            } else
                webLayout.setActivity(this);

            webLayout.getWebLayout().animate().alpha(1f);

            // The reused view may still be attached to an earlier activity, and a view can have
            // only one parent.
            if (webLayout.getWebLayout().getParent() != null)
                ((ViewGroup) webLayout.getWebLayout().getParent()).removeView(webLayout.getWebLayout());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            webLayout.setFullView(isCompleted);
            mRootView.addView(webLayout.getWebLayout(), params);
            webLayout.getWebLayout().setCloseVisible(true);

            // The display event is tracked only for standalone image ads.
            mainProcessor.getRequestHelper().markEnd("Display");
        } else {
            // Shows the image after a video and removes the video view; adVideo must be non-null
            // here.
            currentState = STATE_IMAGE_RELATIVE;

            if (webLayout == null) {
                webLayout = new WebAdController(this, mOrientation, mAdObject, mainProcessor);
            }

            webLayout.setFullView(isCompleted);
            webLayout.getWebLayout().setVisibility(View.VISIBLE);
            // Fades in over animationTime, 700 ms by default.
            webLayout.getWebLayout().animate().alpha(1f).setDuration(animationTime);
            mRootView.removeView(adVideo);
            webLayout.getWebLayout().setCloseVisible(false);
            adVideo.setVisibility(View.GONE);

        }

        webLayout.getWebLayout().requestFocus();
        if (mOrientation == Configuration.ORIENTATION_UNDEFINED) {
            mOrientation = webLayout.getType();
        }

    }


    /**
     * Class fullscreen video panel
     */
    private void initFullVideoPanel() {
        currentState = STATE_VIDEO;
        // A new VideoView is created on each call and added over the existing content.
        adVideo = new VideoView(this);
        adVideo.initialize(mAdObject, isCloseEnable, mainProcessor);

        mRootView.addView(adVideo);
    }

    /**
     * when video activity is get foreground again
     */
    @Override
    protected void onResume() {
        super.onResume();

        makeFullScreen();
        Logger.logHiddenAt("onResume", Logger.INFO);

        if (adVideo != null) {
            // After a stop, resuming with a video state below 6 records a stat event with 0, 0.
            if (isStopped) {
                isStopped = false;

                adVideo.resume();
                if (adVideo.getVideoState() < 6) {
                    mainProcessor.getTrackingHelper().getStatProvider().setAdClosedAndState(mainProcessor.getRewardId(), 0, 0);
                }

            } else if (isPaused) {
                isPaused = false;
                adVideo.resume();
            }
        }
    }

    /**
     * on activity goes to background
     */
    @Override
    protected void onPause() {

        super.onPause();
        Logger.logHiddenAt("On Paused", Logger.INFO);

        // Pauses and records unless a configuration change came since the last pause.
        if (adVideo != null && !onConfigChange) {
            Logger.logHidden("ad video is not null");
            isPaused = true;
            adVideo.pause();
            // AdStatsStore.getViewPercent must return an integer string or parseInt throws
            // NumberFormatException.
            mainProcessor.getTrackingHelper().getStatProvider().setPositionViewed(mainProcessor.getRewardId(), Integer.parseInt(AdStatsStore.getViewPercent(ADView.this)));
        }
        onConfigChange = false;

    }

    /**
     * when activity close some way it's stopped
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.logHiddenAt("On Stopped", Logger.INFO);

        isStopped = true;
        if (adVideo != null) {
            adVideo.pause();
            // Records a stop event with 1, 200 when the video state is below 6 and no error
            // occurred.
            if (adVideo.getVideoState() < 6 && !adVideo.isErrorOccurred()) {
                mainProcessor.getTrackingHelper().getStatProvider().setAdClosedAndState(mainProcessor.getRewardId(), 1, 200);
            }
        }

        Logger.logHiddenAt("OnStop", Logger.INFO);
        // Marks the manager inactive on every stop, not only when the activity finishes.
        mainProcessor.setAdInProcess(false);

    }

    /**
     * when ADView screen destroyed
     */
    @Override
    protected void onDestroy() {
        Logger.logHiddenAt("onDestroy", Logger.INFO);
        if (adVideo != null) {
            // Releases the video before the activity is torn down.
            adVideo.reset();
        }

        super.onDestroy();
        mainProcessor.setAdInProcess(false);

    }

    /**
     * when the back button pressed
     */
    @Override
    public void onBackPressed() {

        boolean size = mainProcessor.getRequestConfig().isExitDialogEnabled();
        // Back is ignored during video playback and while the config forbids closing.
        if (size && this.currentState != STATE_VIDEO) {
            // The end card after a video closes as its X does: after a skipped video that records
            // action 3 and reports skipAndClosed, after a full view adVideoClosedAfterFulView.
            if (currentState == STATE_IMAGE_RELATIVE) {
                webLayout.getWebLayout().getCloseIcon().performClick();
                return;
            }
            AdRequests.sendStat(mainProcessor, mainProcessor.getRewardId());
            mainProcessor.notifyResult(ADResultListener.ADResult.adImageClosed, mAdObject.getToken());
            super.onBackPressed();
        }

    }

    /**
     * making the activity full screen and forcing left-to-right layout for Farsi or right-to-left layouts
     */
    public void makeFullScreen() {

        // Immersive sticky flags need API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    // hide the system bars again once the status bar becomes visible
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        // Set the content to appear under the system bars so that the
                                        // content doesn't resize when the system bars hide and show.
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        );
                    }
                }
            });
        }

        Locale current;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            current = Resources.getSystem().getConfiguration().locale;
        }

        String language = current.getLanguage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forces left-to-right layout for Farsi devices and for any right-to-left layout
            // direction.
            if ("fa".equals(language) || getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * do some job on focus changes
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus loss, for example from dialogs, can clear the immersive flags, so they are
        // reapplied when focus returns.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }


}
