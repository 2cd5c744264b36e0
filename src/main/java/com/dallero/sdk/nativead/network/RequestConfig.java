/*
 * Describes one request: an endpoint id, an HTTP verb and the final URL, which is either passed in
 * whole or built once at construction from a base URL and the id.
 */
package com.dallero.sdk.nativead.network;

public class RequestConfig {

    private int endpointId;
    private HttpMethod method;
    private String url;
    private String baseUrl;

    public RequestConfig(String baseUrl, int endpointId, HttpMethod method) {
        this.endpointId = endpointId;
        this.method = method;
        this.baseUrl = baseUrl;
        url = buildUrl(endpointId);
    }

    /**
     * Takes the URL as given; baseUrl stays null and buildUrl never runs.
     */
    public RequestConfig(int endpointId, HttpMethod method, String url) {
        this.endpointId = endpointId;
        this.method = method;
        this.url = url;
    }

    /**
     * Appends a fixed path to baseUrl by plain concatenation, so baseUrl must end in a slash; for
     * base B, id 3 gives B + "api/native/v1/load/". Ids 4, 5 and 7 share the statistics path.
     */
    private String buildUrl(int endpointId) {

        String nativeEndpoint = "api/native/v1/";

        switch (endpointId) {
            case 1:
                return baseUrl + nativeEndpoint + "initialize/";
            case 2:
                return baseUrl + nativeEndpoint + "register/";
            case 3:
                return baseUrl + nativeEndpoint + "load/";
            case 4:
            case 5:
            case 7:
                return baseUrl + nativeEndpoint + "statistics/";
            case 6:
                return baseUrl + nativeEndpoint + "vas/";
            // Any other id falls back to a fixed address that ignores baseUrl.
            default:
                return "http://panel.adnetwork.example/";
        }
    }

    public int getEndpointId() {
        return endpointId;
    }

    public HttpMethod getMethod() {
        return method;
    }


    public String getUrl() {
        return url;
    }
}
