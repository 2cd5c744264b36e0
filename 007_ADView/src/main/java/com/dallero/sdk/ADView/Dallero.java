package com.dallero.sdk.ADView;

import android.app.Activity;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.b.c.a.c;
import com.dallero.sdk.c.e.b;
import com.dallero.sdk.c.i;

/**
 * Entry point of the SDK. All instances share one static object bound to the last activity passed
 * to newInstance.
 */
public class Dallero {

    static private Dallero instance = null;
    private Activity mBaseActivity;

    /**
     * Constructor Method
     */
    private Dallero() {
    }

    /**
     * the factory method to get an instance of Dallero object.
     * if you make two instances by this factory method, those instances behave
     * like Singleton object.
     * @param activity, the running activity in the memory
     * @return dallero object
     */
    synchronized static public Dallero newInstance(Activity activity) {
        if (activity == null)
            throw new IllegalArgumentException("activity must not null");
        if (instance == null)
            instance = new Dallero();
        // Each call rebinds the shared instance to the newest activity, so earlier references use
        // it too.
        instance.mBaseActivity = activity;
        return instance;
    }

    /**
     * use this method after creating dallero instance by calling
     * {link #newInstance(Activity)} method. call this method before using any other method.
     * @param token your token
     */
    public void setToken(String token) {
        // Only the empty string is rejected. A null token passes this check and is handed on
        // unchanged.
        if ("".equalsIgnoreCase(token))
            throw new IllegalArgumentException("token must not null.");
        c.a(mBaseActivity, token);
    }

    /**
     * this method will return status of initializing and runnability of dallero object.
     * @return true if dallero will run correctly othervise false
     */
    public boolean isInitializeDone() {
        // Throws NullPointerException, not the intended message, when newInstance was never
        // called, because instance is dereferenced first.
        if (instance.mBaseActivity == null)
            throw new IllegalArgumentException(
                    "activity must not null. create Dallero instance first and pass the appropriate activity input.");
        return b.g(instance.mBaseActivity);
    }

    /**
     * use this method to display an ad by passing adUnitId to this method.
     * @param adUnitId adId who has created in panel.
     * @param resultListener the callback which will be called on specific result
     */
    public void showAd(String adUnitId, ADResultListener resultListener) {
        if (validateInputs(mBaseActivity, adUnitId, resultListener))
            createNewAd(adUnitId, false, resultListener);
    }

    /**
     * use this method to request and cache the ad passing adUnitId to this method.
     * @param adUnitId adId who has created in panel.
     * @param adLoadListener  the callback which will be called on specific result
     */
    @SuppressWarnings("WeakerAccess")
    public void loadAd(String adUnitId, AdLoadListener adLoadListener) {
        if (validateInputs(mBaseActivity, adUnitId, adLoadListener))
            loadNewAd(adUnitId, adLoadListener);
    }

    /**
     * gets Dallero version
     * @return dallero version
     */
    public String getDalleroVersion() {
        return "2.1.10";
    }

    /**
     * this method will provides you with an interface for checking your token validation
     * @param token your token
     * @param verifyTokenListener the tokenlistener which will be invoked on the specific input token.
     */
    public void verifyToken(String token, VerifyTokenListener verifyTokenListener) {
        if (mBaseActivity == null)
            throw new IllegalArgumentException("context must not null. check your context parameter" +
                    " passed in the #initialize method");
        if (token == null || "".equals(token))
            throw new IllegalArgumentException("wrong token passed. check your token parameter" +
                    " passed in the verifyToken() method");
        if (verifyTokenListener == null)
            throw new IllegalArgumentException("Listener must not null. check your " +
                    "listener parameter assed in the verifyToken() method.");
        c.a(mBaseActivity, token, verifyTokenListener);
    }

    /**
     * set the test mode for dallero.
     * @param testEnable test mode status true is enable test mode.
     */
    public void setTestEnable(boolean testEnable) {
        b.a(instance.mBaseActivity, testEnable);
    }

    private void createNewAd(String adUnitId, boolean forLoad, ADResultListener listener) {
        com.dallero.sdk.c.e.c.d(instance.mBaseActivity);
        com.dallero.sdk.a.a.a(mBaseActivity).a(adUnitId, forLoad, listener);
    }

    @SuppressWarnings("checkstyle:designforextension")
    private void loadNewAd(String adUnitId, AdLoadListener listener) {
        // A load also runs d(), the same step showAd runs, after e().
        com.dallero.sdk.c.e.c.e(instance.mBaseActivity);
        com.dallero.sdk.c.e.c.d(instance.mBaseActivity);
        com.dallero.sdk.a.a.a(mBaseActivity).a(adUnitId, listener);
    }


    /**
     * Never returns false; each failed check throws. The final check requires that setToken has
     * stored a non-empty token.
     */
    private boolean validateInputs(Activity activity, String adUnitId, Object listener) {
        if (activity == null)
            throw new IllegalArgumentException(
                    "activity must not null. check your activity parameter passed in the method.");
        if (i.a(adUnitId))
            throw new IllegalArgumentException("adUnitId must not null.");
        if (listener == null)
            throw new IllegalArgumentException("Listener must not null. check your" +
                    " listener parameter assed in the method.");
        if ("".equals(b.b(activity)))
            throw new IllegalArgumentException("token not set. please use setToken() method first");
        return true;
    }
}
