/*
 * Static helpers for the SDK: splitting the gap between two dates into days, hours, minutes and
 * seconds, checking whether a package is installed through PackageManager, converting between JSON
 * text, JSONObject and lists of string pairs, and turning bare JSON null tokens into empty
 * strings. The JSON helpers catch JSONException, print the stack trace and carry on, so malformed
 * input gives an empty or partial result. jsonToPairs builds on stringToJson, and pairsToJson
 * builds on jsonToString.
 */
package com.dallero.sdk.nativead.hahA;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Splits end minus start into whole days, hours, minutes and seconds; each step takes the
     * quotient and keeps the remainder, and leftover milliseconds are dropped. For 90,061,000 ms,
     * 1 day leaves 3,661,000, 1 hour leaves 61,000, then 1 minute and 1 second remain, giving
     * {1,1,1,1}. If end is before start, each part is zero or negative, because Java division
     * truncates toward zero.
     */
    public static long[] diffParts(Date startDate, Date endDate) {
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        long diffTime = endTime - startTime;
        long diffDays = diffTime / (1000 * 60 * 60 * 24);
        diffTime  %= (1000 * 60 * 60 * 24);
        long diffHours = diffTime / (1000 * 60 * 60);
        diffTime  %= (1000 * 60 * 60);
        long diffMinutes = diffTime / (1000 * 60);
        diffTime  %= (1000 * 60);
        long diffSeconds = diffTime / 1000;
        return new long[] {diffDays,diffHours,diffMinutes,diffSeconds};
    }

    /**
     * Truncates toward zero, so 1,999 ms gives 1 and -1,999 ms gives -1.
     */
    public static long diffSeconds(Date startDate, Date endDate) {
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        return (endTime - startTime) / 1000;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean app_installed = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for an unknown package, so reaching
            // the next line means the package exists; any other exception is also read as not
            // installed.
            packageManager.getApplicationInfo(packageName, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        } catch (Exception e){
            app_installed = false;
        }
        return app_installed;
    }

    public static JSONObject stringToJson(String src) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject(src);
            Iterator<?> keys = obj.keys();

            while(keys.hasNext() ){
                String key = (String)keys.next();
                jsonObject.put(key, obj.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String jsonToString(JSONObject src) {
        return src.toString();
    }

    public static String pairsToJson(List<Pair<String, String>> pairs) {
        JSONObject jsonObject = new JSONObject();
        for (Pair<String, String> pair : pairs) {
            try {
                // put replaces an earlier value, so when two pairs share a name the last one wins;
                // a pair whose put fails is skipped.
                jsonObject.put(pair.first, pair.second);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return jsonToString(jsonObject);
    }

    public static List<Pair<String, String>> jsonToPairs(String string) {
        JSONObject json = stringToJson(string);
        List<Pair<String, String>> pairs = new ArrayList<>();
        Iterator<?> keys = json.keys();

        while(keys.hasNext() ){
            String key = (String)keys.next();
            try {
                // getString also returns non-string values as text, so numbers and booleans come
                // back as strings.
                pairs.add(Pair.create(key, json.getString(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pairs;
    }

    public static String fixJsonNulls(String json) {
        if (json == null) {
            return null;
        }

        // A leading "null" is removed. Every other null token outside a string literal becomes an
        // empty string; keys and string values are left untouched. For {"a":null,"b":1} the
        // result is {"a":"","b":1}.
        String s = json.replaceFirst("^null", "");
        // Each quoted string, escapes included, is consumed as one match and written back
        // unchanged, so a null inside it never matches on its own; the possessive quantifiers stop
        // backtracking.
        Matcher m = Pattern.compile("\"(?:[^\"\\\\]++|\\\\.)*+\"|\\bnull\\b").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String r = m.group().equals("null") ? "\"\"" : m.group();
            // quoteReplacement stops $ and backslashes in copied strings from being read as group
            // references.
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        // An empty value before a comma, as in "a":, also becomes an empty string.
        return sb.toString().replace(":,",":\"\",");
    }
}
