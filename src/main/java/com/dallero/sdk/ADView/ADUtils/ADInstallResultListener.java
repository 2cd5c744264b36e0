package com.dallero.sdk.ADView.ADUtils;

import com.dallero.sdk.adview.adutils.ADResultListener;

/**
 * listener for receiving result of Ad requests
 */
public interface ADInstallResultListener extends ADResultListener{

    /**
     * this method will be triggered when user clicks on AD
     * @param packageName packageName of Ad.
     */
    void onAdClicked(String packageName);

}
