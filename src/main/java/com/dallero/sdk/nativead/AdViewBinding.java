package com.dallero.sdk.nativead;

/**
 * Ids of the views inside the app's ad layout that DalleroNativeAdView fills; 0 leaves a part out.
 */
public class AdViewBinding {
    final int titleId;
    final int descriptionId;
    final int actionId;
    final int iconId;
    final int bannerId;
    final AspectRatio bannerRatio;

    public AdViewBinding(int titleId, int descriptionId, int actionId, int iconId, int bannerId, AspectRatio bannerRatio) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.actionId = actionId;
        this.iconId = iconId;
        this.bannerId = bannerId;
        this.bannerRatio = bannerRatio;
    }
}
