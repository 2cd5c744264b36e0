/*
 * Holds the ad item layout, the root view id, the view binding and the badge position, which
 * DalleroRecyclerAdapter and DalleroRecyclerViewHolder read when creating ad rows. The badge
 * defaults to top_right, setBadgePosition returns this for chaining, and the getters are
 * package-private.
 */
package com.dallero.sdk.nativead.list;

import android.support.annotation.NonNull;

import com.dallero.sdk.nativead.AdViewBinding;
import com.dallero.sdk.nativead.BadgePosition;

public class DalleroNativeRenderer {

    private int layoutResId;
    private AdViewBinding viewBinding;
    private BadgePosition badgePosition = BadgePosition.top_right;
    private int rootId;


    /**
     * rootId must be the id of a DalleroNativeAdView inside the layout, as the view holder casts
     * it to that type.
     */
    public DalleroNativeRenderer(@NonNull int layoutResId, @NonNull int rootId, @NonNull AdViewBinding binder) {
        this.layoutResId = layoutResId;
        this.rootId = rootId;
        viewBinding = binder;
    }

    /**
     * onCreateViewHolder logs and returns null instead of inflating when this is 0 or less.
     */
    final int getLayoutResId() {
        return layoutResId;
    }

    /**
     * onCreateViewHolder also refuses to create an ad holder when this is null.
     */
    final AdViewBinding getViewBinding() {
        return viewBinding;
    }

    final BadgePosition getBadgePosition() {
        return badgePosition;
    }

    final int getRootId() {
        return rootId;
    }

    public DalleroNativeRenderer setBadgePosition(BadgePosition badgePosition) {
        this.badgePosition = badgePosition;
        return this;
    }
}
