/*
 * Reads a JSON configuration string and copies its values into AppConfig, with one setter call per
 * key. The top level holds cacheTime, trackTime, SDKFont and SDKBaseURL. The nested SDKColor,
 * SDKSize and SDKMessages objects hold colors as strings, sizes as ints and text messages. Each
 * value is read and stored inside its own try block, so a missing or mistyped key skips only that
 * setter and the later ones still run in order. The method stops before storing anything only when
 * the string is not valid JSON or lacks one of the three nested objects.
 */
package com.dallero.sdk.ads;

import android.content.Context;
import android.util.Log;

import com.dallero.sdk.util.AppConfig;
import com.dallero.sdk.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parses the SDK configuration JSON string and stores each of its values
 * in {@link AppConfig}.
 */
public class ConfigParser {

    /**
     * Package-private, so only classes in this package can call it. The same context goes to every
     * AppConfig setter and to ErrorLogger. Nothing is returned; the outcome is visible only
     * through what AppConfig ends up holding.
     */
    static void applyConfig(Context context, String stringResponse){
        try {
            // A malformed string throws JSONException here, and the outer catch at the end of the
            // method handles it, so no setter runs.
            JSONObject config = new JSONObject(stringResponse);

            // All three nested objects are fetched before the first setter. If any one is missing,
            // even the top-level values such as cacheTime are not stored.
            JSONObject sdkColor = config.getJSONObject("SDKColor");
            JSONObject sdkSize = config.getJSONObject("SDKSize");
            JSONObject sdkMessages = config.getJSONObject("SDKMessages");

            try {
                // org.json's getInt also accepts a numeric string and truncates fractions, so "30"
                // and 30.9 both store 30. A boolean or non-numeric value throws and skips only
                // this setter.
                AppConfig.setCacheTime(context, config.getInt("cacheTime"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11132 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setTrackTime(context, config.getInt("trackTime"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11133 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                // SDKFont is read from the top-level object, not from a nested one.
                AppConfig.setFont(context, config.getString("SDKFont"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11134 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                // Color values are passed on as raw strings; nothing here checks their format.
                AppConfig.setEndPicBackground(context, sdkColor.getString("end_pic_background"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11135 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setVideoPlayerBackground(context, sdkColor.getString("video_player_background"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11136 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setLoadingViewBackground(context, sdkColor.getString("loading_view_background"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11137 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setImageStroke(context, sdkColor.getString("image_stroke"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11138 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setRemainingTime(context, sdkColor.getString("remaining_time"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11139 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setProgressBackground(context, sdkColor.getString("progress_background"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11140 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                // Key lookups are case-sensitive, so the mixed-case names here and below
                // ("PROGRESS_indicator", "COLOR_PRIMARY", "WAITING_TEXT_COLOR") must match the
                // JSON exactly.
                AppConfig.setProgressIndicator(context, sdkColor.getString("PROGRESS_indicator"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11141 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setColorPrimary(context, sdkColor.getString("COLOR_PRIMARY"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11142 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setWaitingTextColor(context, sdkColor.getString("WAITING_TEXT_COLOR"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11143 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                // Every SDKSize entry is read with getInt, so a value like 4.5 is stored as 4.
                AppConfig.setMargin5(context, sdkSize.getInt("margin_5"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11144 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setMargin4(context, sdkSize.getInt("margin_4"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11145 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setIconSize(context, sdkSize.getInt("icon_size"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11146 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setIconSizeLarge(context, sdkSize.getInt("icon_size_large"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11147 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setEndPicStroke(context, sdkSize.getInt("end_pic_stroke"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11148 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setEndPicPadding(context, sdkSize.getInt("end_pic_padding"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11149 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setProgressSize(context, sdkSize.getInt("progress_size"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11150 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setProgressSizeLarge(context, sdkSize.getInt("progress_size_large"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11151 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setProgressHeight(context, sdkSize.getInt("progress_height"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11152 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                // The message texts come from the nested SDKMessages object.
                AppConfig.setLoadingText(context, sdkMessages.getString("loadingText"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11153 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                AppConfig.setEndPicLabel(context, sdkMessages.getString("endPicLabel"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11154 ------>>>");
                ErrorLogger.logException(context, e);
            }

            try {
                // The base URL is stored last. If it is missing, all earlier values have still
                // been written.
                AppConfig.setBaseUrl(context, config.getString("SDKBaseURL"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11155 ------>>>");
                ErrorLogger.logException(context, e);
            }

        } catch (JSONException e) {
            // Reached only when the string fails to parse or a nested object is absent. The inner
            // catches stop per-key failures from getting here.
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11156 ------>>>");
            ErrorLogger.logException(context, e);
        }
    }

}
