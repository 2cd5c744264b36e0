/*
 * A plain holder for one ad asset: the owning ad id, a link, a ratio string and pixel-free int
 * width and height. It has getters, setters and a toString, and unlike the other models it does
 * not extend DbModel.
 */
package com.dallero.sdk.nativead.model;

public class Asset {

    private int adId;
    private String link;
    /**
     * ratio is a separate string; nothing here computes it from width and height or checks that
     * they agree.
     */
    private String ratio;
    private int width;
    private int height;

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Quotes the string fields so that null prints as 'null' and empty values stay visible in
     * logs.
     */
    @Override
    public String toString() {
        return "Asset{" +
                "adId=" + adId +
                ", link='" + link + '\'' +
                ", ratio='" + ratio + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
