package com.dallero.sdk.adview;

import android.app.Activity;

import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.hA.AdRequests;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.Ha.Utils;

import java.lang.ref.WeakReference;

/**
 * Process-wide facade over AdManager; one instance is shared until destroy() clears it.
 */
public class Dallero {
    /**
     * this is the primary and single object of this class that shares between all methods. this is
     * used to reuse the context and prevent multiple instance creation;
     */
    private static Dallero instance;
    /**
     * this is a strong reference to hold object of type {@link AdManager}
     */
    private AdManager processor;
    /**
     * weak reference to {@link Activity}
     */
    private WeakReference<Activity> activity;


    /**
     * this constructor will pass the received activity into the {@link AdManager} as context.
     *
     * @param activity the activity that AdManager is started from.
     */
    private Dallero (Activity activity) {
        // Held weakly so the facade does not keep a finished activity alive; later calls see null
        // once it is collected.
        this.activity = new WeakReference<>(activity);
        this.processor = AdManager.getInstance(activity);
    }

    /**
     * factory method for instantiating {@link Dallero} class
     *
     * @param activity the activity that AdManager is started from.
     * @return the shared instance of {@link Dallero}
     * @throws IllegalArgumentException if passed {@code activity} param is null
     */
    public static synchronized Dallero newInstance (Activity activity) {
        if (activity != null) {
            // Only the first activity is kept; later calls return the existing instance and their
            // activity is ignored.
            if (null == instance) {
                instance = new Dallero(activity);
                //disable test-mode ads by default;
                instance.setTestEnable(false);
            }
            return instance;
        } else {
            throw new IllegalArgumentException("activity must not null");
        }
    }

    /**
     * enables or disables the test mode in the sdk;
     */
    private void setTestEnable (boolean enable) {
        // Goes through the static instance, not this, so it must only run after instance is
        // assigned.
        instance.processor.getStorageConfig().setTestMode(enable);
    }

    /**
     * starts a new session and asks the {@link AdManager} to show an ad for the given unit.
     *
     *
     * @param adUnitId the unit-id that you are looking for new available ad.
     * @param isSilent indicates if we need silent ad loading.
     * @param mListener callback for dallero events in the result of {@code adUnitId} request.
     *
     */
    private void createNewAd(String adUnitId, boolean isSilent,
                             ADResultListener mListener) {

        // Starts a session without resetting it, unlike loadNewAd.
        instance.processor.getRequestHelper().markStart();
        instance.processor.showAd(adUnitId, isSilent, mListener);

    }

    /**
     * resets and starts a new session and asks the {@link AdManager} to load an ad for the
     * given unit.
     *
     *
     * @param adUnitId the unit-id that you are looking for new available ad.
     * @param mListener callback for dallero events in the result of {@code adUnitId} request.
     *
     */
    private void loadNewAd(String adUnitId, AdLoadListener mListener) {
        // Reset comes before start so the load begins from a fresh session state.
        instance.processor.getRequestHelper().clearDiff();
        instance.processor.getRequestHelper().markStart();
        instance.processor.loadAd(adUnitId, mListener);
    }

    /**
     * this will validate inputs for creating ads and contexts.
     * <br>
     *     1.check mActivity instance is null or not
     *     <br>
     * 
     *        2.check adUnitId instance is null or not;
     *        <br>
     * 
     *           3. check mListener instance is null or not;
     *           <br>
     * 
     *              4.check sdk is initialized with a valid token or not;
     *              <br>
     *              if all above input are valid then this method will return {@code true}.
     *              <br>
     *             if any check fails then this method will throw {@link IllegalArgumentException}
     *
     * @param mActivity mActivity passed to {@link Dallero#newInstance(Activity)} method.
     @param adUnitId Ad-unit-code that passed to {@link Dallero#showAd(String, ADResultListener)} method
     @param mListener {@link ADResultListener} mListener passed to {@link Dallero#showAd(String, ADResultListener)}
     */
    private boolean validateInputs (Activity mActivity, String adUnitId,
                                 Object mListener) {
        // Checks run in order activity, unit id, listener, token; the first failure throws, so the
        // method never returns false.
        boolean flag = false;
        if (mActivity != null) {
            if (!Utils.isBlank(adUnitId)) {
                if (mListener != null) {
                    // Only an exact empty token is rejected here; a null token from the store
                    // passes this check.
                    if (!"".equals(instance.processor.getStorageConfig().getToken())) {
                        flag = true;
                    } else {
                        throw new IllegalArgumentException(
                                "token not set. please use setToken() method first");
                    }
                } else {
                    throw new IllegalArgumentException(
                            "Listener must not null. check your listener parameter assed in the" +
                                    " method.");
                }
            } else {
                throw new IllegalArgumentException("adUnitId must not null.");
            }
        } else {
            throw new IllegalArgumentException(
                    "activity must not null. check your activity parameter passed in the method.");
        }
        return flag;
    }


    /**
     * sets the test mode and sends the {@code token} that identifies the client to the server.
     *
     * @param token token of the client. this argument is not optional and could not be empty.
     * @param isTestMode whether test mode should be enabled.
     * @throws IllegalArgumentException if the passed token is empty.
     */
    public void setToken (String token , boolean isTestMode) {
        // The test flag is stored before verification starts, so the request sees the chosen mode;
        // a null token is not rejected here.
        if (!"".equalsIgnoreCase(token)) {
            setTestEnable(isTestMode);
            AdRequests.initialize(this.processor, token);
        } else {
            throw new IllegalArgumentException("token must not null.");
        }

    }

    /**
     * this method will checks the initialize state of widget and returns with boolean result.
     *
     * @return true if initialize was done successfully otherwise false.
     * @throws IllegalArgumentException if the processor of {@link Dallero#instance} is null;
     */
    public boolean isInitializeDone() {

        // Reads the static instance; after destroy() it is null and this throws
        // NullPointerException rather than the documented exception.
        if (instance.processor != null) {
            return instance.processor.getStorageConfig().isInitialized();
        } else {
            throw new IllegalArgumentException("create Dallero instance first " +
                    "and pass the appropriate activity input.");
        }

    }

    /**
     * validates the inputs and shows an ad for the given {@code adUnitId}.
     * <p>
     *
     * @param adUnitId  Unit code that associates with a specific AdUnit. this value is not optional
     *                  , do not use {@code null} value.
     * @param mListener callback for dallero events in the result of {@code adUnitId} request.
     */
    public void showAd (String adUnitId, ADResultListener mListener) {
        // activity.get() returns null once the activity is collected, which makes validation
        // throw.
        if (validateInputs(activity.get(), adUnitId, mListener)) {
            createNewAd(adUnitId, false, mListener);
        }
    }


    /**
     * validates the inputs and loads an ad for the given {@code adUnitId}.
     *
     @param adUnitId  unit code that associates with a AdUnit. passing {@code null} will get
     *                   an {@link IllegalArgumentException}.
     @param mListener callback listener to get ad load result.
     */
    public void loadAd (String adUnitId, AdLoadListener mListener) {

        if (validateInputs(activity.get(), adUnitId, mListener)) {
            loadNewAd(adUnitId, mListener);
        }

    }


    /**
     * get current library version.
     *
     * @return String version of current Dallero SDK.
     */
    public String getDalleroVersion () {
        return "3.0.20";
    }





    /**
     * Checks the activity, then a null or empty token, then the listener, throwing on the first
     * failure; the result arrives through the listener.
     */
    public void verifyToken (String token, VerifyTokenListener listener) {
        if (activity.get() != null) {
            if (token != null && !"".equals(token)) {
                if (listener != null) {
                    AdRequests.verifyToken(instance.processor, token, listener);
                } else {
                    throw new IllegalArgumentException(
                            "Listener must not null. check your listener parameter assed in the" +
                                    " verifyToken() method.");
                }
            } else {
                throw new IllegalArgumentException("wrong token passed. check your token parameter passed in the" +
                        " verifyToken() method");
            }
        } else {
            throw new IllegalArgumentException(
                    "context must not null. check your context parameter passed in the" +
                            " #initialize method");
        }

    }

    /**
     * Clearing the static instance lets the next newInstance build a fresh one with a new
     * activity.
     */
    public void destroy () {
        if (this.processor != null) {
            this.processor.release();
            // Nothing clears the processor field, so a second call releases the same manager
            // again.
            Dallero.instance = null;
        }
    }
}
