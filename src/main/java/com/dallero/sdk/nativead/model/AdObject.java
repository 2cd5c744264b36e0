package com.dallero.sdk.nativead.model;

import com.dallero.sdk.nativead.ValueAdded;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdObject class
 */
@SuppressWarnings("SpellCheckingInspection")
public class AdObject extends BaseResponse {
    //region properties
    private String className = "AdObject";
    private int objectId;

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    private int viewed;

    private int adType;
    private String logo;
    private String title;
    private String description;
    private String marketLogo;
    private String webLink;
    private String packageName;
    private int desiredVersionCode;
    private boolean required;

    private String assetString;
    private ArrayList<Asset> imageAssets;

    private String videoUrl;

    private String actionRaw;
    private String actionText;
    private int actionType;
    private int needClose;
    private String destination;
    private String event;

    private String actionString;
    private String actionPackage;

    private String smsBody;

    private String token;
    private String adToken;
    private String unitCode;
    private String createdAt;
    private ValueAdded vasObject;
    //endregion

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int id) {
        this.objectId = id;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adId) {
        this.adType = adId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMarketLogo() {
        return marketLogo;
    }

    public void setMarketLogo(String marketLogo) {
        this.marketLogo = marketLogo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getDesiredVersionCode() {
        return desiredVersionCode;
    }

    public void setDesiredVersionCode(int desiredVersionCode) {
        this.desiredVersionCode = desiredVersionCode;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getActionRaw() {
        return actionRaw;
    }

    public void setActionRaw(String actionRaw) {
        this.actionRaw = actionRaw;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }


    public String getAssetString() {
        return assetString;
    }

    public void setAssetString(String assetString) {
        this.assetString = assetString;
    }

    public ArrayList<Asset> getImageAssets() {
        return imageAssets;
    }

    public void setImageAssets(ArrayList<Asset> imageAssets) {
        this.imageAssets = imageAssets;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public ValueAdded getVasObject() {
        return vasObject;
    }

    public void setVasObject(ValueAdded vasObject) {
        this.vasObject = vasObject;
    }

    /**
     * Used to convert asset arrayList to JsonArray
     *
     * @return JsonArray String
     */
    public String toAssetsJson() {
        // Writes each asset under the keys that parseAssetsJson reads back. An asset that fails to
        // serialize is skipped, not added. imageAssets must not be null.
        JSONArray arr = new JSONArray();

        for (Asset asset : this.imageAssets) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("adId", asset.getAdId());
                obj.put("src", asset.getLink());
                obj.put("ratio", asset.getRatio());
                obj.put("width", asset.getWidth());
                obj.put("height", asset.getHeight());

                arr.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return arr.toString();
    }

    /**
     * Used to convert JsonArray String to asset arraylist
     *
     * @return Image Assets
     */
    public ArrayList<Asset> parseAssetsJson() {
        // Rebuilds the asset list from assetString. A malformed string or a missing key stops the
        // loop, and the assets read so far are returned. A null assetString makes the JSONArray
        // constructor throw, and that is not caught here.
        ArrayList<Asset> assets = new ArrayList<>();

        try {
            JSONArray arr = new JSONArray(assetString);

            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);
                Asset asset = new Asset();

                // All five keys are required here, unlike parse, which uses optString.
                asset.setAdId(json.getInt("adId"));
                asset.setLink(json.getString("src"));
                asset.setRatio(json.getString("ratio"));
                asset.setWidth(json.getInt("width"));
                asset.setHeight(json.getInt("height"));

                assets.add(asset);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return assets;
    }

    /**
     * Parse JsonString to AdObject
     *
     * @param responseString json object
     * @return Ad Object
     */
    public static AdObject parse(String responseString) {
        // Builds an AdObject from one ad JSON object. Scalar fields use optX, so a missing key
        // leaves an empty string or zero rather than failing. A JSONException, such as a missing
        // "assets_img" array or an asset that is not an object, is only logged, and the partly
        // filled object is still returned.
        String method = "parse";
        AdObject object = new AdObject();
        // createdAt is set before parsing, so even an unparsable response carries a timestamp. The
        // "hh" pattern is a 12-hour clock with no AM/PM marker.
        object.setCreatedAt(DateUtils.convertDate(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                .format(new Date())));
        try {
            JSONObject response = new JSONObject(responseString);

            object.adType = response.optInt("ad");
            object.desiredVersionCode = response.optInt("version");
            // Only the number 1 counts as required; a missing key, 0 or any other value gives
            // false.
            object.required = response.optInt("required") == 1;
            object.title = response.optString("title");
            object.description = response.optString("desc");
            object.packageName = response.optString("package");
            object.logo = response.optString("logo");
            object.marketLogo = response.optString("market_logo");
            object.videoUrl = response.optString("video");
            object.token = response.optString("token");
            object.actionText = response.optString("action_text");
            object.actionRaw = response.optString("action");
            object.setWebLink(response.optString("end_web"));
            object.imageAssets = new ArrayList<>();
            // getJSONArray throws when the key is absent or not an array, so the null check below
            // never takes the else path. A missing array skips the value-added object as well.
            JSONArray assets = response.getJSONArray("assets_img");
            if (assets != null) {
                for (int i = 0; i < assets.length(); i++) {
                    Asset asset = new Asset();

                    // The cast throws ClassCastException, which is not caught here, when an
                    // element is not a JSON object.
                    JSONObject json = (JSONObject) assets.get(i);
                    // Every asset takes the ad type as its adId, not an id from the asset JSON.
                    asset.setAdId(object.adType);
                    asset.setLink(json.optString("src"));
                    asset.setRatio(json.optString("ratio"));
                    // The size is "width:height", for example "320:50" gives width 320 and height
                    // 50. An empty size leaves both at zero. A value without a colon throws
                    // ArrayIndexOutOfBoundsException, and a non-number throws
                    // NumberFormatException; neither is caught here.
                    String size = json.optString("size");
                    if (!size.isEmpty()) {
                        asset.setWidth(Integer.parseInt(size.split(":")[0]));
                        asset.setHeight(Integer.parseInt(size.split(":")[1]));
                    }
                    object.imageAssets.add(asset);
                }

                // assetString mirrors imageAssets so the list can be stored as text and rebuilt
                // with parseAssetsJson.
                object.assetString = object.toAssetsJson();
            }

            ValueAdded vas = new ValueAdded();
            vas.setDestination(response.optString("destination"));
            vas.setPurpose(response.optString("purpose"));
            vas.setLastUpdate(response.optString("last_update"));
            vas.setPublic(response.optBoolean("is_public"));

            object.setVasObject(vas);

        } catch (JSONException e) {
            Logger.logDebug("<<<------ Exception on Ad : Error 11115 ------>>>", 5);
        }
        return object;
    }

    @Override
    public String toString() {
        return "AdObject{" +
                "className='" + className + '\'' +
                ", mId=" + objectId +
                ", isViewed=" + viewed +
                ", mAdId=" + adType +
                ", mLogo='" + logo + '\'' +
                ", mTitle='" + title + '\'' +
                ", mDescription='" + description + '\'' +
                ", marketLogo='" + marketLogo + '\'' +
                ", webLink='" + webLink + '\'' +
                ", packageName='" + packageName + '\'' +
                ", desireVersionCode=" + desiredVersionCode +
                ", isRequired=" + required +
                ", assetString='" + assetString + '\'' +
                ", imageAssets=" + imageAssets +
                ", videoUrl='" + videoUrl + '\'' +
                ", mActionRaw='" + actionRaw + '\'' +
                ", mActionText='" + actionText + '\'' +
                ", mActionType=" + actionType +
                ", needClose=" + needClose +
                ", destination='" + destination + '\'' +
                ", event='" + event + '\'' +
                ", actionString='" + actionString + '\'' +
                ", actionPackage='" + actionPackage + '\'' +
                ", mSmsBody='" + smsBody + '\'' +
                ", token='" + token + '\'' +
                ", adToken='" + adToken + '\'' +
                ", unitCode='" + unitCode + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", vasObject=" + vasObject +
                '}' + " " + super.toString();
    }

    /**
     * The server's ad id ("ad"), which parse keeps in adType.
     */
    public int getAdId() {
        return adType;
    }

    /**
     * A required version only holds when the ad names one.
     */
    public boolean isValid() {
        return required && desiredVersionCode > 0;
    }
}
