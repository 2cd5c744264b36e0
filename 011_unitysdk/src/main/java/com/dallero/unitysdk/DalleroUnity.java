/*
 * Bridges Unity scripts to the Dallero ad SDK. Unity calls the static methods, which forward each
 * request to Dallero with UnityPlayer.currentActivity. Each SDK listener then relays its result
 * back through UnityPlayer.UnitySendMessage to a named game object and method. Every request
 * stores its receiver object and method name in shared static fields that the send helpers read
 * later. Because of this, a later request made before an earlier callback fires changes which
 * object that callback reaches. Results travel as the enum ordinal joined to the data by ";;;",
 * joined by "," for prize checks, or as a bare number for token checks.
 */
package com.dallero.unitysdk;

import android.util.Log;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.ADView.Dallero;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class  DalleroUnity extends UnityPlayerActivity {
	
	 /**
	  * gameObject stays null until the first request sets it, while the method names start as
	  * empty strings; each request overwrites only its own name but always overwrites gameObject.
	  */
	 static String gameObject = null, onCheckPrizeMethodName = "", onShowAdFinishedMethodName = "", onShowInterstitialAdFinishedMethodName = "", onAdExistsMethodName = "",
			onTokenVerifiedMethodName = "";

    public static void initialize(String pubKey){
        Log.d("Unity in java"," INITILIAZE IS CALLED + "+pubKey);
        Dallero.initialize(UnityPlayer.currentActivity, pubKey);
    }

	/* call isAdAvailable */
	public static void isAdAvailable(String sender, final String methodname, int adType) {
		onAdExistsMethodName = methodname;
		gameObject = sender;
		Log.d("Unity in java", "ADD EXISTS is called -  Ad exists method is : " + onAdExistsMethodName);
		// The Unity type code is mapped by getADType before the SDK sees it, and the listener
		// turns ADResult into its ordinal so Unity receives a plain int.
		Dallero.hasAvailableAd(UnityPlayer.currentActivity, getADType(adType), new ADResultListener() {
			@Override
			public void onAdResult(ADResult result, String data) {
				sendMessageToUnityOnIsAdAvailable(result.ordinal(),data);
			}
		});
	}
	
	/* call showInterstitialAd */
	public static boolean showInterstitialAd(String sender, final String methodname, int adType, boolean showDialog) {
		onShowInterstitialAdFinishedMethodName = methodname;
		gameObject = sender;
		Log.d("Unity in java", "SHOW INERSTITIAL AD is called - show InterStitioal method is : " + onShowInterstitialAdFinishedMethodName);
		// The boolean from Dallero comes back to Unity at once, while the ad outcome arrives later
		// through the listener.
		return Dallero.showInterstitialAd(UnityPlayer.currentActivity, getADType(adType), showDialog,new ADResultListener() {
			@Override
			public void onAdResult(ADResult result, String data) {
				sendMessageToUnityOnShowInterstitialAdFinished(result.ordinal(),data);
			}
		});
	}
	
	/* call showAd */
	public static void showAd(String sender, final String methodname, int adType, boolean showDialog) {
		onShowAdFinishedMethodName = methodname;
		gameObject = sender;
        Log.d("Unity in java", "SHOW AD is called - SHOW ADD NAME IS :  " + onShowAdFinishedMethodName + " Game Object Name is : " + gameObject);
		// This call has no return value, so Unity learns the outcome only through the message sent
		// from the listener.
		Dallero.showAd(UnityPlayer.currentActivity, getADType(adType), showDialog,new ADResultListener() {
			@Override
			public void onAdResult(ADResult result, String data) {
                Log.d("Unity in java"," ON Show AD RESULT finished  ");
				sendMessageToUnityOnShowADFinished(result.ordinal(),data);
                Log.d("Unity in java"," The Add Is finished an callback is done");
			}
		});
	}


    /* call verifyToken */

    public static void verifyToken(String sender, final String methodname, String token) {
        onTokenVerifiedMethodName = methodname;
        gameObject = sender;
        Log.d("Unity in java", "SHOW AD is called - SHOW ADD NAME IS :  " + onShowAdFinishedMethodName + " Game Object Name is : " + gameObject);
        Dallero.verifyToken(UnityPlayer.currentActivity, token, new VerifyTokenListener() {
            @Override
            public void onTokenVerified(TokenResult data) {
                Log.d("Unity in java"," ON Token REsult finished  ");
                // The TokenResult ordinal is the only value sent; no data string accompanies it.
                sendMessageToUnityOnTokenVerifyFinished(data.ordinal());
                Log.d("Unity in java"," The onTokenVerified Is finished an callback is done");
            }
        });
    }


	/**
	 * The interval is passed to Dallero unchanged, in milliseconds as the parameter name states.
	 */
	public static void setAdShowInterval(int milliSeconds) {
		Dallero.setAdShowInterval(UnityPlayer.currentActivity, milliSeconds);
	}
	
	public static void setTestEnable(boolean status) {
		Dallero.setTestEnable(UnityPlayer.currentActivity, status);
	}


	/* maps the Unity ad type to the SDK ad type: 1 -> 0, anything else -> 1 */
	private static int getADType(int adtype) {
		// Only the code 1 maps to SDK type 0; for example, 1 gives 0, while 0, 2 or -5 all give 1.
		int type = 0;
		if (adtype == 1)
			type = 0;
		else
			type = 1;
		
		return type;
	}
	
	
	/* call unity to send the message */
	public static void sendMessageToUnityOnShowADFinished(int adResponse, String prize) {
        Log.d("Unity in java", "sendMessageToUnityOnShowADFinished is called ");
		// This helper alone skips sending when the name is empty; the other helpers test only for
		// null, which the empty defaults never are.
		if (!onShowAdFinishedMethodName.equals("")){
			// For example, ordinal 2 with prize "50" sends "2;;;50", which Unity must split on
			// ";;;".
			UnityPlayer.UnitySendMessage(gameObject, onShowAdFinishedMethodName, adResponse + ";;;" + prize);
        }else Log.d("Unity in java", "onShowAdFinishedMethodName IS EMPTY");
	}

	/* call unity to send the message */
	public static void sendMessageToUnityOnShowInterstitialAdFinished(int adResponse, String adData) {
        Log.d("Unity in java", "sendMessageToUnityOnShowInterstitialAdFinished is called ");
		if (onShowInterstitialAdFinishedMethodName != null)
			UnityPlayer.UnitySendMessage(gameObject, onShowInterstitialAdFinishedMethodName, adResponse + ";;;" + adData);
	}
	
	/* call unity to send the message */
	public static void sendMessageToUnityOnCheckPrizeFinished(int serverResponse, String prize) {
        Log.d("Unity in java", "sendMessageToUnityOnCheckPrizeFinished is called ");
		if (onCheckPrizeMethodName != null)
			UnityPlayer.UnitySendMessage(gameObject, onCheckPrizeMethodName, serverResponse + "," + prize);
	}
	
	
	/* call unity to send the message */
	public static void sendMessageToUnityOnIsAdAvailable(int number, String bannerData) {
        Log.d("Unity in java", "sendMessageToUnityOnIsAdAvailable is called ");
		if (onAdExistsMethodName != null){
			UnityPlayer.UnitySendMessage(gameObject, onAdExistsMethodName, number + ";;;" + bannerData);
            Log.d("Unity in java"," ad availeble message sent to unity");
        }
	}

        /* call unity to send the message */
    protected static void sendMessageToUnityOnTokenVerifyFinished(int number) {
        Log.d("Unity in java", "sendMessageToUnityOnTokenVerifyFinished is called ");
        if (onTokenVerifiedMethodName != null) {
            // UnitySendMessage takes a string argument, so the ordinal is converted by
            // concatenating it with an empty string.
            UnityPlayer.UnitySendMessage(gameObject, onTokenVerifiedMethodName, number+"");
            Log.d("Unity in java"," ad availeble message sent to unity");
        }
    }


}
