/*
 * Makes one SDK system call, chosen by the RequestConfig code, and applies the server's answer to
 * local state. The caller creates it with an AdManager and a config, sets the inputs that code
 * needs, then calls execute. execute builds a RequestTask whose callback routes replies to
 * handleResponse, which dispatches by code. Initiate stores the device ID, sync and report codes
 * update stats, package and error log records, and token verification reports exactly one
 * TokenResult to the listener.
 */
package com.dallero.sdk.data.network.api;

import android.util.Log;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.hA.SdkSession;
import com.dallero.sdk.ha.verify.SdkInitializer;
import com.dallero.sdk.ha.http.ResponseCallback;
import com.dallero.sdk.ha.http.RequestConfig;
import com.dallero.sdk.ha.http.RequestTask;
import com.dallero.sdk.ha.http.HttpResponse;
import com.dallero.sdk.ha.ha.ha.HA.PackageItem;
import com.dallero.sdk.utils.ListenerChecks;
import com.dallero.sdk.Ha.Logger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemRequest extends BaseRequest {
    private AdManager sdkContext;
    private JSONObject parameters;
    private PackageItem packageItem;
    private RequestConfig requestType;
    /**
     * Required for code 8, because every outcome of that code, errors included, is reported
     * through it.
     */
    private VerifyTokenListener verifyTokenListener;
    /**
     * Used by code 5 to pick which stat rows are deleted after a 2xx answer.
     */
    private long timestamp;
    /**
     * IDs of the error logs to delete once a code 9 request is answered.
     */
    private String[] syncIds;

    public SystemRequest(AdManager sdkContext, RequestConfig requestType) {
        this.sdkContext = sdkContext;
        this.requestType = requestType;
    }

    // RequestConfig codes: 2 initiate, 5 to 7 sync and package reports, 8 token verification, 9 error logs
    private void handleResponse(HttpResponse responseItem) {
        // A null response gets no further handling. Only codes 8 and 2 report it; every other code
        // drops it quietly.
        if (responseItem == null) {
            if (requestType.getCode() == 8)
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
            else if (requestType.getCode() == 2)
                Logger.log("Initiate has error", Log.WARN);
            return;
        }
        // Codes other than 2, 5 to 7, 8 and 9 match no case and are ignored.
        switch (requestType.getCode()) {
            case 2:
                handleInitiate(responseItem);
                break;
            case 5:
            case 6:
            case 7:
            case 9:
                handleSyncResponse(responseItem);
                break;
            case 8:
                handleVerifyResponse(responseItem);
                break;
        }
    }

    private void handleInitiate(HttpResponse responseItem) {
        if (responseItem.getStatusCode() == 200) {
            try {
                // optInt returns 0 when "did" is missing or not numeric, so the positive check
                // below rejects such bodies. A body that is not JSON at all is printed and
                // ignored.
                int deviceId = new JSONObject(responseItem.getBody()).optInt("did");
                if (deviceId > 0) {
                    // The device ID and both flags are saved before SdkInitializer.initialize runs
                    // with the same AdManager.
                    sdkContext.getStorageConfig().setDeviceId(deviceId);
                    sdkContext.getStorageConfig().setResetNeeded(false);
                    sdkContext.getStorageConfig().setInitialized(true);
                    SdkInitializer.initialize(sdkContext);
                    Logger.log("Initiate successful", Log.VERBOSE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSyncResponse(HttpResponse responseItem) {
        // With no AdManager, nothing is done; one that is not ready gets an internalError result
        // instead.
        if (!ListenerChecks.isNotNull(sdkContext)) return;
        if (!ListenerChecks.isReady(sdkContext)) {
            sdkContext.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }
        // A 500 response leaves all sync state as it was; stats are cleared only on a 2xx answer.
        if (responseItem.getStatusCode() == 500) {
            return;
        }
        if (requestType.getCode() == 5) {
            // checkReward runs for every non-500 status, even when the status check below then
            // stops the rest.
            sdkContext.checkReward();
            // Integer division keeps the hundreds digit: 204 / 100 is 2 and proceeds, while 404 /
            // 100 is 4 and returns.
            if (responseItem.getStatusCode() / 100 != 2) return;
            sdkContext.getTrackingHelper().getStatProvider().deleteById(timestamp);
            sdkContext.getRequestHelper().clearDiff();
            SdkSession.processTrackers(sdkContext);
        } else if (requestType.getCode() == 6 && packageItem != null) {
            // Codes 6 and 7 have no 2xx check, so any status other than 500 reaches these package
            // updates.
            sdkContext.getTrackingHelper().getPackageProvider().markInstallSent(packageItem.getId());
        } else if (requestType.getCode() == 7 && packageItem != null) {
            sdkContext.getTrackingHelper().getPackageProvider().markRemoveSent(packageItem.getId());
            sdkContext.getTrackingHelper().getPackageProvider().setDate(packageItem.getId());
        } else if (requestType.getCode() == 9) {
            sdkContext.getTrackingHelper().getMiscProvider().deleteErrorLogs(syncIds);
        }
    }

    /**
     * Maps the answer to one TokenResult. 200 gives SUCCESS. A 404 is read for a JSON "code", for
     * example {"code":4005} gives TOKEN_EXPIRED. An unknown or missing code, which optInt turns
     * into 0, gives INTERNAL_ERROR, as does an unparsable body or any other status.
     */
    private void handleVerifyResponse(HttpResponse responseItem) {
        final int responseCode = responseItem.getStatusCode();
        if (responseCode != 200) {
            if (responseCode != 404) {
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                return;
            }
            try {
                int errorCode = new JSONObject(responseItem.getBody()).optInt("code");
                if (errorCode == 4004)
                    verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_NOT_FOUND);
                else if (errorCode == 4005)
                    verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_EXPIRED);
                else if (errorCode == 4006)
                    verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.NOT_USED);
                else
                    verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
            } catch (JSONException e) {
                e.printStackTrace();
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
            }
        } else
            verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.SUCCESS);
    }


    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    public void setVerifyTokenListener(VerifyTokenListener verifyTokenListener) {
        this.verifyTokenListener = verifyTokenListener;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPackageItem(PackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setSyncIds(String[] syncIds) {
        this.syncIds = syncIds;
    }

    /**
     * The setters must run before this, because the callback reads those fields when it handles
     * the reply. onError notifies the listener only for code 8; every other code ignores the
     * error.
     */
    public void execute() {
        RequestTask requestSender = new RequestTask(requestType, sdkContext.getErrorLogger(), sdkContext.getConnectivityManager());
        requestSender.setParameters(parameters);
        requestSender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse responseItem) {
                handleResponse(responseItem);
            }

            @Override
            public void onError() {
                if (requestType.getCode() == 8) {
                    verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                }
            }
        });
    }

    @Override
    public String toString() {
        // Tries an indented dump of the parameters first (toString(4)) and falls back to the
        // compact form if that throws JSONException.
        try {
            return "SystemRequest{" +
                    ", mParameters=" + this.parameters.toString(4) +
                    ", packageItem=" + packageItem +
                    ", verifyTokenListener=" + verifyTokenListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    '}';
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "SystemRequest{" +
                ", mParameters=" + this.parameters.toString() +
                ", packageItem=" + packageItem +
                ", verifyTokenListener=" + verifyTokenListener +
                ", syncIds=" + Arrays.toString(syncIds) +
                '}';
    }
}
