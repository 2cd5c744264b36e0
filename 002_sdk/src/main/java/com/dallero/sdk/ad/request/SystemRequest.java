/*
 * Carries one server call from setup to response handling. The caller creates it with a context,
 * sets the request type and JSON parameters plus any extras that type needs (an item for types 3
 * and 6, sync ids for 4, a listener for 5), and then calls send. send first checks connectivity.
 * Only then does an AsyncTask show the loading indicator, post the parameters to the URL that
 * EndpointResolver gives for the type, and hand the reply back on the UI thread. By type, the
 * reply then stores the device id, reports the token result, or deletes the stored local data the
 * request was about.
 */
package com.dallero.sdk.ad.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.ads.ActivityTracker;
import com.dallero.sdk.ads.BaseResponse;
import com.dallero.sdk.ads.EmptyHolder;
import com.dallero.sdk.ads.InitResponse;
import com.dallero.sdk.ads.LoadingIndicator;
import com.dallero.sdk.net.HttpRequester;
import com.dallero.sdk.net.InternetChecker;
import com.dallero.sdk.net.ResultCallback;
import com.dallero.sdk.common.AdDatabase;
import com.dallero.sdk.common.AdItem;
import com.dallero.sdk.common.DeviceInfo;
import com.dallero.sdk.util.state.ActionState;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a system request (device info, stats, install/uninstall events,
 * SDK logs or token verification) to the server and handles its response
 * on the UI thread.
 */
public class SystemRequest extends EmptyHolder {
    private Context context;
    private int requestType;
    private JSONObject parameters;
    /**
     * Used only by types 3 and 6, whose success handling deletes local rows by this item's id.
     */
    private AdItem item;
    /**
     * Used only by type 4; these ids are the log rows deleted once the server accepts the upload.
     */
    private String[] syncIds;
    /**
     * Used only by type 5; it is called on a connection failure, an empty reply and every verify
     * result.
     */
    private VerifyTokenListener verifyTokenListener;

    public SystemRequest(Context context){
        this.context = context;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    public void setVerifyTokenListener(VerifyTokenListener verifyTokenListener) {
        this.verifyTokenListener = verifyTokenListener;
    }

    public void setItem(AdItem item) {
        this.item = item;
    }

    public void setSyncIds(String[] syncIds) {
        this.syncIds = syncIds;
    }

    /**
     * Check Connection State , If connection is available call Async
     */
    public void send(){
        InternetChecker.checkInternet(context, new ResultCallback() {
            @Override
            public void onResult(int code) {
                // Only code 5001 lets the request go out. Any other code ends it, and only a type
                // 5 request reports anything, as INTERNAL_ERROR.
                if (code == 5001) {
                    executeAsync();
                } else {
                    if (requestType == 5){
                        verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                    }
                }
            }
        });
    }


    /**
     * Posts the parameters to the request's endpoint on a background thread
     */
    private void executeAsync() {
        // The post runs off the UI thread. onPreExecute and onPostExecute run on the UI thread, so
        // listener calls and database cleanup happen there.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                LoadingIndicator.show(context);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // The URL comes from the stored request type, so a type with no case in
                // EndpointResolver posts to a null endpoint.
                return HttpRequester.postJson(context,parameters, EndpointResolver.resolveEndpoint(context, requestType));
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // An empty reply counts as a failure. Only type 5 reports it; the other types drop
                // it silently, so their local rows stay stored.
                if (!"".equals(response)) {
                    handleResponse(response);
                }else{
                    if (requestType == 5){
                        verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                    }
                }
            }
        }.execute();
    }

    /**
     * Handles the response according to the request type
     * @param response JSON string which has already been fetched from the HTTP POST
     */
    private void handleResponse(String response) {
        // Removes a "null" in front of the JSON; a null value inside it is kept.
        response = response.replaceFirst("^null","");
        // Types 2, 3, 4 and 6 share the sync handler. Any type not listed here is ignored.
        switch (requestType){
            case 1:
                handleInitResponse(response);
                break;

            case 2:
            case 3:
            case 4:
            case 6:
                handleSyncResponse(response);
                break;
            case 5:
                handleVerifyResponse(response);
                // The sync handler parses the reply again for type 5, but none of its branches
                // match type 5, so no stored data changes.
                handleSyncResponse(response);
                break;
        }

    }

    /**
     * Maps the server result code to a listener result: 2001 SUCCESS, 4001 TOKEN_NOT_FOUND, 4004
     * NOT_USED, 4005 TOKEN_EXPIRED. Any other code gives INTERNAL_ERROR.
     */
    private void handleVerifyResponse(String response) {
        BaseResponse baseResponse = new BaseResponse().parse(context,response);
        switch (baseResponse.getResultCode()){
            case 2001:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.SUCCESS);
                break;

            case 4001:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_NOT_FOUND);
                break;

            case 4004:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.NOT_USED);
                break;

            case 4005:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_EXPIRED);
                break;

            default:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                break;
        }
    }


    /**
     * Handles the type 1 reply and stores the device id only when ErrorCodes classes the result as
     * type 2. AdDispatcher.requestAd reports internalError while the stored id is -1.
     */
    private void handleInitResponse(String response){
        InitResponse initResponse;
        initResponse = new InitResponse().parseInitResponse(context,response);
        int serverErrorType = ErrorCodes.serverResponseType(initResponse.getResultCode());
        if (serverErrorType == 2){
            Log.d("Dallero","Initiate successful");
            DeviceInfo.setDeviceId(context,initResponse.getDeviceId());
        }else {
            Log.e("Dallero","Initiate has error");
        }
    }

    /**
     * Cleans up the local data behind an accepted upload. Nothing is deleted unless ErrorCodes
     * classes the result code as type 2, so rejected uploads leave their rows in the database.
     */
    private void handleSyncResponse(String response) {

        BaseResponse mBaseResponse;
        AdDatabase adDatabase = new AdDatabase(context);

        mBaseResponse = new BaseResponse().parse(context,response);
        int responseType = ErrorCodes.serverResponseType(mBaseResponse.getResultCode());
        if (responseType == 2) {

            if (requestType == 2) {
                // Resets ActionState and ActivityTracker only after the server accepts the stat,
                // so the next stat body starts from cleared flags.
                ActionState.reset(context);
                ActivityTracker.reset(context);
            } else if (requestType == 3) {
                // Removes the sent install record by the item's id.
                adDatabase.deleteInstall(item.getId());
            } else if (requestType == 4) {
                // Deletes exactly the log rows whose ids were set on this request, leaving logs
                // written afterwards.
                adDatabase.deleteLogs(syncIds);
            } else if (requestType == 6) {
                // Removes both the uninstall record and the item itself under the same id.
                adDatabase.deleteUninstall(item.getId());
                adDatabase.deleteItem(item.getId());
            }
        }
    }

    @Override
    public String toString() {
        // Pretty-prints the parameters with an indent of 4. If that formatting throws a
        // JSONException, it falls back to the compact form below.
        try {
            return "SystemRequest{" +
                    "mContext=" + context +
                    ", mRequestType=" + requestType +
                    ", mParameters=" + parameters.toString(4) +
                    ", item=" + item +
                    ", verifyTokenListener=" + verifyTokenListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    '}';
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "SystemRequest{" +
                "mContext=" + context +
                ", mRequestType=" + requestType +
                ", mParameters=" + parameters.toString() +
                ", item=" + item +
                ", verifyTokenListener=" + verifyTokenListener +
                ", syncIds=" + Arrays.toString(syncIds) +
                '}';
    }
}
