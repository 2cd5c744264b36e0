package com.dallero.sdk.nativead.list;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.dallero.sdk.nativead.logger.Logger;

/**
 * Adapts the given ad positions to the layout manager
 * of the recyclerView (Grid or Linear). For a grid the
 * positions are aligned to whole rows by using a span
 * size lookup.
 */
class PositionMapper {

    /**
     * Comments for PositionMapper follow.
     */
    private final int TYPE_UNKNOWN = -1, TYPE_LINEAR = 1, TYPE_GRID = 2;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private ShiftedSpanLookup spanLookup;
    private boolean usesDefaultLookup = false;
    private int[] shiftedPositions = new int[500];
    private int shiftedCount = 0;
    private int layoutType, spanCount = 1;

    void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (this.recyclerView == null)
            return;

        boolean detected = detectLayoutManager();
        // A grid gets the wrapping lookup so every shifted ad position spans a whole row.
        if (detected && layoutType == TYPE_GRID)
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(spanLookup);
    }

    /**
     * This method computes the correct final
     * position of an ad in the recyclerView,
     * by modifying the ad position in the list.
     *
     * @return new position array, in order as it used to be given
     */
    int[] shiftPositions(int[] positions, int totalCount) {
        // In linear and unknown layouts the positions are recorded in the internal list and
        // returned as given.
        int[] outPositions = new int[positions.length];
        if (layoutType == TYPE_LINEAR || layoutType == TYPE_UNKNOWN) {
            appendPositions(positions, positions.length);
            return positions;
        }

        int keptCount = 0, itemsPerRow, diff, shift;
        for (int i = 0; i < positions.length; i++) {
            int position = positions[i];
            // Stops at positions past the end of the list, and only entries before the stop are
            // returned.
            if (position >= totalCount + positions.length - 1)
                break;

            // get the original position
            outPositions[i] = position;
            itemsPerRow = getItemsPerRow(position);
            shift = getRowShift(position);

            if (shift != 0) {
                // Example: 3 items per row with an ad landing at column 1 gives diff 2, which
                // pushes the ad to the start of the next row.
                diff = (itemsPerRow - shift);
                outPositions[i] += diff;
                // shift all future positions from this point on
                for (int k = i + 1; k < positions.length; k++)
                    positions[k] += diff;
            }

            Logger.logDebug("Shifted Position: index =[" + i + "] , position = [" + outPositions[i] + "]");
            shiftedPositions[shiftedCount] = outPositions[i];

            keptCount++;
            shiftedCount++;
        }

        int[] keptPositions = new int[keptCount];
        System.arraycopy(outPositions, 0, keptPositions, 0, keptCount);
        return keptPositions;
    }

    private void appendPositions(int[] positions, int count) {
        System.arraycopy(positions, 0, shiftedPositions, shiftedCount, count);
        shiftedCount += count;
    }

    /**
     * Getting which of the current layout manager
     * we have and then get the spans
     *
     * @return true if the recycerview has valid
     * layoutmanager to be set.
     */
    private boolean detectLayoutManager() {
        layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            Logger.logDebug("No LayoutManager was associated to the RecyclerView.", Log.WARN);
            return false;
        }

        if (layoutManager instanceof GridLayoutManager) {
            layoutType = TYPE_GRID;
            spanSizeLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();

            if (spanSizeLookup instanceof GridLayoutManager.DefaultSpanSizeLookup)
                usesDefaultLookup = true;

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            spanLookup = new ShiftedSpanLookup(spanCount);

        } else if (layoutManager instanceof LinearLayoutManager) {
            layoutType = TYPE_LINEAR;
            spanCount = 1;

        } else {
            layoutType = TYPE_UNKNOWN;
            Logger.logDebug("Unknown LayoutManager.", Log.WARN);
            return false;
        }

        return true;
    }

    /**
     * The number of items in a row of the grid (grid view) based on the current adapter position
     */
    private int getItemsPerRow(int adapterPosition) {
        if (usesDefaultLookup)
            return spanCount;

        int itemSpan = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(adapterPosition);
        // Assumes spanCount is a multiple of the item's span size, and the span is never zero.
        return spanCount / itemSpan;
    }

    /**
     * Getting the shift number of the row for the
     * grid view based on the position of the item,
     * its span size and the span (column) number.
     */
    private int getRowShift(int adapterPosition) {
        int originalPosition = toOriginalPosition(adapterPosition);
        if (usesDefaultLookup)
            return originalPosition % spanCount;

        GridLayoutManager.SpanSizeLookup sizeLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
        int span = sizeLookup.getSpanSize(adapterPosition);
        // Dividing the span index by the span gives the item's column within its row.
        return sizeLookup.getSpanIndex(adapterPosition, spanCount) / span;
    }

    /**
     * Return true if the position exists in the shifted positions list
     */
    private boolean isShiftedPosition(int position) {
        int index = SortedIntArrays.binarySearch(shiftedPositions, 0, shiftedCount, position);
        return index >= 0;
    }

    /**
     * Converts the adapter position to the position
     * without the shifted positions before it.
     */
    private int toOriginalPosition(int adapterPosition) {
        int lastIndex = SortedIntArrays.lastIndexOf(shiftedPositions, shiftedCount, adapterPosition);
        if (lastIndex < 0)
            lastIndex = ~lastIndex;

        // Subtracts the number of shifted ad positions at or before this position.
        return adapterPosition - lastIndex;
    }

    /**
     * Gives the shifted positions a whole row and asks
     * the original lookup for all other items.
     */
    private class ShiftedSpanLookup extends GridLayoutManager.SpanSizeLookup {

        private int spanCount;

        public ShiftedSpanLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            // Ad rows take the full width of the grid.
            if (isShiftedPosition(position))
                return spanCount;

            int mPosition = toOriginalPosition(position);
            // The user's lookup is asked about the data index, so ads do not offset its positions.
            return spanSizeLookup.getSpanSize(mPosition);
        }
    }
}
