package com.dallero.sdk.nativead.request;

import android.util.Log;
import android.util.Pair;

import com.dallero.sdk.nativead.network.RequestConfig;
import com.dallero.sdk.nativead.network.HttpResponse;
import com.dallero.sdk.nativead.network.RequestSender;
import com.dallero.sdk.nativead.network.ResponseListener;
import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.haha.TrackingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A queued request that can also be written to the request cache and that dispatches its reply by
 * request type number.
 */
public class SystemRequest extends BaseRequest {
    private AdObserver adObserver;

    private RequestConfig requestType;
    private JSONObject parameters;
    private List<Pair<String, String>> headers;

    private boolean cacheEnabled = false;
    private long duration = 0;
    private long delay = 0;
    private String unitKey;

    public SystemRequest(AdObserver adObserver, RequestConfig requestType) {
        this.requestType = requestType;
        this.adObserver = adObserver;
        headers = new ArrayList<>();
    }

    public final RequestConfig getRequestType() {
        return requestType;
    }

    public final void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    public void addHeader(String key, String value) {
        this.headers.add(Pair.create(key, value));
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUnitKey(String unit_key) {
        this.unitKey = unit_key;
    }

    /**
     * The request is cached once, before its first try, and the cached call's returned value
     * replaces duration.
     */
    public final void execute() {
        if (cacheEnabled && duration == 0) {
            // delay is an input to the cache; duration is read back for the timing updates in
            // onResponse.
            duration = TrackingUtils.saveStat(adObserver, delay, requestType, parameters, headers);
            Logger.logDebug("System Request cached in type:" + requestType.getEndpointId());
        }
        RequestSender sender = new RequestSender(requestType, adObserver.getErrorReporter(), adObserver.getConnectivityManager());
        sender.setBody(parameters);
        sender.addHeaders(headers);
        sender.send(new ResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                SystemRequest.this.onResponse(response);
            }
        });
    }

    private void onResponse(HttpResponse response) {
        // A null response always reports failure to the queue, and for type 3 it also tells the
        // unit that loading failed.
        if (response == null) {
            if (requestType.getEndpointId() == 3) {
                adObserver.finishWithError(unitKey, LoadErrorStatus.internalError);
            }
            if (requestType.getEndpointId() == 2) {
                Logger.log("Initiate has error", Log.WARN);
            }
            if (getCallback() != null) {
                getCallback().onResult(false);
            }
            return;
        }
        // Any status other than 500 counts as success here, so 4xx replies still update timing and
        // give a true result.
        if (response.getResponseCode() != 500 && requestType.getEndpointId() == 4 && duration > 0) {
            adObserver.getAdStore().getStatsDao().deleteById(duration);
        }
        if (response.getResponseCode() != 500 && requestType.getEndpointId() == 7) {
            adObserver.getAdStore().getStatsDao().deleteById(duration);
            adObserver.getAdStore().getTrackerDao().markInstallDone(delay);
        }
        if (response.getResponseCode() != 500 && requestType.getEndpointId() == 5 && delay > 0) {
            adObserver.getAdStore().getStatsDao().deleteById(duration);
            adObserver.getAdStore().getTrackerDao().markRemoveDone(delay);
        }

        // The queue is told the result before the body is handled, so the next request may start
        // first.
        if (getCallback() != null) {
            getCallback().onResult(response.getResponseCode() != 500);
        }

        // Types 4, 5 and 7 have no body handler; only their timing is updated above.
        switch (requestType.getEndpointId()) {
            case 1:
                ResponseHandler.handleInitStatus(response, adObserver);
                break;
            case 2:
                ResponseHandler.handleRegister(response, adObserver);
                break;
            case 3:
                ResponseHandler.handleAdResponse(response, adObserver, unitKey);
                break;
        }
    }

    @Override
    public final String toString() {
        try {
            // Throws NullPointerException if no parameters were set.
            return "SystemRequest{" +
                    ", request=" + requestType +
                    ", mParameters=" + parameters.toString(4) +
                    '}';
        } catch (JSONException e) {
            e.printStackTrace();
            return "SystemRequest{" +
                    ", request=" + requestType +
                    ", mParameters=" + parameters.toString() +
                    '}';
        }
    }
}
