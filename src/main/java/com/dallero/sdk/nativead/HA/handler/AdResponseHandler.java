package com.dallero.sdk.nativead.HA.handler;

import com.dallero.sdk.nativead.AspectRatio;
import com.dallero.sdk.nativead.network.HttpResponse;
import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.DalleroNativeAd;
import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.haha.DatabaseHelper;
import com.dallero.sdk.nativead.model.AdObject;
import com.dallero.sdk.nativead.model.AdListResponse;
import com.dallero.sdk.nativead.model.Asset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns ad-list server replies into native ad objects for a AdObserver; every path ends in
 * exactly one notifyError or notifyAdsLoaded call.
 */
public class AdResponseHandler {

    /**
     * A body that is not valid JSON reports internalError. Valid JSON without a "code" field gives
     * status 0, which falls to the default branch.
     */
    public static void handleErrorResponse(HttpResponse response, AdObserver requestCallback, String adUnitId) {
        int status = 0;
        try {
            JSONObject object = new JSONObject(response.getBody());
            status = object.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            requestCallback.finishWithError(adUnitId, LoadErrorStatus.internalError);
            return;
        }
        // Only these four server codes map to specific load errors; any other code, including 0,
        // reports internalError.
        switch (status) {
            case 4007:
                requestCallback.finishWithError(adUnitId, LoadErrorStatus.adUnitDisabled);
                break;
            case 4008:
                requestCallback.finishWithError(adUnitId, LoadErrorStatus.adUnitNotFound);
                break;
            case 4009:
                requestCallback.finishWithError(adUnitId, LoadErrorStatus.appNotFound);
                break;
            case 4003:
                requestCallback.finishWithError(adUnitId, LoadErrorStatus.noAdReady);
                break;
            default:
                requestCallback.finishWithError(adUnitId, LoadErrorStatus.internalError);
        }
    }

    /**
     * The merged list is built before the fresh ads are saved, so the cache lookup sees only ads
     * stored earlier. Saving first would list each fresh ad twice.
     */
    public static void handleResponse(String response, AdObserver requestCallback, String adUnitId) {
        AdListResponse ads = AdListResponse.parse(response, adUnitId);
        ArrayList<AdObject> mergedList = mergeWithCached(ads, requestCallback.getAdStore(), adUnitId);
        // Only the fresh ads are stored. Cached ads in the merged list are not inserted again.
        saveAds(ads.getAds(), requestCallback.getAdStore());
        notifyAds(mergedList, requestCallback, adUnitId);
    }

    /**
     * A null or empty list writes nothing. Each ad is inserted on its own, with no batching.
     */
    private static void saveAds(ArrayList<AdObject> list, DatabaseHelper adStore) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (AdObject data : list) {
            adStore.getAdsDao().insert(data);
        }
    }

    // Cached ads of the unit come first, followed by the freshly received ones
    private static ArrayList<AdObject> mergeWithCached(AdListResponse freshAds, DatabaseHelper adStore, String adUnitId) {
        // When cached ads exist, the returned list is the one from the store, with the fresh ads
        // appended to it.
        ArrayList<AdObject> ads = adStore.getAdsDao().findByUnitCode(adUnitId);
        if (ads == null || ads.size() <= 0) {
            // This can be null when parsing failed, and notifyAds then reports noAdReady.
            return freshAds.getAds();
        } else {
            ads.addAll(freshAds.getAds());
        }
        return ads;
    }

    /**
     * A null list reports noAdReady. An empty list still calls notifyAdsLoaded, with no ads.
     */
    private static void notifyAds(List<AdObject> ads, AdObserver requestCallback, String adUnitId) {
        if (ads == null) {
            requestCallback.finishWithError(adUnitId, LoadErrorStatus.noAdReady);
            return;
        }
        // Starts at 1 and is used only in the debug log.
        int index = 1;
        List<DalleroNativeAd> nativeAds = new ArrayList<>();
        for (AdObject ad : ads) {
            Logger.logDebug("index->" + index + "," + ad.toString());
            // Replaces the unit code set during parsing with the callback's loading token, so
            // every ad in this batch carries the same value.
            ad.setUnitCode(requestCallback.getLoadingToken());
            DalleroNativeAd nativeAd = new DalleroNativeAd(ad.getTitle(), ad.getDescription(), ad.getActionText(), ad.getLogo());
            nativeAd.setMarketIcon(ad.getMarketLogo());
            fillBanners(nativeAd, ad);
            nativeAd.setToken(ad.getToken());
            nativeAd.setAdToken(ad.getAdToken());
            nativeAd.setAdObject(ad);
            nativeAds.add(nativeAd);
            index ++;
        }
        requestCallback.finishWithAds(adUnitId, nativeAds);
    }

    /**
     * Keeps one link per ratio; a later asset with the same ratio overwrites the earlier one.
     * Assets with unknown ratios are dropped.
     */
    private static void fillBanners(DalleroNativeAd dalleroNativeAd, AdObject ad) {
        ArrayList<Asset> assets = ad.getImageAssets();
        HashMap<AspectRatio, String> map = new HashMap<>();
        for (Asset asset : assets) {
            AspectRatio aspectRatio = toAspectRatio(asset.getRatio());
            if (aspectRatio != null) {
                map.put(aspectRatio, asset.getLink());
            }
        }
        dalleroNativeAd.setBanners(map);
    }

    /**
     * Needs an exact string match such as "16:9". A null ratio throws NullPointerException from
     * the string switch.
     */
    private static AspectRatio toAspectRatio(String ratio) {
        switch (ratio) {
            case "16:9":
                return AspectRatio.AR16x9;
            case "9:16":
                return AspectRatio.AR9x16;
            case "1:1":
                return AspectRatio.AR1x1;
            default:
                return null;
        }
    }

}
