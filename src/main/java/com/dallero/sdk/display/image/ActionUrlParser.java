package com.dallero.sdk.display.image;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses the query of an action URL into a UrlInfo in a single pass at construction time.
 */
public class ActionUrlParser {
    private String url;
    /**
     * LinkedHashMap keeps first-seen key order, so setters run in query order; a repeated name
     * keeps its last value at its first position.
     */
    private Map<String ,String> params;
    private UrlInfo result;

    public ActionUrlParser(String url) {
        this.url = url;
        params = new LinkedHashMap<>();
        parseQuery();
        fillResult();
    }

    private void parseQuery(){
        int index = url.indexOf("?");
        // A URL with no "?" leaves params empty, and the result is a UrlInfo with no setter
        // called.
        if (index == -1) return;
        // The field is overwritten with the query alone, so for the example above it becomes
        // "type=2&close=1".
        url = url.substring(index + 1);
        String[] array = url.split("&");
        for (String s:
             array) {
            // Only the first "=" splits, so "uri=a=b" gives key "uri" and value "a=b"; "=x" gives
            // an empty key that no case matches.
            int ind = s.indexOf("=");
            // A pair without "=", or an empty query, is skipped.
            if (ind == -1) continue;
            params.put(s.substring(0,ind),s.substring(ind + 1));
        }
    }

    private void fillResult(){
        result = new UrlInfo();
        for (String key:
             params.keySet()) {
            switch (key){
                case "type":
                    result.setUrlType(parseType(params.get(key)));
                    break;
                case "close":
                    result.setNeedClose("1".equals(params.get(key)));
                    break;
                case "body":
                    result.setPackageUrl(params.get(key));
                    break;
                case "uri":
                    // Decoded as UTF-8, so escapes such as "%3A%2F%2F" become "://" and "+"
                    // becomes a space.
                    result.setWebUrl(decodeValue(key));
                    break;
                case "destination":
                    result.setDestination(decodeValue(key));
                    break;
                case "package":
                    result.setPackageRequested(params.get(key));
                    break;
                case "action":
                    result.setAction(params.get(key));
                    break;
                case "event":
                    result.setEvent(params.get(key));
                    break;
            }
        }
    }

    private String decodeValue(String key) {
        String value = params.get(key);
        String result = "";
        try {
            // The catch exists because this decode overload declares the checked exception for an
            // unknown charset name.
            result = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) { }
        return result;
    }

    /**
     * Accepts only the exact strings "0" to "7". Anything else, such as "9", "07" or " 1", maps to
     * 0, the same as "0".
     */
    private int parseType(String value){
        switch (value){
            case "0":
                return 0;
            case "1":
                return 1;
            case "2":
                return 2;
            case "3":
                return 3;
            case "4":
                return 4;
            case "5":
                return 5;
            case "6":
                return 6;
            case "7":
                return 7;
            default:
                return 0;
        }
    }

    public UrlInfo getResult() {
        return result;
    }
}
