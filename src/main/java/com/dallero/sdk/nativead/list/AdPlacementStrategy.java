/*
 * Collects where ads go in a list: a sorted set of fixed positions without duplicates, plus an
 * optional repeat interval, built by chaining the two setters.
 */
package com.dallero.sdk.nativead.list;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;

public class AdPlacementStrategy {

    @NonNull
    private final ArrayList<Integer> fixedPositions = new ArrayList<>();
    /**
     * Stays Integer.MAX_VALUE until enableRepeatingMode sets an interval of at least 2.
     */
    private int repeatInterval = Integer.MAX_VALUE;

    public AdPlacementStrategy addFixedPosition(int position) {
        if (position < 0) {
            throw new IllegalArgumentException("position must be positive");
        }
        // binarySearch returns -(insertion point) - 1 when the value is missing, and ~index
        // recovers the insertion point. With [2,5], adding 4 gives -2, ~(-2) is 1, and the list
        // becomes [2,4,5]. Adding 5 again finds index 1 and adds nothing. Zero is accepted.
        int index = Collections.binarySearch(fixedPositions, position);
        if (index < 0) {
            fixedPositions.add(~index, position);
        }
        return this;
    }

    public AdPlacementStrategy enableRepeatingMode(int repeatingIntervalNumber) {
        if (repeatingIntervalNumber <= 1) {
            throw new IllegalArgumentException("Repeating interval number must be greater than 1");
        }
        this.repeatInterval = repeatingIntervalNumber;
        return this;
    }

    @NonNull
    public ArrayList<Integer> getFixedPositionsList() {
        // Returns the live list itself. Edits through it must keep it sorted, because
        // addFixedPosition relies on binary search.
        return fixedPositions;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }


}
