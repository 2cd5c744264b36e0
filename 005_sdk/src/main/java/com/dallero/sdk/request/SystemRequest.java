/*
 * Runs one SDK HTTP call whose follow-up depends on the numeric type of its HttpRequest. The
 * caller builds it with a context and a request, sets the extras that type needs, then calls
 * execute, which configures an HttpCall and routes each response to a handler by type. Type 2 may
 * store a returned device id and start InitializeRequest. Type 5 resets the stats, and types 6 and
 * 7 copy the package item's name into the ad tracker. Type 8 turns the status and error code into
 * a TokenResult for the listener.
 */
package com.dallero.sdk.request;

import com.dallero.sdk.util.Logger;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener.TokenResult;
import com.dallero.sdk.core.AdContext;
import com.dallero.sdk.hA.SyncManager;
import com.dallero.sdk.internal.network.http.HttpCall;
import com.dallero.sdk.internal.network.http.HttpCallback;
import com.dallero.sdk.internal.network.http.HttpRequest;
import com.dallero.sdk.internal.network.http.HttpResponse;
import com.dallero.sdk.internal.data.model.packages.ErrorTracker;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemRequest extends SystemRequestBase {
    private AdContext sdkContext;
    private JSONObject parameters;
    /**
     * Its getType value selects both the error handling and the response handler.
     */
    private HttpRequest requestType;
    /**
     * Needed for type 8 before execute: both the error path and the token handler call it without
     * a null check.
     */
    private VerifyTokenListener verifyTokenListener;
    /**
     * Read only by the type 6 and 7 handlers; when it is null, those handlers change nothing.
     */
    private ErrorTracker packageItem;
    /**
     * Copied onto the stats after a successful type 5 call.
     */
    private long timeStamp;
    private String[] syncIds;

    public SystemRequest(AdContext context, HttpRequest httpRequest) {
        sdkContext = context;
        requestType = httpRequest;
    }

    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    public void setVerifyTokenListener(VerifyTokenListener verifyTokenListener) {
        this.verifyTokenListener = verifyTokenListener;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setPackageItem(ErrorTracker packageItem) {
        this.packageItem = packageItem;
    }

    public void setSyncIds(String[] syncIds) {
        this.syncIds = syncIds;
    }


    /**
     * The parameters are captured here, so calling setParameters after execute does not change
     * this call. The other fields are read later, when the callback fires.
     */
    public void execute() {
        HttpCall initiateCall = new HttpCall(requestType, sdkContext.getErrorReporter(), sdkContext.getConnectivityManager());
        initiateCall.setParams(parameters);
        initiateCall.setCallback(new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError() {
                // Only type 8 has a listener to notify on a transport error; every other type
                // ignores the failure here.
                if (requestType.getType() == 8) {
                    verifyTokenListener.onTokenVerified(TokenResult.INTERNAL_ERROR);
                }
            }
        });
    }

    private void handleResponse(HttpResponse response) {
        // A null response is treated like a transport error for type 8 and only logged for type 2;
        // other types just return.
        if (response == null) {
            if (requestType.getType() == 8) {
                verifyTokenListener.onTokenVerified(TokenResult.INTERNAL_ERROR);
            } else if (requestType.getType() == 2) {
                Logger.log("Initiate has error", 5);
            }
            return;
        }
        // 2: initiate, 5/6/7: stat and package reports, 8: token verification
        switch (requestType.getType()) {
            // Any type not listed below is ignored.
            case 2:
                handleInitResponse(response);
                break;
            case 5:
            case 6:
            case 7:
                handleStatResponse(response);
                break;
            case 8:
                handleTokenResponse(response);
                break;
        }
    }

    /**
     * Non-200 statuses, and bodies without a positive did, are dropped without logging.
     */
    private void handleInitResponse(HttpResponse response) {
        if (response.getStatusCode() == 200) {
            try {
                JSONObject parserResponse = new JSONObject(response.getBody());
                // optInt yields 0 when did is absent or not numeric, so the did > 0 test also
                // filters out those cases.
                int did = parserResponse.optInt("did");
                if (did > 0) {
                    // The device id is stored before InitializeRequest builds its body, so that
                    // body carries it. For example, a body of {"did": 42} stores 42 and the
                    // initialize body then holds device_id 42.
                    sdkContext.getInitInfo().setDeviceId(did);
                    sdkContext.getInitInfo().setInitialized(false);
                    sdkContext.getInitInfo().setSdkReady(true);
                    InitializeRequest.send(sdkContext);
                    Logger.log("Initiate successful", 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleStatResponse(HttpResponse response) {
        // Only 2xx statuses count as accepted.
        if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
            if (requestType.getType() == 5) {
                // Stats are cleared first, then stamped with the value given to setTimeStamp.
                // Resources are then refreshed and the installed-apps sync is started.
                sdkContext.resetStats();
                sdkContext.getTrackingStore().getStats().setTimeStamp(timeStamp);
                sdkContext.getResourceStore().refresh();
                SyncManager.sendInstalledApps(sdkContext);
            } else if (requestType.getType() == 6) {
                if (packageItem != null) {
                    // Type 6 records the item's package name as the tracker's package name.
                    sdkContext.getTrackingStore().getAdTracker().setPackageName(packageItem.getPackageName());
                }
            } else if (requestType.getType() == 7) {
                if (packageItem != null) {
                    // Type 7 stores the same package name as both the app id and the session id.
                    sdkContext.getTrackingStore().getAdTracker().setAppId(packageItem.getPackageName());
                    sdkContext.getTrackingStore().getAdTracker().setSessionId(packageItem.getPackageName());
                }
            }
        }
    }

    /**
     * Only 200 and 404 are told apart here; any other status, other 2xx codes included, gives
     * INTERNAL_ERROR.
     */
    private void handleTokenResponse(HttpResponse response){
        switch (response.getStatusCode()){
            case 200:
                verifyTokenListener.onTokenVerified(TokenResult.SUCCESS);
                break;
            case 404:
                try {
                    // A 404 body must be a JSON object with a numeric code. For example, {"code":
                    // 4005} gives TOKEN_EXPIRED, while an unparsable body or an unknown code gives
                    // INTERNAL_ERROR.
                    JSONObject errorObj = new JSONObject(response.getBody());
                    int errorCode = errorObj.optInt("code");
                    if (errorCode == 4004) {
                        verifyTokenListener.onTokenVerified(TokenResult.TOKEN_NOT_FOUND);
                    } else if (errorCode == 4005) {
                        verifyTokenListener.onTokenVerified(TokenResult.TOKEN_EXPIRED);
                    } else if (errorCode == 4006) {
                        verifyTokenListener.onTokenVerified(TokenResult.NOT_USED);
                    } else {
                        verifyTokenListener.onTokenVerified(TokenResult.INTERNAL_ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyTokenListener.onTokenVerified(TokenResult.INTERNAL_ERROR);
                }
                break;
            default:
                verifyTokenListener.onTokenVerified(TokenResult.INTERNAL_ERROR);
        }
    }

    @Override
    public String toString() {
        // Tries an indented dump of the parameters first and falls back to the compact form if
        // that throws. Both forms read the parameters, so they must be set.
        try {
            return "SystemRequest{" +
                    ", mParameters=" + parameters.toString(4) +
                    ", packageItem=" + packageItem +
                    ", verifyTokenListener=" + verifyTokenListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    '}';
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "SystemRequest{" +
                ", mParameters=" + parameters.toString() +
                ", packageItem=" + packageItem +
                ", verifyTokenListener=" + verifyTokenListener +
                ", syncIds=" + Arrays.toString(syncIds) +
                '}';
    }


}
