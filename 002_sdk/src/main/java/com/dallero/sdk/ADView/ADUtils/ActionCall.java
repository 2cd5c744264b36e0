/*
 * Receives the SDK's ad broadcasts and turns each recognised action into an ADResultListener
 * result, tagged with the token stored through setToken. Most actions also clear the
 * ad-in-progress flag in DeviceInfo and unregister the receiver, so one instance serves one ad
 * request. The success action unregisters without clearing the flag. The full-view action reports
 * a result but keeps the receiver registered, so a later close action can still arrive. The
 * UNREGISTER action clears the flag and unregisters without notifying the listener.
 */
package com.dallero.sdk.ADView.ADUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallero.sdk.util.DeviceInfo;

public class ActionCall extends BroadcastReceiver {

    private  ADResultListener listener;
    /**
     * Not set by the constructor, so results carry null until setToken is called.
     */
    private String token;

    public ActionCall( ADResultListener listener ){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are matched ignoring case, and an action that matches no branch is ignored.
        String action = intent.getAction();

        // Listener notification comes before unregistering, so the callback runs while the
        // receiver is still registered.
        if ( action.equalsIgnoreCase ( "com.dallero.sdk.AdView.response_success") ) {
            listener.onAdResult(ADResultListener.ADResult.adAvailable, token);
            context.unregisterReceiver(ActionCall.this);
        }
        else if ( action.equalsIgnoreCase ( "com.dallero.sdk.AdView.no_ad_ready" ) ) {
            listener.onAdResult(ADResultListener.ADResult.noAdReady, token);
            DeviceInfo.setAdInProgress (context, false);
            context.unregisterReceiver(ActionCall.this);
        }
        else if ( action.equalsIgnoreCase ( "com.dallero.sdk.AdView.no_ad_available" ) ) {
            listener.onAdResult(ADResultListener.ADResult.noAdAvailable, token);
            DeviceInfo.setAdInProgress(context, false);
            context.unregisterReceiver(ActionCall.this);
        }
        else if ( action.equalsIgnoreCase ( "com.dallero.sdk.AdView.bad_token_used") ) {
            listener.onAdResult(ADResultListener.ADResult.badTokenUsed, token);
            DeviceInfo.setAdInProgress(context, false);
            context.unregisterReceiver(ActionCall.this);
        }
        else if ( action.equalsIgnoreCase ( "com.dallero.sdk.AdView.internal_error") ) {
            listener.onAdResult(ADResultListener.ADResult.internalError, token);
            DeviceInfo.setAdInProgress(context, false);
            context.unregisterReceiver(ActionCall.this);
        }
        else if (action.equalsIgnoreCase( "com.dallero.sdk.View.AD_CLICKED")) {
            listener.onAdResult(ADResultListener.ADResult.adClicked, token);
            DeviceInfo.setAdInProgress(context, false);
            context.unregisterReceiver(ActionCall.this);
        }else if (action.equalsIgnoreCase("com.dallero.sdk.View.AD_CLOSED")){
            listener.onAdResult(ADResultListener.ADResult.adImageClosed, token);
            DeviceInfo.setAdInProgress(context, false);
            context.unregisterReceiver(ActionCall.this);
        } else if (action.equalsIgnoreCase("com.dallero.sdk.View.AD_CLOSED_ON_VIDEO_VIEW")) {
            listener.onAdResult(ADResultListener.ADResult.adVideoClosedOnView, token);
            DeviceInfo.setAdInProgress(context, false);
            context.unregisterReceiver(ActionCall.this);
        } else if (action.equalsIgnoreCase("com.dallero.sdk.View.AD_CLOSED_AFTER_VIDEO_COMPLETED")) {
            listener.onAdResult(ADResultListener.ADResult.adVideoClosedAfterFulView, token);
            DeviceInfo.setAdInProgress(context, false);
            context.unregisterReceiver(ActionCall.this);
        }else if (action.equalsIgnoreCase("com.dallero.sdk.View.view_complete_ad")) {
            // Stays registered here so that the AD_CLOSED_AFTER_VIDEO_COMPLETED action that may
            // follow can still reach the listener.
            listener.onAdResult(ADResultListener.ADResult.adViewCompletely, token);
        }else if (action.equalsIgnoreCase("com.dallero.sdk.AdView.UNREGISTER")){
            DeviceInfo.setAdInProgress(context, false);
            context.unregisterReceiver(ActionCall.this);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
