/*
 * Holds one ad parsed from server JSON and carries it between components as a Parcelable.
 * parseFromJson lets the base class read the response envelope (message, date, status, response
 * data) and copies it into a new object. It reads the ad fields only when the status is 2001.
 * writeToParcel and the private Parcel constructor mirror each other field by field after the base
 * class part. ActionLauncher reads the action type, action, package name, SMS text and token when
 * the ad is clicked.
 */
package com.dallero.sdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;

import com.dallero.sdk.data.core.BaseAdObject;
import com.dallero.sdk.manager.Logger;
import com.dallero.sdk.utils.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class AdObject extends BaseAdObject {

    /**
     * Rebuilds an AdObject through the private Parcel constructor, for example when ADView reads
     * the object that showWebLayout put under "KEY_AD_OBJECT".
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
    /**
     * Passed as the tag in each error report from parseFromJson.
     */
    private String tag = "AdObject";
    private int id;
    /**
     * Filled from the JSON key "type"; rewardReady reads the ad unit's own type, not this one.
     */
    private int adType;
    private String iconUrl;
    private String advName;
    /**
     * Filled from "link"; the two fields below come from "endPic" and "endWeb".
     */
    private String advLink;
    private String advEndPicUrl;
    private String advEndWebUrl;
    /**
     * A URL for action types 1 to 3, 6 and 7, and a phone number for types 4 and 5, as
     * ActionLauncher uses it.
     */
    private String action;
    /**
     * Filled from the optional "smsTxt" key; it becomes the message body for action type 5.
     */
    private String smsText;
    /**
     * In ActionLauncher, 1, 2, 3, 6 and 7 open a store or web link, 4 dials and 5 composes an SMS.
     */
    private int actionType;
    /**
     * An empty value makes ActionLauncher open the action URL without looking for a store app.
     */
    private String packageName;
    private int hasForceLink;
    private String forceLinkText;
    private int orientation;
    private int multimediaId;
    private String startPicUrl;
    private int startPicOrientation;
    /**
     * Not set by parseFromJson; it only moves through the Parcel.
     */
    private Bitmap logoBitmap;
    private String extra;
    /**
     * Filled from the JSON key "tariff".
     */
    private int bid;
    private String date;
    /**
     * Filled from "token"; ActionLauncher sends it with the adClicked result.
     */
    private String token;
    private String adUnitId;
    /**
     * Has no accessor here and only moves through the Parcel as one byte.
     */
    private boolean closeEnable;

    public AdObject() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(in) reads the base
     * part. Moving or adding a field on only one side shifts every later value.
     */
    private AdObject(Parcel in) {
        super(in);
        id = in.readInt();
        orientation = in.readInt();
        iconUrl = in.readString();
        advName = in.readString();
        advLink = in.readString();
        adType = in.readInt();
        advEndPicUrl = in.readString();
        advEndWebUrl = in.readString();
        // Mirrors the second adType write, so it reads the same value again.
        adType = in.readInt();
        actionType = in.readInt();
        action = in.readString();
        smsText = in.readString();
        packageName = in.readString();
        multimediaId = in.readInt();
        hasForceLink = in.readInt();
        logoBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        bid = in.readInt();
        startPicUrl = in.readString();
        date = in.readString();
        token = in.readString();
        adUnitId = in.readString();
        // Any nonzero byte means true.
        closeEnable = in.readByte() != 0;
        extra = in.readString();
        forceLinkText = in.readString();
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAdvName() {
        return advName;
    }

    public void setAdvName(String advName) {
        this.advName = advName;
    }

    public String getAdvLink() {
        return advLink;
    }

    public void setAdvLink(String advLink) {
        this.advLink = advLink;
    }

    public String getAdvEndPicUrl() {
        return advEndPicUrl;
    }

    public void setAdvEndPicUrl(String advEndPicUrl) {
        this.advEndPicUrl = advEndPicUrl;
    }

    public String getAdvEndWebUrl() {
        return advEndWebUrl;
    }

    public void setAdvEndWebUrl(String advEndWebUrl) {
        this.advEndWebUrl = advEndWebUrl;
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

    public int getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(int multimediaId) {
        this.multimediaId = multimediaId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartPicUrl() {
        return startPicUrl;
    }

    public void setStartPicUrl(String startPicUrl) {
        this.startPicUrl = startPicUrl;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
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

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Leaves out logoBitmap and extra.
     */
    @Override
    public String toString() {
        return "AdObject{" +
                "mId=" + id +
                ", mAdType=" + adType +
                ", mIconUrl='" + iconUrl + '\'' +
                ", mAdvName='" + advName + '\'' +
                ", mAdvLink='" + advLink + '\'' +
                ", mAdvEndPicURL='" + advEndPicUrl + '\'' +
                ", mAdvEndWebURL='" + advEndWebUrl + '\'' +
                ", mAction='" + action + '\'' +
                ", mSmsTxt='" + smsText + '\'' +
                ", mActionType=" + actionType +
                ", packageName='" + packageName + '\'' +
                ", hasForceLink=" + hasForceLink +
                ", forceLinkText='" + forceLinkText + '\'' +
                ", multimediaId=" + multimediaId +
                ", mOrientation=" + orientation +
                ", mStartPicUrl='" + startPicUrl + '\'' +
                ", mStartPicOrientation=" + startPicOrientation +
                ", bid=" + bid +
                ", date='" + date + '\'' +
                ", token='" + token + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", isCloseEnable=" + closeEnable +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first, matching super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeInt(orientation);
        dest.writeString(iconUrl);
        dest.writeString(advName);
        dest.writeString(advLink);
        dest.writeInt(adType);
        dest.writeString(advEndPicUrl);
        dest.writeString(advEndWebUrl);
        dest.writeInt(adType);
        dest.writeInt(actionType);
        dest.writeString(action);
        dest.writeString(smsText);
        dest.writeString(packageName);
        dest.writeInt(multimediaId);
        dest.writeInt(hasForceLink);
        dest.writeValue(logoBitmap);
        dest.writeInt(bid);
        dest.writeString(startPicUrl);
        dest.writeString(date);
        dest.writeString(token);
        dest.writeString(adUnitId);
        dest.writeByte((byte) (closeEnable ? 1 : 0));
        dest.writeString(extra);
        dest.writeString(forceLinkText);
    }

    /**
     * Returns a new AdObject and leaves this one unchanged. Each field has its own try, so a
     * missing or mistyped key leaves that field at 0 or null and parsing goes on. Most failures
     * are logged with a code and reported. "smsTxt" and "adUnitId" are optional and their absence
     * is ignored.
     */
    public AdObject parseFromJson(Context context, String json) {
        String methodName = "parse";
        // This must be super.parse: a plain parse call would reach the override below and recurse
        // without end.
        BaseAdObject baseAd = super.parse(context, json);

        AdObject ad = new AdObject();
        ad.setMessage(baseAd.getMessage());
        ad.setDate(baseAd.getDate());
        ad.setStatus(baseAd.getStatus());
        ad.setResponseData(baseAd.getResponseData());

        // Any status other than 2001 returns only the copied envelope.
        if (ad.getStatus() == 2001) {
            // A "null" in front of the JSON is removed before parsing.
            String newJson = json.replaceFirst("^null", "");
            try {
                // If the text is not a JSON object at all, code 11112 is logged and the
                // envelope-only ad is returned.
                JSONObject jsonAd = new JSONObject(newJson);
                try {
                    ad.setId(jsonAd.getInt("id"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11100 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setAdType(jsonAd.getInt("type"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11101 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setIconUrl(jsonAd.getString("logo"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11102 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setOrientation(jsonAd.getInt("orientation"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11103 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setAdvName(jsonAd.getString("name"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11104 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setAdvLink(jsonAd.getString("link"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setAdvEndPicUrl(jsonAd.getString("endPic"));
                } catch (JSONException e1) {
                    // Shares code 11105 with "link" and "endWeb", so the code alone doesn't show
                    // which key failed.
                    Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setAdvEndWebUrl(jsonAd.getString("endWeb"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setAction(jsonAd.getString("action"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11106 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setSmsText(jsonAd.getString("smsTxt"));
                } catch (JSONException ignored) {
                }
                try {
                    ad.setActionType(jsonAd.getInt("actionType"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11107 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }

                try {
                    ad.setPackageName(jsonAd.getString("packageName"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11108 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }

                try {
                    ad.setHasForceLink(jsonAd.getInt("forceLink"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11109 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                // Failures for multimediaId and token are reported without a log line.
                try {
                    ad.setMultimediaId(jsonAd.getInt("multimediaId"));
                } catch (JSONException e1) {
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setStartPicUrl(jsonAd.getString("startPicUrl"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11110 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setBid(jsonAd.getInt("tariff"));
                } catch (JSONException e1) {
                    Logger.log("<<<------ Exception on Ad : Error 11111 ------>>>", 5);
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setToken(jsonAd.getString("token"));
                } catch (JSONException e1) {
                    ErrorReporter.reportException(context, e1, tag, methodName);
                }
                try {
                    ad.setAdUnitId(jsonAd.getString("adUnitId"));
                } catch (JSONException ignored) {
                }
            } catch (JSONException e1) {
                Logger.log("<<<------ Exception on Ad : Error 11112 ------>>>", 5);
                ErrorReporter.reportException(context, e1, tag, methodName);
            }
        }
        return ad;
    }

    /**
     * Lets code that holds a BaseAdObject get a full AdObject from the same JSON.
     */
    @Override
    public BaseAdObject parse(Context context, String json) {
        return parseFromJson(context, json);
    }

}
