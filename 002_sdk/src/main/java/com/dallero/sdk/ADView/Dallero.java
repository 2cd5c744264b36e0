package com.dallero.sdk.ADView;

import android.app.Activity;
import android.content.Context;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADType;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.ad.request.AdDispatcher;
import com.dallero.sdk.util.DeviceInfo;

/**
 * developer class that controls all access to the public methods
 */
public class Dallero {

    /**
     * Only static methods are used, so no instance is ever created.
     */
    private Dallero() {
        //we dont need any instance of this class
        //because is just the developer interface
    }

    /**
     * The activity passed to initialize is kept for the life of the process.
     */
    private static Activity mBaseActivity;

    /**
     * initialize the sdk with the given token.
     * @param activity
     */
    static public void initialize(Activity activity, String token) {

        if (activity == null) {
            throw new IllegalArgumentException("activity must not null");
        }

        // Only the empty string is rejected here; a null token passes, because
        // equalsIgnoreCase(null) returns false.
        if ("".equalsIgnoreCase(token)){
            throw new IllegalArgumentException("token must not null.");
        }

       mBaseActivity = activity;
        AdDispatcher.initialize(mBaseActivity, token);

    }

    /**
     * request new Interstitial Ad from server based on @ad_types if the show interval is reached
     * @param activity            the reference to the current activity.
     * @param ad_type             @AdType you want for this ad
     * @param closeEnable         a boolean flag to show/hide earlyClose-button
     * @param listener            a listener that returns the result of the request
     */
    static public boolean showInterstitialAd(Activity activity, int ad_type,boolean closeEnable, ADResultListener listener) {
        // validateInputs throws on bad input instead of returning false, so this early return is
        // not reached through it.
        if (!validateInputs(activity, ad_type, listener)) {
            return false;
        }
        // The counter is incremented before the check. With an interval of 3, the 3rd, 6th and 9th
        // calls request an ad. An interval of 0 makes the modulo throw ArithmeticException.
        DeviceInfo.incrementAdCounter(activity);
        if (DeviceInfo.getAdCounter(activity) % DeviceInfo.getShowInterval(activity) == 0) {
            createNewAd(activity, ad_type, false, listener,closeEnable);
            // True means a request was attempted. It can still be dropped silently by createNewAd
            // while another ad is in progress.
            return true;
        }
        return false;
    }

    /**
     * check is available ad
     * @param activity            the reference to the current activity.
     * @param adType               @AdType you want for this ad
     * @param listener            a listener that returns the result of the request
     */
    static public void hasAvailableAd(Activity activity,int adType,ADResultListener listener) {
        if (!validateInputs(activity, adType, listener)) {
            return;
        }
        // checkAd true asks only whether an ad is available; the close button flag is irrelevant
        // here and passed as false.
        createNewAd(activity, adType,true, listener,false);
    }

    /**
     * request new Interstitial Ad from server based on @adTypes
     * @param activity            the reference to the current activity.
     * @param adTypes             @AdType you want for this ad
     * @param closeEnable         a boolean flag to show/hide earlyClose-button
     * @param listener            a listener that returns the result of the request
     */
    static public void showAd(Activity activity, int adTypes,boolean closeEnable, ADResultListener listener) {
        if (!validateInputs(activity, adTypes, listener)) {
            return;
        }
        createNewAd(activity, adTypes, false, listener,closeEnable);
    }

    /**
     * sets how many interstitial requests are needed to show an ad
     *
     * @param context
     * @param interval interval between showing ads
     */
    public static void setAdShowInterval( Context context , int interval ){
        if (context == null){
            throw new IllegalArgumentException("Context must not null. check your Context parameter passed in the setAdShowInterval() method");
        }
        // The interval is stored without a range check; see showInterstitialAd for the effect of
        // 0.
        DeviceInfo.setShowInterval ( context, interval );
    }

    /**
     * verify the given token from server.
     * @param context context for sdk to work.
     * @param token the token.
     * @param tokenListener listener that return result of verification.
     */
    public static void verifyToken(Context context,String token,VerifyTokenListener tokenListener){
        if (context == null){
            throw new IllegalArgumentException("context must not null. check your context parameter passed in the verifyToken() method");
        }
        if (token == null || "".equals(token)){
            throw new IllegalArgumentException("wrong token passed. check your token parameter passed in the verifyToken() method");
        }
        if (tokenListener == null){
            throw new IllegalArgumentException("Listener must not null. check your listener parameter assed in the verifyToken() method.");
        }
        AdDispatcher.verifyToken(context, token, tokenListener);
    }

    /**
     * enable test ads on device
     * @param context context
     * @param testEnable enable/disable test on devices
     */
    public static void setTestEnable(Context context, boolean testEnable){
        if (context == null){
            throw new IllegalArgumentException("context must not null. check your context parameter passed in the setTestEnable() method");
        }
        DeviceInfo.setTestEnabled(context,testEnable);
    }

    /**
     * create new ad and send it to Dispatcher class
     */
    static private void createNewAd(Activity activity,int adTypes,boolean checkAd,ADResultListener listener,boolean closeEnable) {
        // Only one request runs at a time. While the flag is set, calls are dropped and the
        // listener never hears about them. ActionCall or the ADView UNREGISTER broadcast clears
        // the flag.
        if (!DeviceInfo.isAdInProgress(activity)) {
            DeviceInfo.setAdInProgress(activity, true);
            AdDispatcher.requestAd(activity, adTypes, checkAd, listener,closeEnable);
        }
    }

    /**
     * validate inputs that passed to {@link Dallero#showInterstitialAd(Activity, int, boolean, ADResultListener)}
     * @param activity the context of caller activity.
     * @param adType the requested adType
     * @param listener call back listener to receive result of the request
     * @return true if every thing is OK false other wise
     */
    static private boolean validateInputs(Activity activity, int adType, ADResultListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not null. check your activity parameter passed in the method.");
        }

        if (!ADType.isInputValid(adType)) {
            throw new IllegalArgumentException("Wrong adType passed. you must pass one of the valid adTypes specified in the AdType class. see AdType Class for more information");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Listener must not null. check your listener parameter assed in the method.");
        }

        return true;
    }
}
