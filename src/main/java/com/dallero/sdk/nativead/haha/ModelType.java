/*
 * Tells which model's data a pending database operation touches.
 */
package com.dallero.sdk.nativead.haha;

public enum ModelType {
    STAT_MODEL,
    TRACKER_MODEL,
    UNIT_MODEL,
    AD_MODEL
}
