/*
 * Tags which table store a database call belongs to; each PendingOperation records one.
 */
package com.dallero.sdk.ha.ha.ha;

public enum ModelType {
    AD_MODEL,
    UNIT_MODEL,
    PACKAGE_MODEL,
    STAT_MODEL,
    ERROR_MODEL
}
