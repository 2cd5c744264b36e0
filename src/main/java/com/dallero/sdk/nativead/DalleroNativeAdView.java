package com.dallero.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.sdk.nativead.core.ActionManager;
import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.core.cache.ImageCache;
import com.dallero.sdk.nativead.hA.AdRequests;
import com.dallero.sdk.nativead.hA.BitmapCallback;

/**
 * The root of the app's ad layout: fills the bound views with an ad, shows the badge, reports the
 * impression once and runs the ad's action on a click.
 */
public class DalleroNativeAdView extends FrameLayout {
    private AdViewBinding binding;
    private TextView badge;
    private DalleroNativeAd shownAd;

    public DalleroNativeAdView(Context context) {
        super(context);
    }

    public DalleroNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdViewBinder(AdViewBinding binding) {
        this.binding = binding;
    }

    public void setAdPlacement(BadgePosition position) {
        if (badge == null) {
            badge = new TextView(getContext());
            badge.setText("Ad");
            addView(badge);
        }
        // top_right is the only corner so far.
        badge.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void showAd(final DalleroNativeAd ad) {
        shownAd = ad;
        setText(binding.titleId, ad.getTitle());
        setText(binding.descriptionId, ad.getDescription());
        setText(binding.actionId, ad.getActionText());
        ImageLoader loader = new ImageLoader(new ImageCache(getContext()));
        loader.initKeys(ad.getAdObject() == null ? 0 : ad.getAdObject().getAdId());
        final ImageView icon = binding.iconId == 0 ? null : (ImageView) findViewById(binding.iconId);
        if (icon != null && ad.getLogo() != null && !ad.getLogo().isEmpty())
            loader.loadIcon(ad.getLogo(), showOn(icon, ad));
        final ImageView banner = binding.bannerId == 0 ? null : (ImageView) findViewById(binding.bannerId);
        String bannerUrl = ad.getBanner(binding.bannerRatio);
        if (banner != null && bannerUrl != null)
            loader.loadBanner(binding.bannerRatio, bannerUrl, showOn(banner, ad));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionManager.onAdClick(getContext(), ad);
            }
        });
        if (!ad.impressionSent) {
            ad.impressionSent = true;
            AdRequests.sendReport(AdObserver.getInstance(getContext().getApplicationContext()), ad.getToken(), ad.getAdToken());
        }
    }

    private void setText(int id, String text) {
        View view = id == 0 ? null : findViewById(id);
        if (view instanceof TextView)
            ((TextView) view).setText(text);
    }

    /** Sets the bitmap unless the view has been given another ad meanwhile. */
    private BitmapCallback showOn(final ImageView view, final DalleroNativeAd ad) {
        return new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null && shownAd == ad)
                    view.setImageBitmap(bitmap);
            }
        };
    }
}
