package com.dallero.sdk.adview;

import android.app.Activity;

import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.core.AdActions;
import com.dallero.sdk.hA.AdManager;

/**
 * Class purpose : The entry point of the SDK for the app
 */
public class Dallero {

    private static Dallero instance = null;
    private Activity mBaseActivity;
    private AdManager processor;

    /**
     * Create class instance to use it !
     *
     * @param activity your current activity, to set the activity as the base
     * @return
     */
    public static synchronized Dallero newInstance(Activity activity) {
        // Non-null is checked on every call, but only the first activity is kept.
        if (activity == null) {
            throw new IllegalArgumentException("activity must not null");
        }
        // Later calls return the first instance and ignore their activity argument.
        if (instance == null) {
            instance = new Dallero();
            instance.processor = AdManager.getInstance(activity);
            instance.mBaseActivity = activity;
            // Test mode is turned off when the instance is created; setToken can enable it.
            instance.setTestEnable(false);
        }
        return instance;
    }


    private Dallero() {
    }


    /**
     * Basic Setup of the SDK for developers.
     *
     * @param token      developers unique key for identifier.
     * @param isTestMode enable test mode if the app is in the test or debug mode
     */
    public void setToken(String token, boolean isTestMode) {
        // Only the empty string is rejected; a null token passes this check.
        if ("".equalsIgnoreCase(token)) {
            throw new IllegalArgumentException("token must not null.");
        }
        setTestEnable(isTestMode);
        AdActions.setToken(processor, token);
    }


    public boolean isInitializeDone() {
        // Throws NullPointerException instead of this error if newInstance was never called.
        if (Dallero.instance.processor == null) {
            throw new IllegalArgumentException("create Dallero instance first and pass the appropriate activity input.");
        }

        return Dallero.instance.processor.getStorageConfig().isInitialized();
    }


    /**
     * start ad to show to user
     *
     * @param unitId         the ad unit id
     * @param resultListener the callback listener that called for send notification.
     */
    public void showAd(String unitId, ADResultListener resultListener) {
        if (validateInputs(mBaseActivity, unitId, resultListener)) {
            createNewAd(unitId, false, resultListener);
        }
    }


    /**
     * Preload the ad before using it to show
     *
     * @param adUnitId token for each ad units for android app
     * @param listener for getting result in callbacks
     */
    public void loadAd(String adUnitId, AdLoadListener listener) {
        if (validateInputs(mBaseActivity, adUnitId, listener)) {
            loadNewAd(adUnitId, listener);
        }
    }


    /**
     * getting the dallero SDK version
     *
     * @return the SDK version
     */
    public String getDalleroVersion() {
        return "3.0.10";
    }


    public void verifyToken(String token, VerifyTokenListener listener) {

        if (mBaseActivity == null) {
            throw new IllegalArgumentException("context must not null. check your context parameter passed in the #initialize method");
        }

        if (token == null || "".equals(token)) {
            throw new IllegalArgumentException("wrong token passed. check your token parameter passed in the verifyToken() method");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Listener must not null. check your listener parameter assed in the verifyToken() method.");
        }

        AdActions.verifyToken(instance.processor, token, listener);
    }


    /**
     * Enable or disable test mode
     *
     * @param isTestEnable true to enable test mode
     */
    private void setTestEnable(boolean isTestEnable) {
        instance.processor.getStorageConfig().setTestMode(isTestEnable);
    }


    private void createNewAd(String adUnitId, boolean isSilent, ADResultListener resultListener) {
        instance.processor.getRequestHelper().prepare();
        instance.processor.showAd(adUnitId, isSilent, resultListener);

    }


    private void loadNewAd(String adUnitId, AdLoadListener listener) {
        // Loading resets the request helper first; showing only prepares it.
        instance.processor.getRequestHelper().reset();
        instance.processor.getRequestHelper().prepare();
        instance.processor.loadAd(adUnitId, listener);
    }


    private boolean validateInputs(Activity activity, String adUnitId, Object listener) {
        if (activity == null)
            throw new IllegalArgumentException("activity must not null. check your activity parameter passed in the method.");

        if (Utils.isBlank(adUnitId)) {
            throw new IllegalArgumentException("adUnitId must not null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Listener must not null. check your listener parameter assed in the method.");
        }

        // Assumes an unset token is stored as "", so a null token would not trigger this error.
        if ("".equals(Dallero.instance.processor.getStorageConfig().getToken())) {
            throw new IllegalArgumentException("token not set. please use setToken() method first");
        }

        return true;
    }
}
