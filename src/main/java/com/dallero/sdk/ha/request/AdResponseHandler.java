/*
 * Turns server replies into cache updates, listener calls and ad display. After a successful load,
 * it parses the body into an AdObject, stores the ad with a timestamp and reports it ready. After
 * a successful show check, it reads the ad back from the store, records a stat row and opens the
 * ad. The error methods read a numeric "code" from the JSON body and map it to a load status or a
 * show result. Every method works through the AdManager passed in, so the class keeps no state of
 * its own.
 */
package com.dallero.sdk.ha.request;

import android.content.Intent;
import android.os.Bundle;

import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.http.HttpResponse;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.ha.ha.ha.Ha.StatItems;
import com.dallero.sdk.Ha.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * handle server responses
 */

class AdResponseHandler {

    /**
     * inject ad Info to adManager
     */
    public void handleResponse(String body, String currentUnitCode, AdManager adManager) {
        // The unit code comes from the request, not from the body, and the ad becomes the
        // manager's current ad before it is stored.
        AdObject ad = new AdObject().parseAd(adManager.getErrorLogger(), body);
        ad.setUnitCode(currentUnitCode);
        adManager.setCurrentAd(ad);
    	/*
    	 * get current date/time
    	 */
        String currentDateandTime = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date());
    	/*
    	 * insert ad in to db
    	 */
        adManager.getTrackingHelper().getAdProvider().insertAd(ad, currentDateandTime, currentUnitCode);
        //ad cached
        Logger.logHiddenAt("Success response result", Logger.INFO);
        // Listeners hear about the ad only after it is written, so a following showAd call can
        // find it by unit id.
        adManager.notifyAdReady(currentUnitCode, ad.getToken());
    }

    /**
     * show cached ad
     */
    public void handleCachedAd(AdManager adManager, String currentUnitCode) {
    	/*
    	 * invoke cached ad
    	 */
        AdObject ad = adManager.getTrackingHelper().getAdProvider().findByUnitId(currentUnitCode);
        // If no ad is stored for the unit, the show ends with internalError and nothing is
        // displayed.
        if (ad == null) {
            adManager.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }
        // Set before display, so the manager's current ad matches the one being shown.
        adManager.setCurrentAd(ad);
        showAdView(ad,currentUnitCode, adManager);
    }

    /**
     * The stat row is written before launch, so its id is already the reward id when the ad opens.
     */
    private static void showAdView(AdObject ad, String currentUnitCode, AdManager adManager) {
        reportEvent(ad,currentUnitCode, adManager);
		/*
		 * set show status
		 */
        Logger.logHiddenAt(adManager.getAdConfig().toString(), Logger.VERBOSE);
        // Closes the "Show" timing mark just before the ad opens.
        adManager.getRequestHelper().markEnd("Show");
        			/*
         * launch adView Activity
			 */
        if(ad.getAdType() == 0){
          // Ad type 0 is handed to the manager. Any other type opens ADView with the ad parcelled
          // under "KEY_AD_OBJECT" and the unit's close setting.
          adManager.startAdView(ad);
        }else{
            Intent myIntent = new Intent(adManager.getContext(), ADView.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_AD_OBJECT", ad);
            bundle.putBoolean("closeEnable", adManager.getAdConfig().isCloseEnable());
            myIntent.putExtra("bundle", bundle);
            // This flag lets startActivity run from a context that is not an activity.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adManager.getContext().startActivity(myIntent);
        }
    }

    private static void reportEvent(AdObject ad,String currentUnitCode, AdManager adManager) {
        StatItems stat = new StatItems();
        stat.setUnitCode(currentUnitCode);
        stat.setAdId(ad.getId());
        // Test mode is stored as 1 or 0.
        stat.setIsTestMode(adManager.getStorageConfig().isTestMode() ? 1 : 0);
        stat.setAdToken(ad.getToken());
        long statId = adManager.getTrackingHelper().getStatProvider().insert(stat);
        // The id returned by the stat insert is kept as the reward id.
        adManager.setRewardId(statId);
    }

    void handleLoadError(HttpResponse resp, String currentUnitCode, AdManager adManager) {
        // The value 0 lasts only until getInt runs; a body that is not JSON, or that lacks "code",
        // throws instead and ends as internalError.
        int respCode = 0;
        try {
            JSONObject jObject = new JSONObject(resp.getBody());
            respCode = jObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            adManager.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.internalError);
            return;
        }

        // For example, a body of {"code":4007} reports adUnitDisabled, and any code not listed
        // here falls through to internalError.
        switch (respCode) {
            case 4003:
                // there is no ad for unit code
                adManager.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.noAdReady);
                break;
            case 4007:
                //unit code was disabled!
                adManager.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.adUnitDisabled);
                break;
            case 4009:
                //token was disabled or not found
                adManager.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.appNotFound);
                break;
            default:
                //   sdk internal error
                adManager.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.internalError);
                break;
        }
    }

    void handleShowError(HttpResponse response, String currentUnitCode, AdManager adManager) {
        int respCode = 0;
        try {
            JSONObject jObject = new JSONObject(response.getBody());
            respCode = jObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            adManager.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }

        // Only a 404 produces a show result. Code 4005 means the cached ad is no longer valid, so
        // it is deleted and a following showAd call reports noAdReady.
        if (response.getStatusCode()== 404) {
            if (respCode == 4005) {
                //token not found or not valid!
                adManager.notifyResult(ADResultListener.ADResult.tokenExpired);

                //delete ad from db
                adManager.getTrackingHelper().getAdProvider().deleteByUnitId(currentUnitCode);
            }else{
                adManager.notifyResult(ADResultListener.ADResult.internalError);
            }
        }

        //notify state
        adManager.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.internalError);
    }
}
