package com.dallero.sdk.nativead.list;

import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import com.dallero.sdk.nativead.DalleroNativeAd;
import com.dallero.sdk.nativead.logger.Logger;

import java.util.Collections;
import java.util.List;

/**
 * Keeps all the inserted ad positions and the mechanism
 * of inserting them between the current data items in
 * the recyclerView.
 */
public class PositionTracker {

    private AdPlacementStrategy placementStrategy;

    /**
     * Holds a copy of the last batch's positions, rebuilt on every notify.
     */
    private int[] adPositions;

    /**
     * The positions of the inserted ad inside the dataset
     */
    @NonNull
    private final int[] dataPositions = new int[500];

    /**
     * Retains the original positions
     */
    @NonNull
    private final int[] originalPositions = new int[500];

    @NonNull
    private final int[] shiftedIndexes = new int[500];

    @NonNull
    private final int[] shiftedPositions = new int[500];

    /**
     * The list of all inserted ads in a sorted array
     */
    @NonNull
    private DalleroNativeAd[] ads = new DalleroNativeAd[500];

    private SparseArray<Integer> indexMap = new SparseArray<>();
    private int totalCount = 0, insertedCount = 0;
    /**
     * adCount is the number of valid entries in ads, shiftedPositions and shiftedIndexes;
     * slotCount is the number of valid entries in the slot arrays.
     */
    private int adCount = 0, slotCount = 0, lastTotalCount = 0;
    private final int[] zeros = new int[500];

    PositionTracker(AdPlacementStrategy placementStrategy) {
        this.placementStrategy = placementStrategy;

        for (int i = 0; i < 500; i++)
            zeros[i] = 0;
    }

    /**
     * Tells the {@link PositionTracker} that
     * new ads with definite size has been
     * arrived
     *
     * @param ads   : list of native ads
     * @param adapter : listener to get the callback
     */
    void addAds(List<DalleroNativeAd> ads, AdListManager.PositionsListener adapter) {
        // Can return fewer positions than ads when positions fall past the list end.
        int[] positions = computeFixedPositions(ads.size());

        insertedCount = 0;
        slotCount = positions.length;

        System.arraycopy(positions, 0, dataPositions, 0, slotCount);
        System.arraycopy(positions, 0, originalPositions, 0, slotCount);

        insertAds(ads, slotCount, adapter);
    }

    /**
     * @param totalCount : size of dataset + size of inserted ads
     */
    void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * This method converts the given position to the real position
     */
    int toAdjustedPosition(int position) {
        // Position 0 always maps to 0, even if an ad sits there.
        if (position == 0)
            return 0;

        // Adds the count of ads at or before the adjusted position, until the added ads move it
        // past no further ad. Example: ads at 3 and 7 give position 5 plus 1, which is 6.
        int count = 0, next;
        while ((next = SortedIntArrays.lastIndexOf(shiftedPositions, adCount, position + count)) != count)
            count = next;
        return position + count;
    }

    /**
     * This method converts the given position to the original
     * position in the dataset.
     *
     * @param displayPosition : the position of item in adapter
     */
    int toOriginalPosition(int displayPosition) {
        int lastIndex = SortedIntArrays.lastIndexOf(shiftedPositions, adCount, displayPosition);
        // lastIndexOf never returns a negative value, so this branch is never taken.
        if (lastIndex < 0)
            lastIndex = ~lastIndex;

        return displayPosition - lastIndex;
    }

    boolean isAdPosition(int position) {
        int index = SortedIntArrays.binarySearch(shiftedPositions, 0, adCount, position);
        return index >= 0;
    }

    /**
     * Getting the right ad for given position
     * based on the order that we gave them previously
     * which is the {@link #shiftedPositions}
     *
     * @return if there wasn't any related ad then it will return null
     * otherwise a correct {@link DalleroNativeAd} is returned.
     */
    DalleroNativeAd getAdAt(int position) {
        // The ad index lines up with its shiftedPositions entry; a position that is not an ad
        // gives a negative index, hence null.
        int index = SortedIntArrays.binarySearch(shiftedPositions, 0, adCount, position);
        if (index < 0)
            return null;

        return ads[index];
    }

    /**
     * Shift the related item positions based
     * on the given new inserted position.
     */
    void shiftUp(int insertedPosition) {
        // Moves every slot at or after insertedPosition down one, keeping later slots aligned with
        // the data.
        int firstIndex = SortedIntArrays.firstIndexOf(originalPositions, slotCount, insertedPosition);
        for (int k = firstIndex; k < slotCount; k++) {
            dataPositions[k]++;
            originalPositions[k]++;
        }

        firstIndex = SortedIntArrays.firstIndexOf(shiftedIndexes, adCount, insertedPosition);
        for (int i = firstIndex; i < adCount; i++) {
            shiftedPositions[i]++;
            shiftedIndexes[i]++;
        }
    }

    /**
     * Shift down the related item positions based
     * on the given removed position.
     */
    void shiftDown(int removedPosition) {
        int firstIndex = SortedIntArrays.firstIndexOf(originalPositions, slotCount, removedPosition);
        for (int k = firstIndex; k < slotCount; k++) {
            dataPositions[k]--;
            originalPositions[k]--;
        }

        firstIndex = SortedIntArrays.firstIndexOf(shiftedIndexes, adCount, removedPosition);
        for (int i = firstIndex; i < adCount; i++) {
            shiftedPositions[i]--;
            shiftedIndexes[i]--;
        }
    }

    /**
     * Replaces the ad positions from the given index with the shifted
     * ones and drops the ads that didn't get a shifted position.
     */
    void setShiftedPositions(int[] shifted, int removedUntil) {
        System.arraycopy(shifted, 0, shiftedPositions, removedUntil, shifted.length);
        // insertedCount is this batch's size; any excess ads are dropped from the end. This
        // assumes the batch was the last one appended.
        int delta = insertedCount - shifted.length;
        if (delta > 0) {
            for (int i = adCount - delta; i < adCount; i++)
                shiftedPositions[i] = 0;

            adCount -= delta;
        }
    }

    /**
     * Here we calculate the new positions of the ads
     * based on the fixed position list.
     * If the interval is available we repeat the ad
     * position with that interval.
     *
     * @param count : size of the inserted ads
     * @return the array which holds all inserted
     * positions sorted in right order
     */
    @NonNull
    private int[] computeFixedPositions(int count) {
        int[] positions = new int[count];
        int interval = placementStrategy.getRepeatInterval();

        List<Integer> inputPositions = placementStrategy.getFixedPositionsList();
        // Sorts the strategy's own list in place.
        Collections.sort(inputPositions);

        int lastPosition = lastTotalCount + insertedCount, k = 0;
        for (Integer position : inputPositions) {
            // Subtracting k accounts for the ads placed before this one. The extra minus 1 turns a
            // 1-based position into a 0-based one. Example: input 3 and 6 give 2 and 4.
            lastPosition = position - k;

            if (lastPosition > 0)
                lastPosition -= 1;

            if (lastPosition >= totalCount + count - 1)
                break;

            positions[k++] = lastPosition;
        }

        // Interval placement continues from the last fixed position; with no fixed positions it
        // starts from lastTotalCount.
        while (k < count && interval > 0) {
            lastPosition += interval;
            lastPosition -= 1;

            if (lastPosition >= totalCount - 1)
                break;

            positions[k++] = lastPosition;
        }

        int[] retVal = new int[k];
        System.arraycopy(positions, 0, retVal, 0, k);
        return retVal;
    }

    private void insertAds(List<DalleroNativeAd> ads, int positionCount,
                           AdListManager.PositionsListener adapter) {
        int position, absolutePosition, index, tooShort, adIndex;

        for (int i = 0; i < positionCount; i++) {
            position = dataPositions[0];
            absolutePosition = originalPositions[0];

            // Stops at the first slot past the end, and the remaining ads are not used.
            if (position >= totalCount + ads.size() - 1) {
                Logger.logDebug("Out of range! Try to insert Ad in position (" + position + ") but the " +
                        "total list size is (" + totalCount + ")", Log.WARN);
                notifyPositions(adapter);
                return;
            }

            index = SortedIntArrays.firstIndexOf(dataPositions, slotCount, position);
            // Finds where to insert so the ad arrays stay sorted.
            adIndex = SortedIntArrays.lastIndexOf(shiftedIndexes, adCount, absolutePosition);

            /**
             * make room for the new ad
             */
            if (adIndex < adCount) {
                tooShort = adCount - adIndex;
                System.arraycopy(shiftedIndexes, adIndex, shiftedIndexes, adIndex + 1, tooShort);
                System.arraycopy(shiftedPositions, adIndex, shiftedPositions, adIndex + 1, tooShort);
                System.arraycopy(this.ads, adIndex, this.ads, adIndex + 1, tooShort);
            }

            shiftedIndexes[adIndex] = absolutePosition;
            shiftedPositions[adIndex] = position;
            this.ads[adIndex] = ads.get(i);

            adCount++;
            insertedCount++;

            /**
             * update the empty slots
             */
            tooShort = slotCount - index - 1;
            // Removes the used slot. Each slot after it then moves down one, because the ad just
            // placed pushes them along.
            System.arraycopy(dataPositions, index + 1, dataPositions, index, tooShort);
            System.arraycopy(originalPositions, index + 1, originalPositions, index, tooShort);

            slotCount -= 1;
            for (int x = index; x < slotCount; x++)
                dataPositions[x]++;
        }

        notifyPositions(adapter);
    }

    private void notifyPositions(AdListManager.PositionsListener adapter) {
        adPositions = new int[insertedCount];

        int startIndex = adCount - insertedCount;
        // The slot arrays are cleared so the next addAds starts fresh.
        System.arraycopy(zeros, 0, dataPositions, 0, dataPositions.length);
        System.arraycopy(zeros, 0, originalPositions, 0, dataPositions.length);
        System.arraycopy(shiftedPositions, startIndex, adPositions, 0, insertedCount);

        for (int i = 0; i < adCount; i++)
            Logger.logDebug("Ad position = index = [" + i + "] , position = [" + shiftedPositions[i] + "]");

        // The reported total is the data count plus all ads, not just this batch.
        int totalSize = totalCount + adCount;
        adapter.onPositions(adPositions, lastTotalCount, totalSize);
        lastTotalCount = totalCount;
    }

    void clearAll() {
        System.arraycopy(zeros, 0, dataPositions, 0, dataPositions.length);
        System.arraycopy(zeros, 0, originalPositions, 0, dataPositions.length);
        System.arraycopy(zeros, 0, shiftedPositions, 0, shiftedPositions.length);
        System.arraycopy(zeros, 0, shiftedIndexes, 0, shiftedIndexes.length);

        ads = new DalleroNativeAd[500];
        adCount = 0;
        lastTotalCount = 0;
        totalCount = 0;
    }
}
