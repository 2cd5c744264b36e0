package com.dallero.sdk.nativead;

import com.dallero.sdk.nativead.model.AdObject;

import java.util.HashMap;

/**
 * One loaded native ad: its texts, logo and banner links per ratio, and the stored ad behind it.
 */
public class DalleroNativeAd {
    private final String title;
    private final String description;
    private final String actionText;
    private final String logo;
    private String marketIcon;
    private HashMap<AspectRatio, String> banners = new HashMap<>();
    private String token;
    private String adToken;
    private AdObject adObject;
    /** Set once the impression has been reported, so a rebind does not report it again. */
    boolean impressionSent;

    public DalleroNativeAd(String title, String description, String actionText, String logo) {
        this.title = title;
        this.description = description;
        this.actionText = actionText;
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public String getLogo() {
        return logo;
    }

    public void setMarketIcon(String marketIcon) {
        this.marketIcon = marketIcon;
    }

    /**
     * The link of the banner at this ratio, or null if the ad has none.
     */
    public String getBanner(AspectRatio ratio) {
        return banners.get(ratio);
    }

    public void setBanners(HashMap<AspectRatio, String> banners) {
        this.banners = banners;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public AdObject getAdObject() {
        return adObject;
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }
}
