/*
 * A DbModel record describing a request linked to a tracker id. It stores the type, method, route,
 * input and header text as plain fields with getters and setters, and it has a toString for
 * logging.
 */
package com.dallero.sdk.nativead.model;

import com.dallero.sdk.nativead.haha.DbModel;

public class AdStat extends DbModel {

    private long id;
    /**
     * Stored as a long, the same width as AdTracker's id field.
     */
    private long adTrackerId;
    /**
     * A bare int with no meaning given in this class; the reading of each value belongs to the
     * code that sets it.
     */
    private int type;
    private String method;
    private String route;
    /**
     * The input and header data are each kept as a single string rather than as structured
     * objects.
     */
    private String inputString;
    private String headerString;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getInputString() {
        return inputString;
    }

    public void setInputString(String inputString) {
        this.inputString = inputString;
    }

    public String getHeaderString() {
        return headerString;
    }

    public void setHeaderString(String headerString) {
        this.headerString = headerString;
    }

    public long getAdTrackerId() {
        return adTrackerId;
    }

    public void setAdTrackerId(long adTrackerId) {
        this.adTrackerId = adTrackerId;
    }

    @Override
    public String toString() {
        // Appends the DbModel string after the fields.
        return "AdStat{" +
                "id=" + id +
                ", adTrackerId=" + adTrackerId +
                ", type=" + type +
                ", method='" + method + '\'' +
                ", route='" + route + '\'' +
                ", inputString='" + inputString + '\'' +
                ", headerString='" + headerString + '\'' +
                "} " + super.toString();
    }
}
