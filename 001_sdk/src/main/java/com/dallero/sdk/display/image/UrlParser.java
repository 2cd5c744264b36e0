/*
 * Turns a URL's query string into a UrlClient, with all parsing done in the constructor.
 * parseQuery splits the text after the first question mark into key/value pairs, then parseParams
 * walks those pairs and copies recognised keys into a new client. getClient can be called right
 * after construction and returns a client even when the URL has no query, in which case every
 * field keeps its default. Only destination and uri are percent-decoded; the other values are
 * stored exactly as written.
 */
package com.dallero.sdk.display.image;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlParser {
    /**
     * parseQuery overwrites this with the query part, so after construction it holds only the text
     * after the question mark, not the full URL.
     */
    private String url;
    /**
     * Insertion order decides the order in which keys reach the client; a repeated key keeps its
     * last value but its first position.
     */
    private Map<String, String> params;
    private UrlClient client;
    public UrlParser(final String url) {
        this.url = url;
        params = new LinkedHashMap<>();
        // parseQuery must run first because parseParams reads the map it fills.
        parseQuery();
        parseParams();
    }

    private void parseQuery() {
        int qIndex = url.indexOf("?");
        if (qIndex == -1) {
            // nothing to parse, exiting
            return;
        }
        url = url.substring(qIndex + 1);
        String[] substrings = url.split("&");
        for (String equal : substrings) {
            // A pair with no equals sign is skipped, and only the first equals sign splits, so
            // a=b=c gives key a and value b=c.
            int eIndex = equal.indexOf("=");
            if (eIndex == -1) {
                continue;
            }
            params.put(equal.substring(0, eIndex), equal.substring(eIndex + 1));
        }
    }

    private void parseParams() {
        client = new UrlClient();
        // Keys not named in the switch are ignored.
        for (String name : params.keySet()) {
            switch (name) {
                case "type":
                    client.setUrlType(parseType(params.get(name)));
                    break;
                case "close":
                    client.setNeedClose("1".equals(params.get(name)));
                    break;
                case "destination":
                    client.setDestination(getDecodedParam(name));
                    break;
                case "uri":
                    client.setUri(getDecodedParam(name));
                    break;
                case "action":
                    client.setAction(params.get(name));
                    break;
                case "body":
                    client.setBody(params.get(name));
                    break;
                case "package":
                    client.setPackageRequested(params.get(name));
                    break;
                case "event":
                    client.setEvent(params.get(name));
                    break;
            }
        }
    }

    /**
     * UTF-8 decoding turns %XX escapes into characters and + into a space, so a%20b%2Bc becomes a
     * b+c. On UnsupportedEncodingException the empty string is returned.
     */
    private String getDecodedParam(String name) {
        String result = "";
        try {
            result = URLDecoder.decode(params.get(name), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * Only the exact strings 0 through 7 map to their number; anything else, such as 03, 8 or an
     * empty value, yields 0.
     */
    private int parseType(String parameterValue) {
        int value = 0;
        switch (parameterValue) {
            case "0":
                value = 0;
                break;
            case "1":
                value = 1;
                break;
            case "2":
                value = 2;
                break;
            case "3":
                value = 3;
                break;
            case "4":
                value = 4;
                break;
            case "5":
                value = 5;
                break;
            case "6":
                value = 6;
                break;
            case "7":
                value = 7;
                break;
        }
        switch (value) {
            case 1:
                value = 1;
                break;
            case 2:
                value = 2;
                break;
            case 3:
                value = 3;
                break;
            case 4:
                value = 4;
                break;
            case 5:
                value = 5;
                break;
            case 6:
                value = 6;
                break;
            case 7:
                value = 7;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    public UrlClient getClient() {
        return client;
    }
}
