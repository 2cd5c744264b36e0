/*
 * Shared empty String arrays for classes that implement this interface.
 */
package com.dallero.sdk.nativead.db.unit;

public interface UnitConstants {
    static final String[] EMPTY_ARRAY = {};
    static final String[] EMPTY_STRING_ARRAY = {};
}
