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
     * inject ad Info to context
     */
    public void handleResponse(String body, String currentUnitCode, AdManager context) {
        // Parses the server body into the ad, then tags it with the requested unit code so the
        // cache row and the ready callback use the caller's code and not whatever the body
        // carries.
        AdObject ad = new AdObject().parseAd(context.getErrorLogger(), body);
        ad.setUnitCode(currentUnitCode);
        context.setCurrentAd(ad);
    	/*
    	 * get current date/time
    	 */
        String currentDateandTime = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date());
    	/*
    	 * insert ad in to db
    	 */
        context.getTrackingHelper().getAdProvider().insertAd(ad, currentDateandTime, currentUnitCode);
        //ad cached
        Logger.logHiddenAt("Success response result", Logger.INFO);
        // Listeners are told the ad is ready only after the ad is stored, so a show that follows
        // this callback finds it through findAd.
        context.notifyAdReady(currentUnitCode, ad.getToken());
    }

    /**
     * show cached ad
     */
    public void handleCachedAd(AdManager context, String currentUnitCode) {
    	/*
    	 * invoke cached ad
    	 */
        AdObject ad = context.getTrackingHelper().getAdProvider().findByUnitId(currentUnitCode);
        if (ad == null) {
            context.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }
        context.setCurrentAd(ad);
        showAdView(ad,currentUnitCode, context);
    }

    /**
     * Records the stat before anything is displayed, so the last stat id is set by the time the
     * view starts.
     */
    private static void showAdView(AdObject ad, String currentUnitCode, AdManager context) {
        reportEvent(ad,currentUnitCode, context);
		/*
		 * set show status
		 */
        Logger.logHiddenAt(context.getAdConfig().toString(), Logger.VERBOSE);
        // The status is set to "Show" before launching, whichever display path is taken.
        context.getRequestHelper().markEnd("Show");
        			/*
         * launch adView Activity
			 */
        if(ad.getAdType() == 0){
          context.startAdView(ad);
        }else{
            Intent myIntent = new Intent(context.getContext(), ADView.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_AD_OBJECT", ad);
            bundle.putBoolean("closeEnable", context.getAdConfig().isCloseEnable());
            myIntent.putExtra("bundle", bundle);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getContext().startActivity(myIntent);
        }
    }

    private static void reportEvent(AdObject ad,String currentUnitCode, AdManager context) {
        StatItems stat = new StatItems();
        stat.setUnitCode(currentUnitCode);
        stat.setAdId(ad.getId());
        stat.setIsTestMode(context.getStorageConfig().isTestMode() ? 1 : 0);
        stat.setAdToken(ad.getToken());
        // The returned row id is kept on the manager as the last stat id.
        long statId = context.getTrackingHelper().getStatProvider().insert(stat);
        context.setRewardId(statId);
    }

    /**
     * A body that is not JSON or has no "code" field is reported as internalError. Known codes:
     * 4003 means no ad, 4007 means the unit is disabled, and 4009 means the token is not found.
     */
    void handleLoadError(HttpResponse resp, String currentUnitCode, AdManager context) {
        int respCode = 0;
        try {
            JSONObject jObject = new JSONObject(resp.getBody());
            respCode = jObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            context.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.internalError);
            return;
        }

        switch (respCode) {
            case 4003:
                // there is no ad for unit code
                context.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.noAdReady);
                break;
            case 4007:
                //unit code was disabled!
                context.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.adUnitDisabled);
                break;
            case 4009:
                //token was disabled or not found
                context.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.appNotFound);
                break;
            default:
                //   sdk internal error
                context.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.internalError);
                break;
        }
    }

    /**
     * Only a 404 response sends a result callback. Code 4005 also drops the cached ad for this
     * unit. Every response that reaches the end of this method, whatever its status, also sends an
     * internalError load error.
     */
    void handleShowError(HttpResponse response, String currentUnitCode, AdManager context) {
        int respCode = 0;
        try {
            JSONObject jObject = new JSONObject(response.getBody());
            respCode = jObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            context.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }

        if (response.getStatusCode()== 404) {
            if (respCode == 4005) {
                //token not found or not valid!
                context.notifyResult(ADResultListener.ADResult.tokenExpired);

                //delete ad from db
                context.getTrackingHelper().getAdProvider().deleteByUnitId(currentUnitCode);
            }else{
                context.notifyResult(ADResultListener.ADResult.internalError);
            }
        }

        //notify state
        context.notifyLoadError(currentUnitCode, AdLoadListener.LoadErrorStatus.internalError);
    }
}
