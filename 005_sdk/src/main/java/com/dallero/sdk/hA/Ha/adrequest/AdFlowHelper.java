package com.dallero.sdk.ha.Ha.adrequest;

import android.content.Intent;
import android.os.Bundle;

import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.controller.AdController;
import com.dallero.sdk.internal.local.db.entity.AdEventLog;
import com.dallero.sdk.internal.model.AdObject;
import com.dallero.sdk.internal.network.http.HttpResponse;
import com.dallero.sdk.util.Logger;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class AdFlowHelper {

    /**
     * Records the show event before presenting, so the event id stored on the controller belongs
     * to this ad when the display reports back.
     */
    private static void displayAd(AdObject ad, String uID, AdController mainController) {
        sendEvent(ad, uID, mainController);
        Logger.logVerbose(mainController.getAdRequest().toString(), 1);

        mainController.getSmsSender()
                .setEvent("Show");

        // Display type 0 is rendered by the controller itself; any other value opens ADView in its
        // own activity.
        if (ad.getDisplayType() == 0) {
            mainController.presentAd(ad);
        } else {
            Intent startReport = new Intent(mainController.getContext(), ADView.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_AD_OBJECT", ad);
            bundle.putBoolean("closeEnable", mainController.getAdRequest()
                    .isCloseEnabled());
            startReport.putExtra("bundle", bundle);
            // Starting an activity from a non-activity context requires NEW_TASK.
            startReport.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainController.getContext()
                    .startActivity(startReport);
        }
    }

    private static void sendEvent(AdObject ad, String uID, AdController mainController) {
        AdEventLog adEventLog = new AdEventLog();
        adEventLog.setUnitId(uID);
        adEventLog.setAdData(ad.getAdId());
        adEventLog.setTestMode(mainController.getSettings()
                .isTestMode() ?
                1 : 0);
        // The second setAdData overwrites the ad id set above, so only the token is stored in the
        // log.
        adEventLog.setAdData(ad.getToken());

        long eventID = mainController.getTrackingStore()
                .getEventStore()
                .insertEvent(adEventLog);
        mainController.setEventId(eventID);
    }

    /**
     * Reached after the server accepts a show request; the ad is read again from the cache by unit
     * id.
     */
    public void showFromCache(AdController controller, String uID) {
        AdObject ad = controller.getTrackingStore()
                .getAdCache()
                .findAd(uID);
        if (ad == null) {
            controller.onAdResult(ADResultListener.ADResult.internalError);
            return;
        }
        controller.setCurrentAd(ad);
        displayAd(ad, uID, controller);
    }

    public void onAdLoaded(String response, String uID, AdController controller) {
        AdObject newAd = new AdObject().fromJson(controller.getErrorReporter(), response);
        newAd.setUnitId(uID);
        controller.setCurrentAd(newAd);
        // The stored time uses the same "dd/M/yyyy HH:mm:ss" pattern that
        // AdRequestController.isStillValid parses, so the two must change together.
        String requestTime = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date());
        controller.getTrackingStore()
                .getAdCache()
                .saveAd(newAd, requestTime, uID);

        Logger.logVerbose("Success response result", 3);
        // Called only after the ad is saved, so a showAd triggered by this callback finds it in
        // the cache.
        controller.onAdReady(uID, newAd.getToken());
    }

    /**
     * The app-level error code comes from the "code" field of the JSON body, not from the HTTP
     * status; a body that is not JSON or lacks the field counts as an internal error.
     */
    void handleLoadError(HttpResponse response, String uID, AdController controller) {
        int statusCode = -1;
        try {
            statusCode = (new JSONObject(response.getBody())).getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            controller.onLoadError(uID, AdLoadListener.LoadErrorStatus.internalError);
            return;
        }
        switch (statusCode) {
            case 4007:
                controller.onLoadError(uID, AdLoadListener.LoadErrorStatus.adUnitDisabled);
                break;
            case 4009:
                controller.onLoadError(uID, AdLoadListener.LoadErrorStatus.appNotFound);
                break;
            case 4003:
                controller.onLoadError(uID, AdLoadListener.LoadErrorStatus.noAdReady);
                break;
            default:
                controller.onLoadError(uID, AdLoadListener.LoadErrorStatus.internalError);
                break;
        }
    }

    /**
     * Only an HTTP 404 whose body has code 4005 is reported as an expired token and evicts the
     * cached ad; any other status gets no ADResult here.
     */
    void handleShowError(HttpResponse response, String uID, AdController controller) {
        int statusCode = -1;
        try {
            statusCode = (new JSONObject(response.getBody())).getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            controller.onAdResult(ADResultListener.ADResult.internalError);
            return;
        }
        switch (response.getStatusCode()) {
            case HttpURLConnection.HTTP_NOT_FOUND:
                if (statusCode == 4005) {
                    controller.onAdResult(ADResultListener.ADResult.tokenExpired);
                    controller.getTrackingStore()
                            .getAdCache()
                            .removeAd(uID);
                } else
                    controller.onAdResult(ADResultListener.ADResult.internalError);
                break;
        }
        // Runs for every parsed response, so a show failure also reports a load error for the
        // unit.
        controller.onLoadError(uID, AdLoadListener.LoadErrorStatus.internalError);
    }
}
