/*
 * Holds one ad's settings read from a JSON reply and carries them between Android components as a
 * Parcelable. parseAd lets PublicResponse.parse read the response code and stamps the parse time.
 * It then tidies null and empty values in the text and fills a new AdObject through its setters,
 * using the opt getters, so absent keys become 0, an empty string or false. writeToParcel and the
 * private Parcel constructor move the same fields in the same order, with the parent's response
 * code first, so a change to one must be made to the other. The virtual parse override sends
 * PublicResponse callers to parseAd.
 */
package com.dallero.sdk.ha.hA;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdObject extends PublicResponse {
    /**
     * Class tag passed to the error reporter, together with the method tag, on each parse failure.
     */
    private String adTag = "AdObject";

    private int id;
    private String name;
    /**
     * Has no getter or setter here and is not set by parseAd; it is carried only through the
     * parcel and printed by toString.
     */
    private Bitmap endPic;
    private int adType;
    private String link;
    private String webUrl;
    private String action;
    private String logo;
    private String marketLogo;
    private int actionType;
    private String packageName;
    private int versionCode;
    private boolean required;
    private int hasForceLink;
    private String forceLinkText;
    private int orientation;
    private String token;
    private String unitCode;
    /**
     * Has no accessor in this class and is not set by parseAd, so it is false unless it came from
     * a parcel; it is still written to the parcel and printed.
     */
    private boolean closeEnable;
    private boolean publicMessage;
    private String lastChanged;
    private String smsNumber;
    private String smsText;

    /**
     * Not taken from the JSON: parseAd sets it to the local time of parsing, as text.
     */
    private String createdAt;

    /**
     * Declaring CREATOR here hides PublicResponse.CREATOR, so unparcelling through this class
     * gives an AdObject with all its fields rather than only the response code.
     */
    public static final Creator<AdObject> CREATOR = new Creator<AdObject>() {
        @Override
        public AdObject createFromParcel(Parcel in) {
            return new AdObject(in);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    public AdObject() {

    }

    /**
     * super(in) reads the response code first, matching writeToParcel, which writes it before
     * anything else. Each later read must match the write at the same position in type and order;
     * one moved or dropped read shifts every value after it.
     */
    private AdObject(Parcel in) {
        super(in);
        id = in.readInt();
        name = in.readString();
        orientation = in.readInt();
        link = in.readString();
        adType = in.readInt();
        webUrl = in.readString();
        // adType is written twice, so it is read twice; both reads carry the same value, and this
        // second read is the one kept.
        adType = in.readInt();
        actionType = in.readInt();
        action = in.readString();
        smsText = in.readString();
        packageName = in.readString();
        hasForceLink = in.readInt();
        endPic = in.readParcelable(Bitmap.class.getClassLoader());
        createdAt = in.readString();
        token = in.readString();
        unitCode = in.readString();
        // Booleans are written only as 0x01 or 0x00, so this nonzero test and the == 0x01 tests
        // below give the same result.
        closeEnable = in.readByte() != 0x00;
        forceLinkText = in.readString();
        logo = in.readString();
        publicMessage = in.readByte() == 0x01;
        lastChanged = in.readString();
        marketLogo = in.readString();
        smsNumber = in.readString();
        versionCode = in.readInt();
        required = in.readByte() == 0x01;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param mName the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param mAdType the adType to set
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * @return the adType
     */
    public int getAdType() {
        return adType;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param mLink the link to set
     */
    public void setLink(String link) {
        this.link = link;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getHasForceLink() {
        return hasForceLink;
    }

    public void setHasForceLink(int hasForceLink) {
        this.hasForceLink = hasForceLink;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public boolean isPublicMessage() {
        return publicMessage;
    }

    public void setPublicMessage(boolean publicMessage) {
        this.publicMessage = publicMessage;
    }

    public String getLastChanged() {
        return lastChanged;
    }

    public void setLastChanged(String lastChanged) {
        this.lastChanged = lastChanged;
    }


    public String getForceLinkText() {
        return forceLinkText;
    }

    public void setForceLinkText(String forceLinkText) {
        this.forceLinkText = forceLinkText;
    }

    public String getMarketLogo() {
        return marketLogo;
    }

    public void setMarketLogo(String marketLogo) {
        this.marketLogo = marketLogo;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public String toString() {
        // Labels do not always match field names (id prints as mId, smsText as mSmsTxt), and the
        // parent's text with the response code is appended at the end.
        return "AdObject{" +
                "mId=" + id +
                ", name='" + name + '\'' +
                ", mEndPic=" + endPic +
                ", mAdType=" + adType +
                ", mLink='" + link + '\'' +
                ", webURL='" + webUrl + '\'' +
                ", mAction='" + action + '\'' +
                ", mLogo='" + logo + '\'' +
                ", marketLogo='" + marketLogo + '\'' +
                ", mActionType=" + actionType +
                ", packageName='" + packageName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", isRequired=" + required +
                ", hasForceLink=" + hasForceLink +
                ", forceLinkText='" + forceLinkText + '\'' +
                ", mOrientation=" + orientation +
                ", token='" + token + '\'' +
                ", unitCode='" + unitCode + '\'' +
                ", isCloseEnable=" + closeEnable +
                ", isPublicMessage=" + publicMessage +
                ", lastChanged='" + lastChanged + '\'' +
                ", smsNumber='" + smsNumber + '\'' +
                ", mSmsTxt='" + smsText + '\'' +
                ", createdAt='" + createdAt + '\'' +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes the response code first, and the private constructor reads it back
        // with super(in) before its own fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(orientation);
        dest.writeString(link);
        dest.writeInt(adType);
        dest.writeString(webUrl);
        dest.writeInt(adType);
        dest.writeInt(actionType);
        dest.writeString(action);
        dest.writeString(smsText);
        dest.writeString(packageName);
        dest.writeInt(hasForceLink);
        dest.writeValue(endPic);
        dest.writeString(createdAt);
        dest.writeString(token);
        dest.writeString(unitCode);
        dest.writeByte((byte) (closeEnable ? 0x01 : 0x00));
        dest.writeString(forceLinkText);
        dest.writeString(logo);
        dest.writeByte((byte) (publicMessage ? 0x01 : 0x00));
        dest.writeString(lastChanged);
        dest.writeString(marketLogo);
        dest.writeString(smsNumber);
        dest.writeInt(versionCode);
        dest.writeByte((byte) (required ? 0x01 : 0x00));
    }

    /**
     * Does not read or change this object and always returns a new AdObject, even when the JSON
     * cannot be parsed. jsonString must not be null, because the parent's parse calls replaceFirst
     * on it straight away.
     */
    public AdObject parseAd(ErrorReporter errHandler, String jsonString) {
        String methodTag = "parse";

        AdObject result = null;
        // Calls the parent's version directly, because calling parse here would reach the override
        // below and loop back into parseAd. The parent parses its own copy of the text and keeps
        // only response_code.
        PublicResponse responseParser = super.parse(errHandler, jsonString);
        // A local timestamp such as "05/3/2024 14:07:09": day with two digits, month without
        // padding, and a 24-hour clock.
        String strDate = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date());
        // The parent's object only supplies the response code. result is a fresh AdObject, so the
        // code and the timestamp are set even if parsing below fails.
        result = new AdObject();
        result.setResponseCode(responseParser.getResponseCode());
        result.setCreatedAt(strDate);
        try {
            // Strips a leading "null", and every null value becomes an empty string; the text
            // "null" inside a key or a string value is left as it is.
            jsonString = jsonString.replaceFirst("^null", "").replaceAll(":null(?=[,}])", ":\"\"");
            // Fills a key that has no value at all: {"a":,"b":1} becomes {"a":"","b":1}. The step
            // above rewrites null only when it sits right after the colon and right before a comma
            // or closing brace, so ": null" with a space passes on unchanged.
            jsonString = jsonString.replace(":,", ":\"\",");
            // Only this constructor can throw here, since the opt getters below never do, so a
            // failure leaves every JSON field at its default. After the rewrites, an empty string
            // read through optInt or optBoolean gives 0 or false.
            JSONObject mainJson = new JSONObject(jsonString);
            // JSON keys differ from field names: "ad" fills id, "title" fills name, "end_web"
            // fills webUrl, "destination" fills smsNumber, "purpose" fills smsText and
            // "last_update" fills lastChanged.
            result.setId(mainJson.optInt("ad"));
            result.setName(mainJson.optString("title"));
            result.setAdType(mainJson.optInt("type"));
            result.setActionType(mainJson.optInt("action_type"));
            result.setOrientation(mainJson.optInt("orientation"));

            // force_link is read as an int, not a boolean, so a value such as 1 is stored as it
            // stands.
            result.setHasForceLink(mainJson.optInt("force_link"));
            result.setForceLinkText(mainJson.optString("force_txt"));

            result.setPackageName(mainJson.optString("package"));
            result.setLogo(mainJson.optString("logo"));

            result.setAction(mainJson.optString("action"));
            result.setWebUrl(mainJson.optString("end_web"));
            result.setLink(mainJson.optString("link"));

            result.setToken(mainJson.optString("token"));
            result.setMarketLogo(mainJson.optString("market_logo"));
            result.setVersionCode(mainJson.optInt("version_code"));
            // optBoolean accepts true or false, or their text forms in any case; anything else,
            // including the empty string left by the null rewrite, gives false.
            result.setRequired(mainJson.optBoolean("required"));


            result.setSmsNumber(mainJson.optString("destination"));
            result.setSmsText(mainJson.optString("purpose"));

            result.setLastChanged(mainJson.optString("last_update"));
            result.setPublicMessage(mainJson.optBoolean("is_public"));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logHiddenAt("<<<------ Exception on Ad : Error 11112 ------>>>", Logger.ERROR);
            // errHandler is used only on this path, so a null handler goes unnoticed until the
            // JSON fails to parse. result is still returned with its response code and createdAt.
            errHandler.report(e, adTag, methodTag);
        }
        return result;
    }

    @Override
    public PublicResponse parse(ErrorReporter errHandler, String jsonString) {
        // Lets a caller holding a PublicResponse reference get a full AdObject; parseAd calls
        // super.parse, not parse, so there is no recursion.
        return parseAd(errHandler, jsonString);
    }
}
