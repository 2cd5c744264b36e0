/*
 * Full-screen activity that shows one ad, either video or image, taken from an AdModel parceled
 * inside the "bundle" extra of its launch intent. onCreate may ask for coarse location permission,
 * reads the model, then builds a video panel when the ad type is 1 and an image panel for any
 * other type, each wrapped in a vertical LinearLayout set as the content view. The pause, resume,
 * stop and destroy callbacks pause, restart, stop and release the video player, or resume the
 * image. A configuration change or destruction sends the unregister broadcast, and a configuration
 * change also reports a view stat and finishes.
 */
package com.dallero.sdk.ADView;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ad.model.AdModel;
import com.dallero.sdk.ad.request.AdDispatcher;
import com.dallero.sdk.util.ErrorLogger;
import com.dallero.sdk.view.state.AdStateListener;
import com.dallero.sdk.view.image.ImageAd;
import com.dallero.sdk.view.video.VideoAd;

/**
 * this activity runs when a video |image ad is to be shown.
 * this activity is Independent and different Ad formats is embedded in this activity.
 * the AdModel object in the bundle carries the type of Ad.
 * base on this type @VideoAd or @ImageAd class instantiated.
 */
public class ADView extends Activity {
    private static final String TAG = "ADView";
    private static final String KEY_AD_OBJECT = "KEY_AD_OBJECT";
    private static final String KEY_ORIENTATION = "ORIENTATION";
    private static final String KEY_AD_TYPE = "AD_TYPE";
    private static final String KEY_CLOSE_ENABLE = "closeEnable";
    private static final String KEY_RESULT_LISTENER = "resultListener";
    /**
     * 1 while the video panel is shown, 2 for the image panel, 0 before either; onResume checks
     * for 2 before resuming the image.
     */
    private int currentState = 0;
    /**
     * Last state reported through listener; set to VideoView when the video panel is built.
     */
    AdStateListener.State listenerState;
    /**
     * Playback position captured in onPause while the video was playing.
     */
    private int lastPosition = 0;
    /**
     * Set in onStop so onResume restarts the video only after the activity was actually stopped,
     * not after a plain pause.
     */
    private boolean isStopped = false;
    /**
     * Passed to ImageAd; setData makes it true for image ads and false for video ads.
     */
    private boolean mIsFirstTime = false;
    private AdModel mAdObject;
    private VideoAd adVideo; private ImageAd adImage;
    private int mOrientation;
    private int mAdType;
    private boolean isCloseEnable;
    private ADResultListener mListener;
    private AdStateListener listener;
    /**
     * Taken from the image in onPause; onResume resumes the image only while this is false.
     */
    private boolean isImageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runtime permissions exist only from API 23, so older devices skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The answer arrives in onRequestPermissionsResult; onCreate goes on to show
                    // the ad without waiting for it.
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 100);
                }
            }
        }catch (NoSuchMethodError e){
            Log.e("DALLERO","<<<------ Exception on Ad : Error 20100 ------>>>");
            Log.e("Dallero library","Your support-v4 library does not have \"checkSelfPermission method\".  you should use at least version \"23.0.0\" of the support library.");
            ErrorLogger.logException(ADView.this,e);
        }catch (Exception e){
            Log.e("DALLERO","<<<------ Exception on Ad : Error 15100 ------>>>");
            ErrorLogger.logException(ADView.this,e);
        }
        // Stores each reported state in listenerState; handed to the image ad and called directly
        // by the video panel.
        listener = new AdStateListener() {
            @Override
            public void onStateChanged(State state) {
                listenerState = state;
            }
        };
        // Must run before setOrientation so mAdType and mOrientation hold the intent's values when
        // the panel is chosen.
        getAdObject();
        setOrientation(mOrientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only re-reads the model from the intent; the panel already built is not rebuilt.
        getAdObject();
    }

    /**
     * shows the ad; the given orientation is not applied here.
     *
     * @param orientation orientation read from the AdModel object.
     */
    private void setOrientation(int orientation) {
        setData();
    }

    /**
     * set data on this class base on the AD_TYPE.
     */
    private void setData() {
        // Example: ad type 1 gives the video panel; 0, 2 or any other value gives the image panel.
        if (mAdType == 1) {
            mIsFirstTime = false;
            initFullVideoPanel();
        } else {
            mIsFirstTime = true;
            initFullImagePanel();
        }
    }

    /**
     * get data from bundle.
     * get out AdModel object via KEY_AD_OBJECT key.
     * get out close flag via KEY_CLOSE_ENABLE key.
     * get out Orientation and Ad_Type from the AdModel object.
     */
    private void getAdObject() {
        Intent intent = getIntent();
        Bundle outerBundle = intent.getBundleExtra("bundle");
        // Needs the launch intent to carry a "bundle" extra; when the model inside is absent,
        // orientation and type keep their earlier values, 0 on first run.
        mAdObject = outerBundle.getParcelable(KEY_AD_OBJECT);
        isCloseEnable = outerBundle.getBoolean(KEY_CLOSE_ENABLE);
        if (mAdObject != null) {
            mOrientation = mAdObject.getOrientation();
            mAdType = mAdObject.getAdType();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any configuration change delivered here ends the ad, and mAdObject's fields are read for
        // the stat.
        super.onConfigurationChanged(newConfig);
        //send stats
        AdDispatcher.sendViewStat(ADView.this,mAdObject.getAdId(), mAdObject.getCampaignId(), mAdObject.getAdSize(), mAdObject.getAdDuration());
        //show toast
        Toast.makeText(ADView.this,"در حین نمایش تبلیغ صفحه را نچرخانید",Toast.LENGTH_LONG).show();
        //unregister call back receiver
        ADView.this.sendBroadcast(new Intent("com.dallero.sdk.AdView.UNREGISTER"));
        //finish this activity
        finish();
    }

    /**
     * Does not call super, so the back key neither finishes nor leaves the ad.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same keys that onRestoreInstanceState reads back.
        outState.putParcelable(KEY_AD_OBJECT, mAdObject);
        outState.putInt(KEY_ORIENTATION, mOrientation);
        outState.putInt(KEY_AD_TYPE, mAdType);
        outState.putBoolean(KEY_CLOSE_ENABLE, isCloseEnable);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putParcelable(KEY_AD_OBJECT, mAdObject);
        outState.putInt(KEY_ORIENTATION, mOrientation);
        outState.putInt(KEY_AD_TYPE, mAdType);
        outState.putBoolean(KEY_CLOSE_ENABLE, isCloseEnable);
        super.onSaveInstanceState(outState, outPersistentState);
    }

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

    public void initFullImagePanel() {
        // Reloads the model from the intent before building the image view.
        getAdObject();
        currentState = 2;
        adImage = new ImageAd(this, mOrientation, mAdObject, mIsFirstTime,listener);
        // When the model's orientation is 0, the orientation reported by the ImageAd is stored
        // instead.
        if (mOrientation == 0) {
            mOrientation = adImage.getOrienataion();
        }
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.addView(adImage);
        setContentView(main);
    }

    private void initFullVideoPanel() {
        currentState = 1;
        adVideo = new VideoAd(this, mOrientation, mAdObject, mListener,isCloseEnable);
        if (mOrientation == 0) {
            mOrientation = adVideo.getOrienataion();
        }
        listener.onStateChanged(AdStateListener.State.VideoView);
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.addView(adVideo);
        setContentView(main);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is playing right now is paused and its position recorded.
        if (adVideo != null && adVideo.getMediaPlayer() != null && adVideo.getMediaPlayer().isPlaying()) {
            lastPosition = adVideo.getMediaPlayer().getCurrentPosition();
            adVideo.getMediaPlayer().pause();
        }
        if (adImage != null){
            isImageLoaded = adImage.isLoaded();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStopped && adVideo != null && adVideo.getMediaPlayer() != null && !adVideo.getMediaPlayer().isPlaying()) {
            // Seeks to the player's current position rather than lastPosition, then restarts
            // playback and the video view.
            adVideo.getMediaPlayer().seekTo(adVideo.getMediaPlayer().getCurrentPosition());
            adVideo.getMediaPlayer().start();
            adVideo.resume();
        }
        // resume is called on the image only when it had not reported loaded at the last pause.
        if (currentState == 2 && !isImageLoaded) {
            adImage.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        if (adVideo != null){
            // Stops the video view each time the activity leaves the screen; onResume restarts it
            // once isStopped is set.
            adVideo.stop(7);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy; the unregister broadcast then goes out
        // whenever the ad closes.
        if (adVideo != null) {
            adVideo.release();
        }
        super.onDestroy();
        ADView.this.sendBroadcast(new Intent("com.dallero.sdk.AdView.UNREGISTER"));
    }
}
