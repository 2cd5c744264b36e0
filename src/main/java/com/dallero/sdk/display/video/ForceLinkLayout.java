/*
 * Hosts the call-to-action row for a video ad and shows it only once its images and color theme
 * are ready. It starts GONE, with the row centered and its width capped at 360dp. bindAd fills in
 * the title and button text and starts the image loads; the app logo's bitmap goes to Palette,
 * whose callback tints the background, title and button. Each finished load and the palette
 * callback go through onResourceLoaded, which counts them against expectedLoads and shows the
 * layout on the last one.
 */
package com.dallero.sdk.display.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.dallero.sdk.ha.verify.ImageLoader;
import com.dallero.sdk.hA.LoadCallback;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.display.animation.AnimationEndListener;
import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.display.palette.Palette;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.Ha.Utils;

import java.util.Collections;
import java.util.Comparator;

public class ForceLinkLayout extends RelativeLayout implements Palette.PaletteListener {
    /**
     * The cap is in dp and is converted to pixels only when the screen is wider than the cap.
     */
    private int maxWidth = 360;
    private ForceLinkView linkView;
    private int loadedCount;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Starts at two, for the app logo load and the palette callback; bindAd adds one when it also
     * loads a market logo.
     */
    private int expectedLoads = 2;

    public ForceLinkLayout(Context context) {
        this(context, null);
    }

    public ForceLinkLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForceLinkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linkView = new ForceLinkView(context);
        setVisibility(GONE);
        updateLayout();
        addView(linkView);
    }

    private void updateLayout() {
        int targetWidth;
        int currentWidth = DisplayMetricsHelper.getScreenWidthDp(getContext());
        Logger.logHidden("MaxWidth:" + maxWidth + ", CurrentWidth:" + currentWidth);
        // On a 411dp-wide screen the row gets dpToPx(360); on a 320dp screen it gets the full
        // screen width in pixels, so it is never wider than the screen.
        if (currentWidth > maxWidth)
            targetWidth = Dimensions.dpToPx(maxWidth);
        else targetWidth = DisplayMetricsHelper.getScreenWidth(getContext());
        layoutParams = new RelativeLayout.LayoutParams(targetWidth, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        linkView.setLayoutParams(layoutParams);
        linkView.requestLayout();
    }

    @ColorInt
    public static int withAlpha(@ColorInt int color, float ratio){
        // Only the alpha is scaled and the RGB channels are kept; alpha 255 with ratio .85 gives
        // round(216.75) = 217.
        int transparency = Math.round(Color.alpha(color) * ratio);
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        return Color.argb(transparency, red, green, blue);
    }

    public void setBackColor(int backColor) {
        // The background uses the given color at 85% of its own alpha.
        int currentColor = withAlpha(backColor, .85f);
        setBackgroundColor(currentColor);
    }

    public void bindAd(final ErrorReporter errorReporter, AdObject ad, boolean isCore) {
        // When this is not the core ad, linkView is missing or there is no logo, the method
        // returns before any load starts, so the count is never reached and the layout stays GONE.
        if (linkView == null || !isCore) return;
        if (ad.getLogo() == null || "".equals(ad.getLogo())) return;
        ImageLoader.loadImage(errorReporter, ad.getLogo(), linkView.getmIcon(), new LoadCallback() {
            @Override
            public void onDone() {
                // Palette reads the icon's drawable only after the load has set it. This onDone
                // counts once, and onPaletteReady counts again later.
                Palette.generate(Utils.drawableToBitmap(linkView.getmIcon().getDrawable()), ForceLinkLayout.this);
                onResourceLoaded();
            }
        });
        if (ad.getMarketLogo() != null) {
            // Raised as soon as a market logo is present, so logo, palette and market logo must
            // all report and the layout appears on the third call.
            expectedLoads++;
            ImageLoader.loadImage(errorReporter, ad.getMarketLogo(), linkView.getMarketIcon(), new LoadCallback() {
                @Override
                public void onDone() {
                    onResourceLoaded();
                }
            });
        }
        linkView.getmTitle().setText(ad.getName());
        // A null or empty text falls back to a fixed default label.
        if (ad.getForceLinkText() != null && !"".equals(ad.getForceLinkText())) linkView.getmAction().setText(ad.getForceLinkText());
        else linkView.getmAction().setText("دریافت برنامه");
    }

    // shows the layout once every expected resource has arrived
    private void onResourceLoaded() {
        loadedCount++;
        // The check is !=, so only the call that makes the count exactly equal shows the layout.
        if (loadedCount != expectedLoads) return;
        setVisibility(VISIBLE);
        // The fade ends at full opacity and its end callback does nothing.
        animate().alpha(1f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimationEndListener(new AnimationEndListener.Callback() {
                    @Override
                    public void onDone() {
                    }
                }));
    }

    public void logLayoutSizes() {
        Logger.logHidden("LayoutWidth:" + linkView.getWidth() +
        "TextWidth:" + linkView.getmTitle().getWidth() +
                "ImageWidth:" + linkView.getmIcon().getWidth() +
        ",ButtonWidth:" + linkView.getmAction().getWidth());
    }

    public void setClickListener(OnClickListener listener) {
        if (linkView != null) linkView.setOnClickListener(listener);
    }

    @Override
    public void onPaletteReady(Palette palette) {
        // A palette with no swatches gives a null theme and the colors stay at their defaults, but
        // the callback still counts as a load so the layout can appear.
        Palette.ThemeConfig config = findMaxTheme(palette);
        if (config != null) {
            setBackColor(config.getBackgroundColor());
            linkView.getmTitle().setTextColor(config.getTextColor());
            linkView.setActionBackground(config.getAccentColor());
        }
        onResourceLoaded();
    }

    private Palette.ThemeConfig findMaxTheme(Palette palette) {
        // Picks the swatch with the highest weight; an empty swatch list gives null.
        if (palette.getSwatches().isEmpty()) return null;
        // Collections.max keeps the first of several equal-weight swatches in list order.
        // Integer.compare needs API 19, so older devices compare boxed values, which gives the
        // same ordering.
        return Collections.max(palette.getSwatches(), new Comparator<Palette.ThemeConfig>() {
            @Override
            public int compare(Palette.ThemeConfig o1, Palette.ThemeConfig o2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    return Integer.compare(o1.getWeight(), o2.getWeight());
                return Integer.valueOf(o1.getWeight()).compareTo(o2.getWeight());
            }
        });
    }
}
