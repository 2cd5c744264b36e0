/*
 * Sends the SDK's server reports: device registration, ad view statistics, install and remove
 * events, token checks and error logs. Each public method first calls ServerGate.checkServer and
 * goes on only when the result is 5001, handing off to a private AsyncTask. That task builds its
 * JSON body in a build* helper on the background thread, posts it with HttpClient.post to a path
 * from UrlBuilder, and parses the reply back on the UI thread. Local state in SettingsStore,
 * Preferences, AdState or StatsCounter changes only when ErrorCodes.serverResponseType maps the
 * reply code to 2. verifyToken is the only request that reports its outcome to the caller, through
 * a listener.
 */
package com.dallero.sdk.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.storage.AdData;
import com.dallero.sdk.storage.ErrorLogger;
import com.dallero.sdk.storage.Preferences;
import com.dallero.sdk.storage.SettingsStore;
import com.dallero.sdk.network.core.HttpClient;
import com.dallero.sdk.network.core.ServerGate;
import com.dallero.sdk.network.core.ServerResultListener;
import com.dallero.sdk.network.core.UrlBuilder;
import com.dallero.sdk.utils.common.AdState;
import com.dallero.sdk.utils.common.StringFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {

    /**
     * Registers this device with the server; the token this saves is what the other builders later
     * read back through SettingsStore.getToken.
     */
    public static void initialize(final Activity activity, final String brand, final String model,
                                  final String serial, final String osVersion, final String sdk,
                                  final int width, final int height, final double screenSize, final String carrier) {

        ServerGate.checkServer(activity, new ServerResultListener() {
            @Override
            public void onResult(int result) {
                // Any gate result other than 5001 drops the registration silently: nothing is
                // logged, retried or reported to the caller.
                if (result == 5001)
                    registerDevice(activity, brand, model, serial, osVersion, sdk, width, height, screenSize, carrier);
            }
        });

    }

    private static void registerDevice(final Activity activity, final String brand, final String model,
                                       final String serial, final String osVersion, final String sdk,
                                       final int width, final int height, final double screenSize, final String carrier) {

        // onPreExecute runs on the UI thread before the network work, so the progress helper is
        // shown before the post starts.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProgressHelper.show(activity);
            }

            @Override
            protected String doInBackground(Void... params) {
                JSONObject finalJson = buildDeviceJson(activity, brand, model, serial, osVersion, sdk, width, height, screenSize, carrier);
                // HttpClient.post returns the reply body, or null, which onPostExecute treats as a
                // failed request.
                return HttpClient.post(activity, finalJson, UrlBuilder.buildUrl("api/v1/setdeviceid"));
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                // A null reply only logs, so no token is saved and later requests go out with
                // whatever token is already stored.
                if (response == null) {
                    Log.e("Dallero", "error on initialize");
                } else {
                    // drop a "null" in front of the JSON before parsing
                    response = response.replaceFirst("^null", "");
                    InitResponse nsr = new InitResponse().parse(activity, response);
                    // Type 2 is the branch the code treats as success; any other type keeps the
                    // previous token.
                    if (ErrorCodes.serverResponseType(nsr.getCode()) == 2) {
                        Log.d("Dallero", "Initiate successful");
                        SettingsStore.saveToken(activity, nsr.getToken());
                    } else {
                        Log.e("Dallero", "Initiate has error");
                    }
                }
            }
        }.execute();
    }


    /**
     * Reports how the current ad was viewed and used; the counters are read from AdState inside
     * buildAdJson, not passed in.
     */
    public static void reportAdStat(final Context context, final int adId, final int multiMediaId, final int adBid, final String verifyToken) {

        ServerGate.checkServer(context, new ServerResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 5001)
                    sendAdStat(context, adId, multiMediaId, adBid, verifyToken);
            }
        });

    }

    private static void sendAdStat(final Context context, final int adId, final int multiMediaId, final int adBid, final String verifyToken) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProgressHelper.show(context);
            }

            @Override
            protected String doInBackground(Void... params) {
                JSONObject finalJson = buildAdJson(context, adId, multiMediaId, adBid, verifyToken);
                return HttpClient.post(context, finalJson, UrlBuilder.buildUrl("api/v1/setstat"));
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                // A null reply or a non-2 type leaves AdState and StatsCounter untouched, so the
                // next report still carries the same counters.
                if (response != null) {
                    StatResponse nsr = new StatResponse().parse(context, response);
                    if (ErrorCodes.serverResponseType(nsr.getCode()) == 2) {
                        // Counters are cleared only after the server accepts them, and only in
                        // this order: first AdState, then StatsCounter.
                        resetPhoneState(context);
                        StatsCounter.reset(context);
                    }
                }
            }
        }.execute();

    }


    public static void reportInstall(final Context context, final AdData adData) {
        ServerGate.checkServer(context, new ServerResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 5001)
                    sendInstallStat(context, adData);
            }
        });
    }

    private static void sendInstallStat(final Context context, final AdData adData) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProgressHelper.show(context);
            }

            @Override
            protected String doInBackground(Void... params) {
                JSONObject finalJson = buildInstallJson(context, adData);
                return HttpClient.post(context, finalJson, UrlBuilder.buildUrl("api/v1/setinstallstat"));
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                // Preferences holds the local installed and removed id lists that these callbacks
                // update.
                Preferences preferences = new Preferences(context);

                if (response != null) {
                    StatResponse nsr = new StatResponse().parse(context, response);
                    if (ErrorCodes.serverResponseType(nsr.getCode()) == 2) {
                        // The id recorded locally is adData.getId(), while the body sent to the
                        // server uses adData.getAdId() as "advId".
                        preferences.addInstalled(adData.getId());
                    }
                }
            }
        }.execute();

    }


    public static void reportRemove(final Context context, final AdData adData) {

        ServerGate.checkServer(context, new ServerResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 5001)
                    sendRemoveStat(context, adData);
            }
        });

    }

    private static void sendRemoveStat(final Context context, final AdData adData) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProgressHelper.show(context);
            }

            @Override
            protected String doInBackground(Void... params) {
                JSONObject finalJson = buildRemoveJson(context, adData);
                return HttpClient.post(context, finalJson, UrlBuilder.buildUrl("api/v1/setremovestat"));
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                if (response != null) {
                    StatResponse nsr = new StatResponse().parse(context, response);
                    Preferences preferences = new Preferences(context);

                    if (ErrorCodes.serverResponseType(nsr.getCode()) == 2) {
                        // A confirmed removal moves the id from the installed list to the removed
                        // list; both writes happen only on type 2.
                        preferences.addRemoved(adData.getId());
                        preferences.removeInstalled(adData.getId());
                    }
                }
            }
        }.execute();

    }


    /**
     * Every path ends in one listener call: a gate result other than 5001, a null reply and an
     * unknown code all give INTERNAL_ERROR.
     */
    public static void verifyToken(final Context context, final String verifyToken, final VerifyTokenListener listener) {
        ServerGate.checkServer(context, new ServerResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 5001) {
                    checkToken(context, verifyToken, listener);
                } else {
                    listener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                }
            }
        });

    }

    private static void checkToken(final Context context, final String verifyToken, final VerifyTokenListener listener) {

        // No onPreExecute here, so unlike the stat requests no progress helper is shown while the
        // token is checked.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                JSONObject finalJson = buildTokenJson(context, verifyToken);
                return HttpClient.post(context, finalJson, UrlBuilder.buildUrl("api/token-valid"));
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response != null) {
                    StatResponse nsr = new StatResponse().parse(context, response);
                    // Raw codes are matched here instead of serverResponseType. For example, 4005
                    // gives TOKEN_EXPIRED, and any code not listed, such as 2002, falls to
                    // INTERNAL_ERROR.
                    switch (nsr.getCode()) {
                        case 2001:
                            listener.onTokenVerified(VerifyTokenListener.TokenResult.SUCCESS);
                            break;
                        case 4001:
                            listener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_NOT_FOUND);
                            break;
                        case 4005:
                            listener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_EXPIRED);
                            break;
                        case 4004:
                            listener.onTokenVerified(VerifyTokenListener.TokenResult.NOT_USED);
                            break;
                        default:
                            listener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                            break;
                    }
                } else {
                    listener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                }
            }
        }.execute();
    }


    /**
     * errors is the text that is sent; logs is not sent and is used only to remove those entries
     * from Preferences once the server accepts the report.
     */
    public static void reportErrors(final Context context, final String errors, final String[] logs) {

        ServerGate.checkServer(context, new ServerResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 5001)
                    sendSdkLog(context, errors, logs);
            }
        });

    }

    private static void sendSdkLog(final Context context, final String errors, final String[] logs) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                JSONObject finalJson = buildErrorJson(context, errors);
                return HttpClient.post(context, finalJson, UrlBuilder.buildUrl("api/v1/setsdklog"));
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                if (response != null) {
                    StatResponse nsr = new StatResponse().parse(context, response);
                    if (ErrorCodes.serverResponseType(nsr.getCode()) == 2) {
                        Preferences preferences = new Preferences(context);
                        // Sent logs are removed only on a type 2 reply, so after a failure they
                        // remain in Preferences.
                        preferences.removeSentLogs(logs);
                    }
                }
            }
        }.execute();

    }

    // 0..4: how far the ad was viewed; the top level also needs at least one user action
    private static int getViewedPercent(int count, Context context) {
        // Each AdState flag counts as set only when it equals exactly 1; any other value reads as
        // not set.
        boolean viewed25 = AdState.viewed25(context) == 1;
        boolean viewed50 = AdState.viewed50(context) == 1;
        boolean viewed75 = AdState.viewed75(context) == 1;
        int viewedPercent = 0;
        // Each level needs all the lower flags. With 25 and 75 set but not 50 the result is 1,
        // because the checks for 2 and up all fail on viewed50.
        if (viewed25)
            viewedPercent = 1;
        if (viewed25 && viewed50)
            viewedPercent = 2;
        if (viewed25 && viewed50 && viewed75)
            viewedPercent = 3;
        // With all three flags set, an action count of 0 gives 3 and a count of 2 gives 4.
        if (viewed25 && viewed50 && viewed75 && count != 0)
            viewedPercent = 4;

        return viewedPercent;
    }


    /**
     * Returns 0 to 3, one for each of the shared, bookmarked and muted flags that equals 1.
     * Example: shared and muted set gives 2.
     */
    private static int getActionCode(Context context) {
        boolean shared = AdState.hasShared(context) == 1;
        boolean bookmarked = AdState.hasBookmarked(context) == 1;
        boolean muted = AdState.hasMuted(context) == 1;
        int count = 0;

        if (shared)
            count++;

        if (bookmarked)
            count++;

        if (muted)
            count++;

        return count;
    }

    /**
     * Clears the per-ad flags that getActionCode and getViewedPercent read, so the next ad report
     * starts from zero.
     */
    private static void resetPhoneState(Context context) {
        AdState.reset(context);
    }

    /**
     * If a put throws, the exception is logged through ErrorLogger and the object filled so far is
     * still returned, without the remaining keys.
     */
    private static JSONObject buildDeviceJson(Activity activity, String brand, String model, String serial,
                                              String osVersion, String sdk, int width, int height, double screenSize, String carrier) {

        JSONObject jsonObject = null;

        // Rounds to two decimals before StringFormatter.format, e.g. 5.4669 becomes "5.47".
        // String.format uses the default locale, so the decimal separator follows the device
        // setting.
        String size = String.format("%.02f", screenSize) + "";
        String str = StringFormatter.format(size);

        try {
            jsonObject = new JSONObject();
            jsonObject.put("brand", brand);
            jsonObject.put("model", model);
            jsonObject.put("serial", serial);
            jsonObject.put("version", osVersion);
            jsonObject.put("sdk", sdk);
            // "os" is always sent as 0 by this builder.
            jsonObject.put("os", 0);
            jsonObject.put("screenWidth", width);
            jsonObject.put("screenHeight", height);
            jsonObject.put("screenSize", str);
            jsonObject.put("operatorName", carrier);
            jsonObject.put("lat", SettingsStore.getLat(activity));
            jsonObject.put("lon", SettingsStore.getLon(activity));

        } catch (JSONException e) {
            // Each builder logs its own error number, so the log line shows which body failed to
            // build.
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11122 ------>>>");
            ErrorLogger.log(activity, e);
        } catch (Exception e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 15108 ------>>>");
            ErrorLogger.log(activity, e);
        }

        return jsonObject;
    }

    private static JSONObject buildAdJson(Context context, int adId, int multiMediaId, int adBid, String verifyToken) {

        // The action count is computed first because getViewedPercent needs it to reach level 4.
        int count = getActionCode(context);
        int viewedPercent = getViewedPercent(count, context);

        String token = SettingsStore.getToken(context);
        int deviceId = SettingsStore.getDeviceId(context);
        // These booleans come from the AdState is* getters, while actionCode is counted from the
        // has* getters, so the two can describe different flag sets.
        boolean shared = AdState.isShared(context) == 1;
        boolean bookmarked = AdState.isBookmarked(context) == 1;
        boolean muted = AdState.isMuted(context) == 1;
        boolean isTestMode = SettingsStore.isTestMode(context);


        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("adId", adId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("multimediaId", multiMediaId);
            jsonObject.put("verifyToken", verifyToken);
            jsonObject.put("isTestMode", isTestMode);
            jsonObject.put("actionCode", count);
            jsonObject.put("shared", shared);
            jsonObject.put("bookmarked", bookmarked);
            jsonObject.put("muted", muted);
            jsonObject.put("bid", adBid);
            // The same sdkVersion literal is repeated in each builder that sends it, so a version
            // change must touch all of them.
            jsonObject.put("sdkVersion", "1.1.3");
            jsonObject.put("viewedPercent", viewedPercent);
            jsonObject.put("lat", SettingsStore.getLat(context));
            jsonObject.put("lon", SettingsStore.getLon(context));

        } catch (JSONException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11120 ------>>>");
            ErrorLogger.log(context, e);
        } catch (Exception e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 15106 ------>>>");
            ErrorLogger.log(context, e);
        }

        return jsonObject;
    }

    private static JSONObject buildInstallJson(Context context, AdData adData) {
        String token = SettingsStore.getToken(context);
        int deviceId = SettingsStore.getDeviceId(context);
        // Only a prize value of exactly 1 becomes true; 0 or any other number is sent as false.
        boolean prizeEnable = adData.getPrizeEnable() == 1;

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", context.getPackageName());
            // This endpoint expects "advId" and "packageName", while the remove body uses "adId"
            // and "appPackageName"; each key must match its own endpoint.
            jsonObject.put("advId", adData.getAdId());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("verifyToken", adData.getVerifyToken());
            jsonObject.put("multimediaId", adData.getMultimediaId());
            jsonObject.put("tariff", adData.getTariff());
            jsonObject.put("prizeEnable", prizeEnable);
            jsonObject.put("sdkVersion", "1.1.3");
            jsonObject.put("installedPackageName", adData.getPackName());
            jsonObject.put("lat", SettingsStore.getLat(context));
            jsonObject.put("lon", SettingsStore.getLon(context));

        } catch (JSONException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11119 ------>>>");
            ErrorLogger.log(context, e);
        } catch (Exception e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11105 ------>>>");
            ErrorLogger.log(context, e);
        }

        return jsonObject;
    }

    private static JSONObject buildRemoveJson(Context context, AdData adData) {

        int deviceId = SettingsStore.getDeviceId(context);
        String token = SettingsStore.getToken(context);

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            // The host app's package goes under "appPackageName", and the removed app's package
            // under "uninstallAppPack".
            jsonObject.put("appPackageName", context.getPackageName());
            jsonObject.put("adId", adData.getAdId());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("multimediaId", adData.getMultimediaId());
            jsonObject.put("uninstallAppPack", adData.getPackName());
            jsonObject.put("lat", SettingsStore.getLat(context));
            jsonObject.put("lon", SettingsStore.getLon(context));

        } catch (JSONException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11118 ------>>>");
            ErrorLogger.log(context, e);
        } catch (Exception e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11119 ------>>>");
            ErrorLogger.log(context, e);
        }

        return jsonObject;
    }

    /**
     * Builds the body for the error-log upload; only the joined errors text goes out, not the
     * individual log entries.
     */
    private static JSONObject buildErrorJson(Context context, String errorLog) {
        int deviceId = SettingsStore.getDeviceId(context);
        String token = SettingsStore.getToken(context);
        String appPackageName = context.getPackageName();

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", appPackageName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "1.1.3");
            jsonObject.put("errors", errorLog);
        } catch (Exception e) {
            ErrorLogger.log(context, e);
        }

        try {
            assert jsonObject != null;
            // Writes the body to the verbose log, pretty-printed with an indent of four spaces,
            // before it is posted.
            Log.v("errors", jsonObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Pairs the stored session token with the ad's verify token, which is the value the server
     * checks.
     */
    private static JSONObject buildTokenJson(Context context, String verifyToken) {
        int deviceId = SettingsStore.getDeviceId(context);
        String token = SettingsStore.getToken(context);
        String appPackageName = context.getPackageName();

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", appPackageName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "1.1.3");
            jsonObject.put("verifyToken", verifyToken);
        } catch (Exception e) {
            ErrorLogger.log(context, e);
        }
        return jsonObject;
    }


}
