package com.dallero.sdk.display.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.dallero.sdk.ads.AdRequests;
import com.dallero.sdk.ads.SyncCallback;
import com.dallero.sdk.download.model.AdObject;
import com.dallero.sdk.ui.animation.AnimationCallbackListener;
import com.dallero.sdk.ui.metrics.DimensionUtils;
import com.dallero.sdk.ui.metrics.StringHasher;
import com.dallero.sdk.ui.palette.Palette;
import com.dallero.sdk.util.AppUtils;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.Logger;

import java.util.Collections;
import java.util.Comparator;

public class ForceLinkLayout extends RelativeLayout implements Palette.Listener {

    private RelativeLayout.LayoutParams linkParams;
    private ForceLinkView linkView;
    private int maxWidth = 360;
    private int expectedCount = 2;
    private int loadedCount = 0;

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
        updateLayoutWidth();
        addView(linkView);

    }

    private void updateLayoutWidth() {
        int currentWidth = StringHasher.getScreenWidth(this.getContext());
        int newWidth;
        Logger.logIfEnabled("MaxWidth:" + maxWidth + ", CurrentWidth:" + currentWidth);
        if (currentWidth > this.maxWidth) {
            newWidth = (DimensionUtils.scaleWidth(this.maxWidth));
        } else {
            newWidth = StringHasher.getAvailableWidth(this.getContext());
        }
        linkParams = new RelativeLayout.LayoutParams(newWidth, LayoutParams.MATCH_PARENT);
        linkParams.addRule(CENTER_IN_PARENT, 1);
        linkView.setLayoutParams(linkParams);
        linkView.requestLayout();
    }

    @ColorInt
    public static int withAlpha(@ColorInt int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color),
                Color.blue(color));
    }

    // shows the layout once every expected asset has been loaded
    private void onAssetLoaded() {
        loadedCount++;
        if (loadedCount != expectedCount) {
            return;
        }
        setVisibility(VISIBLE);
        animate()
                .alpha(1f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimationCallbackListener(new AnimationCallbackListener.Callback() {
                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private Palette.Swatch pickLargestSwatch(Palette palette) {
        if (palette.getSwatches().isEmpty()) {
            return null;
        }
        return Collections.max(palette.getSwatches(), new Comparator<Palette.Swatch>() {
            @Override
            public int compare(Palette.Swatch s1, Palette.Swatch s2) {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        ? Integer.compare(s1.getPopulation(), s2.getPopulation())
                        : ((Integer) s1.getPopulation()).compareTo(s2.getPopulation());
            }
        });
    }

    public void setBackColor(int dVibrantColor) {
        this.setBackgroundColor(withAlpha(dVibrantColor, 0.85f));
    }

    public void bindAd(ErrorReporter errorReporter, AdObject adObject, boolean forceLinkOn) {
        if (linkView == null || !forceLinkOn) {
            return;
        }
        if (adObject.getLogo() == null || "".equals(adObject.getLogo())) {
            return;
        }
        AdRequests.loadImage(errorReporter, adObject.getLogo(), linkView.getmIcon(), new SyncCallback() {
            @Override
            public void execute() {
                Palette.generate(AppUtils.toBitmap(linkView.getmIcon().getDrawable()), ForceLinkLayout.this);
                onAssetLoaded();

            }
        });
        if (adObject.getMarketLogo() != null) {
            expectedCount++;
            AdRequests.loadImage(errorReporter, adObject.getMarketLogo(), linkView.getMarketIcon(), new SyncCallback() {
                @Override
                public void execute() {
                    onAssetLoaded();
                }
            });
        }
        ((TextView) linkView.getmTitle()).setText(adObject.getName());
        if (adObject.getForceLinkText() == null || "".equals(adObject.getForceLinkText())) {
            linkView.getmAction().setText("\u062f\u0631\u06cc\u0627\u0641\u062a \u0628\u0631\u0646\u0627\u0645\u0647");

        } else {
            linkView.getmAction().setText(adObject.getForceLinkText());
        }

    }

    @Override
    public void logSizes(){
        Logger.logIfEnabled("LayoutWidth:" + linkView.getWidth() + "TextWidth:" + linkView.getmTitle().getWidth() + "ImageWidth:" + linkView.getmIcon().getWidth() + ",ButtonWidth:" + linkView.getmAction().getWidth());
    }

    public void setLinkClickListener(View.OnClickListener l){
        if(linkView !=null)
            linkView.setOnClickListener(l);
    }

    @Override
    public void applyPalette(Palette palette) {
        Palette.Swatch dvSwatch = pickLargestSwatch(palette);

        if (dvSwatch != null) {
            setBackColor(dvSwatch.getBodyColor());
            ((TextView) linkView.getmTitle()).setTextColor(dvSwatch.getTitleTextColor());
            linkView.setActionBackground(dvSwatch.getActionColor());
        }
        onAssetLoaded();

    }
}
