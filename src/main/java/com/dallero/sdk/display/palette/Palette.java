package com.dallero.sdk.display.palette;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour themes of an image (e.g. an ad's logo), worked out in the background by the support
 * library's palette: one ThemeConfig per swatch, weighted by how many pixels have its colour.
 */
public class Palette {

    public interface PaletteListener {
        void onPaletteReady(Palette palette);
    }

    private final List<ThemeConfig> swatches = new ArrayList<>();

    private Palette(android.support.v7.graphics.Palette palette) {
        for (android.support.v7.graphics.Palette.Swatch swatch : palette.getSwatches()) {
            // The accent is the image's vibrant colour, or the swatch's own when it has none.
            swatches.add(new ThemeConfig(swatch.getRgb(), swatch.getTitleTextColor(),
                    palette.getVibrantColor(swatch.getRgb()), swatch.getPopulation()));
        }
    }

    /**
     * Calls the listener on the calling thread's looper once the palette is ready.
     */
    public static void generate(Bitmap bitmap, final PaletteListener listener) {
        android.support.v7.graphics.Palette.from(bitmap).generate(new android.support.v7.graphics.Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(android.support.v7.graphics.Palette palette) {
                listener.onPaletteReady(new Palette(palette));
            }
        });
    }

    /**
     * The image's themes; empty for an image without usable colours.
     */
    public List<ThemeConfig> getSwatches() {
        return swatches;
    }

    public static class ThemeConfig {
        private final int backgroundColor;
        private final int textColor;
        private final int accentColor;
        private final int weight;

        ThemeConfig(int backgroundColor, int textColor, int accentColor, int weight) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.accentColor = accentColor;
            this.weight = weight;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        /**
         * A text colour readable on the background.
         */
        public int getTextColor() {
            return textColor;
        }

        public int getAccentColor() {
            return accentColor;
        }

        /**
         * The number of the image's pixels in this theme.
         */
        public int getWeight() {
            return weight;
        }
    }
}
