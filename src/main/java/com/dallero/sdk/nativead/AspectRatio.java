package com.dallero.sdk.nativead;

/**
 * Banner ratios an ad's assets_img come in ("16:9", "9:16", "1:1").
 */
public enum AspectRatio {
    AR16x9,
    AR9x16,
    AR1x1
}
