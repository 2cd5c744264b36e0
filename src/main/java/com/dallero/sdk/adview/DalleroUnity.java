/*
 * Bridges Unity scripts to the Dallero SDK. Static methods called from Unity forward to one shared
 * Dallero object, and SDK callbacks are turned back into UnityPlayer.UnitySendMessage calls that
 * name a game object and a method. initialize must run first; before that, loadAd, showAd and
 * verifyToken only log and return. Callback targets live in static fields, so each new call
 * overwrites the names that earlier pending requests will reply to.
 */
package com.dallero.sdk.adview;

import android.util.Log;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class DalleroUnity extends UnityPlayerActivity {
    /**
     * Callback method names are kept per kind, but gameObjectName is shared by show and token
     * callbacks, so the last call decides which object they reach; load callbacks reach the
     * object of the last loadAd call.
     */
    static String adReadyMethodName = "";
    static String loadErrorMethodName = "";
    static String rewardMethodName = "";
    static String gameObjectName;
    private static String loadGameObjectName;
    static String showAdMethodName = "";
    static String tokenVerifiedMethodName = "";

    /**
     * Set by initialize and null until then; every forwarding method checks it before use.
     */
    static Dallero dallero;

    public static void initialize (String token, boolean testModeEnabled) {
        // newInstance creates the singleton on the first call and returns the same object
        // afterwards, throwing IllegalArgumentException if Unity has no current activity.
        Dallero tmp = Dallero.newInstance(UnityPlayer.currentActivity);
            dallero = tmp;

            if (dallero != null) {
                // setToken applies the test-mode flag and sends the token through
                // AdRequests.initialize; an empty token throws IllegalArgumentException back to
                // the Unity caller.
                tmp.setToken(token, testModeEnabled);
            }
    }

    @SuppressWarnings("unused")
    public static void loadAd (String gameObjectName, String onAdReady, String onLoadError,
                               String unitId) {
        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not " +
                    "initialized correctly");
            return;
        }
        adReadyMethodName = onAdReady;
        loadErrorMethodName = onLoadError;
        DalleroUnity.gameObjectName = gameObjectName;
        loadGameObjectName = gameObjectName;

        Log.d("Unity in java", "Load Ad is called");

        // Dallero.loadAd throws IllegalArgumentException for a blank unit id or when no token is
        // stored, and otherwise clears the request timing diff and marks a start before loading.
        dallero.loadAd(unitId, new AdLoadListener() {
            @Override
            public void onAdReady (String unitCode, String resultCode) {
                sendMessageToUnityOnAdReady(unitCode, resultCode);
            }

            @Override
            public void onLoadError (String code, LoadErrorStatus errorMessage) {
                // The error status is sent as its enum ordinal, so the Unity side depends on the
                // declaration order of LoadErrorStatus.
                sendMessageToUnityOnLoadAd(code, errorMessage.ordinal());
            }
        });
    }

    @SuppressWarnings("unused")
    public static String getDalleroVersion () {
        if (dallero != null) {
            return dallero.getDalleroVersion();
        } else {
            return "Dallero Not Initialized , Use initialize to create " +
                    "a dallero object first";
        }
    }

    

    @SuppressWarnings("unused")
    public static boolean isInitializeDone () {
        // Reports false without touching the SDK when initialize has not run.
        if (dallero == null)
            return false;
        Log.d("Unity in java", "initialize status->" + dallero.isInitializeDone());
        return dallero.isInitializeDone();

    }

    @SuppressWarnings("unused")
    public static void showAd (String gameObjectName, String onShowAd, String onReward,
                               String unitId) {
        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not initialized correctly");
            return;
        }

        rewardMethodName = onReward;
        showAdMethodName = onShowAd;
        DalleroUnity.gameObjectName = gameObjectName;
        Log.d("Unity in java", "SHOW AD is called - SHOW AD NAME IS :  " + showAdMethodName + " Game Object Name is : " + DalleroUnity.gameObjectName);
        // Dallero.showAd validates the same inputs as loadAd, then marks the request start and
        // asks AdManager for a non-silent ad.
        dallero.showAd(unitId, new ADResultListener() {

            @Override
            public void onRewardReady (String reward) {
                sendMessageToUnityOnGetRewardFinished(reward);
                Log.d("Unity in java", " The sendMessageToUnityOnGetRewardFinished is called");
            }

            @Override
            public void onAdResult (ADResult status, String remoteAddress) {
                Log.d("Unity in java", " ON Show AD RESULT finished  ");
                // The result status travels as its enum ordinal together with the remote address.
                sendMessageToUnityOnShowADFinished(status.ordinal(), remoteAddress);
                Log.d("Unity in java", " The Add Is finished an callback is done");
            }
        });
    }

    @SuppressWarnings("unused")
    public static void verifyToken (String gameObjectName, String onTokenVerified,
                                    String token) {
        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not initialized correctly");
            return;
        }
        tokenVerifiedMethodName = onTokenVerified;
        DalleroUnity.gameObjectName = gameObjectName;
        Log.d("Unity in java", "SHOW AD is called - SHOW AD NAME IS :  " + showAdMethodName + " Game Object Name is : " + DalleroUnity.gameObjectName);

        // Dallero.verifyToken throws IllegalArgumentException for a null or empty token and
        // otherwise hands the check to AdRequests.verifyToken.
        dallero.verifyToken(token, new VerifyTokenListener() {
            @Override
            public void onTokenVerified (TokenResult tokenResult) {
                Log.d("Unity in java", " ON Token Result finished  ");
                sendMessageToUnityOnTokenVerifyFinished(tokenResult.ordinal());
                Log.d("Unity in java", " The onTokenVerified Is finished an callback is done");
            }
        });

    }


    public static void sendMessageToUnityOnShowADFinished (int adResponse, String data) {

        Log.d("Unity in java", "sendMessageToUnityOnShowADFinished is called ");


        // The field starts as an empty string, so no message is sent until showAd has stored a
        // method name; in that case the send is only logged.
        if (!showAdMethodName.equals("")) {

            // The payload joins both values with ";;;", so status 2 with data "abc" arrives as
            // "2;;;abc".
            UnityPlayer.UnitySendMessage(gameObjectName, showAdMethodName, adResponse + ";;;" +
                    data);

        } else {

            Log.d("Unity in java", "onShowAdFinishedMethodName IS EMPTY");

        }

    }

    protected static void sendMessageToUnityOnTokenVerifyFinished (int adResponse) {

        Log.d("Unity in java", "sendMessageToUnityOnTokenVerifyFinished is called ");

        if (tokenVerifiedMethodName != null) {
            // The status ordinal is sent as a decimal string, so 1 arrives as "1".
            UnityPlayer.UnitySendMessage(gameObjectName, tokenVerifiedMethodName,
                    adResponse+"");
            Log.d("Unity in java", " ad available message sent to unity");
        }
    }

    public static void sendMessageToUnityOnGetRewardFinished (String number) {
        Log.d("Unity in java", "sendMessageToUnityOnCheckPrizeFinished is called ");

        if (rewardMethodName != null) {
            // The reward text is passed through unchanged to whichever object gameObjectName holds
            // at callback time.
            UnityPlayer.UnitySendMessage(gameObjectName, rewardMethodName, number);
        }

    }

    public static void sendMessageToUnityOnLoadAd (String unitCode, int errorMessage) {
        Log.d("Unity in java", "sendMessageToUnityOnLoadAd is called ");
        if (loadErrorMethodName != null) {
            // Load errors go to loadGameObjectName; unit "u7" with ordinal 3 arrives as "u7;;;3".
            UnityPlayer.UnitySendMessage(loadGameObjectName, loadErrorMethodName,
                    unitCode + ";;;" + errorMessage);
            Log.d("Unity in java", " load error message sent to unity");
        }
    }

    public static void sendMessageToUnityOnAdReady (String unitCode, String resultCode) {
        Log.d("Unity in java", "sendMessageToUnityOnAdReady is called ");
        if (adReadyMethodName != null) {
            // The ready payload is the unit code and result code joined with ";;;" and goes to the
            // object from the last loadAd call.
            UnityPlayer.UnitySendMessage(loadGameObjectName, adReadyMethodName,
                    unitCode + ";;;" + resultCode);
            Log.d("Unity in java", " Ad Ready message sent to unity");
        }
    }
}
