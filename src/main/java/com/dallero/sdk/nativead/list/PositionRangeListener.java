package com.dallero.sdk.nativead.list;

/**
 * Simply returns the range of the inserted ads
 * to the display manager
 */
 public interface PositionRangeListener {
    /**
     * The start and end are both display positions.
     */
    void onPositionRange(int startPosition, int endPosition);
}
