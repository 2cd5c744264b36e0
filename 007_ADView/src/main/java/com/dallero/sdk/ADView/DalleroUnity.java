/*
 * A static bridge lets Unity scripts drive Dallero. initialize must run first: it builds the
 * Dallero instance from UnityPlayer.currentActivity and sets the token. Until then, the other
 * calls only log, and isInitializeDone returns false. Callback names are kept in static fields and
 * read when a result arrives. Results go back through UnityPlayer.UnitySendMessage as strings,
 * with multi-part payloads joined by ";;;".
 */
package com.dallero.sdk.ADView;

import android.util.Log;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class DalleroUnity extends UnityPlayerActivity {


    /**
     * Shared by the show and token callbacks, so a newer showAd or verifyToken call redirects
     * results still pending from an earlier one. Load callbacks use their own loadAd game object.
     */
    static String gameObjectName = null;

    /**
     * Method names default to empty strings. sendMessageToUnityOnShowADFinished skips sending when
     * its name is empty; the other send helpers only test for null, so they still send with an
     * empty name.
     */
    static String adReadyMethodName = "";
    static String rewardMethodName = "";
    static String showAdMethodName = "";
    static String loadErrorMethodName = "";
    static String tokenVerifyMethodName = "";
    static Dallero dallero = null;

    public static void initialize(String token) {
        // Dallero.newInstance throws on a null activity rather than returning null. setToken
        // throws IllegalArgumentException for an empty token, and that exception reaches the Unity
        // caller.
        dallero = Dallero.newInstance(UnityPlayer.currentActivity);
        if (dallero != null)
            dallero.setToken(token);

    }

    /**
     * The callbacks capture gameObjName, so a later showAd or verifyToken does not redirect them.
     * The method names, though, are read from the static fields when the result arrives. A load
     * error is sent as its ordinal, for example ad "X" with ordinal 2 gives "X;;;2".
     */
    public static void loadAd(final String gameObjName, String adReadyMethName, final String loadFailedMethodName, String adUnitId) {
        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not initialized correctly");
        } else {
            adReadyMethodName = adReadyMethName;
            loadErrorMethodName = loadFailedMethodName;
            gameObjectName = gameObjName;
            Log.d("Unity in java", "Load Ad is called");
            dallero.loadAd(adUnitId, new AdLoadListener() {
                @Override
                public void onAdReady(String s, String s1) {
                    sendMessageToUnityOnAdReady(gameObjName, s, s1);
                }

                @Override
                public void onLoadError(String s, LoadErrorStatus loadErrorStatus) {
                    sendMessageToUnityOnLoadAd(gameObjName, s, loadErrorStatus.ordinal());
                }
            });
        }
    }

    public static String getDalleroVersion() {
        if (dallero != null) {
            return dallero.getDalleroVersion();
        } else {
            // Returns a plain message instead of a version until initialize has run.
            return "Dallero Not Initialized , Use initialize to create a dallero object first";
        }

    }

    public static boolean isInitializeDone() {
        if (dallero == null) {
            return false;
        } else {

            Log.d("Unity in java", "initialize status->" + dallero.isInitializeDone());

            // Before initialize this returns false; afterwards it asks Dallero, which may throw if
            // its activity is null.
            return dallero.isInitializeDone();
        }
    }

    public static void showAd(String gameObjName, String showAdMethName, String rewardMethName, String adUnitId) {
        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not initialized correctly");
        } else {
            // Both callbacks send to whatever gameObjectName holds when they fire. The result goes
            // as its ordinal plus ";;;" plus the extra text, and the reward text is sent
            // unchanged.
            rewardMethodName = rewardMethName;
            showAdMethodName = showAdMethName;
            gameObjectName = gameObjName;
            Log.d("Unity in java", "SHOW AD is called - SHOW AD NAME IS :  " + showAdMethodName + " Game Object Name is : " + gameObjectName);
            dallero.showAd(adUnitId, new ADResultListener() {
                @Override
                public void onAdResult(ADResult adResult, String s) {
                    Log.d("Unity in java", " ON Show AD RESULT finished  ");
                    sendMessageToUnityOnShowADFinished(adResult.ordinal(), s);
                    Log.d("Unity in java", " The Add Is finished an callback is done");
                }

                @Override
                public void onRewardReady(String s) {
                    sendMessageToUnityOnGetRewardFinished(s);
                    Log.d("Unity in java", " The sendMessageToUnityOnGetRewardFinished is called");
                }
            });
        }
    }

    public static void verifyToken(String gameObjName, String showAdMethName, String token) {
        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not initialized correctly");
        } else {
            // The showAdMethName argument becomes the token callback name. Dallero.verifyToken
            // throws for a null or empty token.
            tokenVerifyMethodName = showAdMethName;
            gameObjectName = gameObjName;
            Log.d("Unity in java", "SHOW AD is called - SHOW AD NAME IS :  " + showAdMethodName + " Game Object Name is : " + gameObjectName);
            dallero.verifyToken(token, new VerifyTokenListener() {
                @Override
                public void onTokenVerified(VerifyTokenListener.TokenResult result) {
                    Log.d("Unity in java", " ON Token Result finished  ");
                    sendMessageToUnityOnTokenVerifyFinished(result.ordinal());
                    Log.d("Unity in java", " The onTokenVerified Is finished an callback is done");
                }
            });
        }
    }

    public static void setTestEnable(boolean state) {
        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not initialized correctly");
        } else {
            dallero.setTestEnable(state);
        }
    }

    public static void sendMessageToUnityOnShowADFinished(int requestCode, String extraInfo) {
        Log.d("Unity in java", "sendMessageToUnityOnShowADFinished is called ");
        // Payload example: result ordinal 0 with extra "abc" becomes "0;;;abc".
        if (!showAdMethodName.equals(""))
            UnityPlayer.UnitySendMessage(gameObjectName, showAdMethodName, requestCode + ";;;" + extraInfo);
        else
            Log.d("Unity in java", "onShowAdFinishedMethodName IS EMPTY");
    }

    protected static void sendMessageToUnityOnTokenVerifyFinished(int result) {
        Log.d("Unity in java", "sendMessageToUnityOnTokenVerifyFinished is called ");
        if (tokenVerifyMethodName != null) {
            // The token result is sent as its ordinal in decimal, for example "1".
            UnityPlayer.UnitySendMessage(gameObjectName, tokenVerifyMethodName, result + "");
            Log.d("Unity in java", " ad available message sent to unity");
        }
    }

    public static void sendMessageToUnityOnGetRewardFinished(String result) {
        Log.d("Unity in java", "sendMessageToUnityOnCheckPrizeFinished is called ");
        if (rewardMethodName != null)
            UnityPlayer.UnitySendMessage(gameObjectName, rewardMethodName, result);
    }

    /**
     * The public overloads send to the shared gameObjectName; the private ones take an explicit
     * name, which the loadAd callbacks supply.
     */
    public static void sendMessageToUnityOnLoadAd(String adId, int requestCode) {
        sendMessageToUnityOnLoadAd(gameObjectName, adId, requestCode);
    }

    private static void sendMessageToUnityOnLoadAd(String objName, String adId, int requestCode) {
        Log.d("Unity in java", "sendMessageToUnityOnLoadAd is called ");
        if (loadErrorMethodName != null) {
            UnityPlayer.UnitySendMessage(objName, loadErrorMethodName, adId + ";;;" + requestCode);
            Log.d("Unity in java", " load error message sent to unity");
        }
    }

    public static void sendMessageToUnityOnAdReady(String adId, String placeHolderId) {
        sendMessageToUnityOnAdReady(gameObjectName, adId, placeHolderId);
    }

    private static void sendMessageToUnityOnAdReady(String objName, String adId, String placeHolderId) {
        Log.d("Unity in java", "sendMessageToUnityOnAdReady is called ");
        if (adReadyMethodName != null) {
            UnityPlayer.UnitySendMessage(objName, adReadyMethodName, adId + ";;;" + placeHolderId);
            Log.d("Unity in java", " Ad Ready message sent to unity");
        }
    }
}
