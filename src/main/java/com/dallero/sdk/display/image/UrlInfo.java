/*
 * Mutable holder for one click action read by AdActionHandler: urlType picks the branch, and
 * needClose decides whether the ad closes and the click is reported. destination, webUrl,
 * packageRequested, action, packageUrl and event feed the intent and the tracking.
 */
package com.dallero.sdk.display.image;

public class UrlInfo {
    /**
     * As AdActionHandler uses it: 0 does nothing, 1 and 3 view the destination, 2 and 7 open a
     * deep link, 4 dials, 5 composes an SMS, 6 runs the ad action.
     */
    private int urlType;
    private boolean needClose;
    private String destination;
    private String action;
    private String packageRequested;
    private String event;
    private String packageUrl;
    private String webUrl;

    public boolean isNeedClose() {
        return needClose;
    }

    public void setNeedClose(boolean needClose) {
        this.needClose = needClose;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPackageRequested() {
        return packageRequested;
    }

    public void setPackageRequested(String packageRequested) {
        this.packageRequested = packageRequested;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Labels itself URLClient and leaves out packageUrl and webUrl.
     */
    @Override
    public String toString() {
        return "URLClient{" +
                "urlType=" + urlType +
                ", needClose=" + needClose +
                ", destination='" + destination + '\'' +
                ", action='" + action + '\'' +
                ", packageRequested='" + packageRequested + '\'' +
                ", event='" + event + '\'' +
                '}';
    }




}
