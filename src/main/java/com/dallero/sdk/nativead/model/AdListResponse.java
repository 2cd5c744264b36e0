/*
 * Turns a JSON response body into a list of AdObject items for one unit, and copies the top-level
 * token and the given unit code into each ad.
 */
package com.dallero.sdk.nativead.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListResponse extends BaseResponse {

    private String token;

    private ArrayList<AdObject> ads;

    public ArrayList<AdObject> getAds() {
        return ads;
    }

    /**
     * If the body is not valid JSON, lacks an "ads" array or has an entry that fails to parse, the
     * stack trace is printed and the result has null ads. This is because the list is only
     * assigned after the loop finishes, so callers must check getAds() for null.
     */
    public static AdListResponse parse(String respnseJson, String unitCode) {
        AdListResponse response = new AdListResponse();
        ArrayList<AdObject> ads = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(respnseJson);
            response.token = jObj.optString("token");
            JSONArray jArray = jObj.getJSONArray("ads");
            for (int i = 0; i < jArray.length(); i++) {
                AdObject ad = AdObject.parse(jArray.get(i).toString());
                ad.setAdToken(response.token);
                ad.setUnitCode(unitCode);
                ads.add(ad);
            }
            response.ads = ads;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


}
