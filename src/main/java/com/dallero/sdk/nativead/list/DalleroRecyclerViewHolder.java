/*
 * Finds the ad view by the renderer's root id and gives it the renderer's binding and badge
 * position once, at creation. onBindViewHolder later shows ads through adView.
 */
package com.dallero.sdk.nativead.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallero.sdk.nativead.DalleroNativeAdView;

public class DalleroRecyclerViewHolder extends RecyclerView.ViewHolder {

    DalleroNativeAdView adView;

    DalleroRecyclerViewHolder(View itemView, DalleroNativeRenderer renderer) {
        super(itemView);
        this.adView = (DalleroNativeAdView) itemView.findViewById(renderer.getRootId());
        adView.setAdViewBinder(renderer.getViewBinding());
        adView.setAdPlacement(renderer.getBadgePosition());
    }

}
