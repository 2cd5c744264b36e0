/*
 * Shared empty String arrays for classes that implement this interface.
 */
package com.dallero.sdk.nativead.db.ad;

public interface AdConstants {
    static final String[] EMPTY_ARRAY = {};
    static final String[] EMPTY_STRING_ARRAY = {};
}
