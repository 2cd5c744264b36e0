package com.dallero.sdk.nativead.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.NativeAdLoader;
import com.dallero.sdk.nativead.NativeAdLoadingListener;
import com.dallero.sdk.nativead.DalleroNativeAd;

import java.util.List;

/**
 * The controller for managing the ads inside the list data.
 */
class AdListManager {

    /**
     * Comments for AdListManager follow, kept to what the code shows.
     */
    private Activity activity;
    private RecyclerView recyclerView;
    private AdPlacementStrategy placementStrategy;
    private PositionTracker positionTracker;
    private PositionMapper positionMapper;

    /**
     * Holds the adjusted (display) position passed to setCurrentPosition, which is also used as
     * the tracker's total count.
     */
    private int currentPosition = 0;
    private int insertedCount = 0;
    /**
     * Set by applyStrategy before every load: 5 for an interval strategy, or the size of the fixed
     * list.
     */
    private int requestNumber = 0;

    /**
     * All of the ad positions that we inserted them between data items
     */
    private int[] insertedPositions = new int[500];

    /**
     * Written but never read in this class.
     */
    private boolean pendingLoad = false;
    /**
     * Guards loadAds so only one request is in flight; both loader callbacks clear it.
     */
    private boolean isLoadingAds = false;
    private boolean fixedPositionsEnabled = false;
    private boolean shiftForSpans = false;

    AdListManager(Activity activity, AdPlacementStrategy placementStrategy) {
        this.activity = activity;
        this.placementStrategy = placementStrategy;
        this.positionTracker = new PositionTracker(placementStrategy);
        this.positionMapper = new PositionMapper();
    }

    void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        positionMapper.attachRecyclerView(this.recyclerView);
    }

    void setCurrentPosition(int currentPosition) {
        // The data position is mapped through the tracker before it becomes the total count, so
        // ads already placed are counted in it.
        this.currentPosition = positionTracker.toAdjustedPosition(currentPosition);
        positionTracker.setTotalCount(this.currentPosition);
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    /**
     * Uses the same mapping as getDataPosition; both go data to display through
     * toAdjustedPosition.
     */
    int getDisplayPosition(int dataPosition) {
        return positionTracker.toAdjustedPosition(dataPosition);
    }

    int getDataPosition(int displayPosition) {
        return positionTracker.toAdjustedPosition(displayPosition);
    }

    /**
     * Tells whether the inserted positions must be
     * realigned to the rows of a grid layoutManager.
     *
     * @param pending, true if we have
     *                 a grid layoutManager
     */
    void setShiftForSpans(boolean pending) {
        shiftForSpans = pending;
    }

    void loadAds(String mUnitId, final PositionRangeListener listener) {
        // A call made while a load is pending is dropped, not queued.
        if (isLoadingAds)
            return;

        // Runs before the request so requestNumber matches the current strategy, and it may throw
        // for a bad fixed list.
        applyStrategy(placementStrategy);

        pendingLoad = false;
        isLoadingAds = true;

        new NativeAdLoader.Builder(activity.getApplicationContext(), mUnitId)
                .setRequestNumber(requestNumber)
                .setListener(new NativeAdLoadingListener() {
                    @Override
                    public void onAdLoaded(List<DalleroNativeAd> ads) {
                        isLoadingAds = false;
                        insertAds(ads, listener);
                    }

                    @Override
                    public void onLoadError(LoadErrorStatus errorResult) {
                        // Errors only release the loading flag, so a later loadAds call can retry.
                        isLoadingAds = false;
                    }
                })
                .build()
                .loadAd();
    }

    /**
     * Display to data conversion; subtracts the number of ads at or before the index.
     */
    int getDataIndex(int displayIndex) {
        return positionTracker.toOriginalPosition(displayIndex);
    }

    /**
     * Ad rows use view type 268 and data rows use 1, so adapters must not reuse these values.
     */
    int getItemViewType(int pos) {
        if (!isAdPosition(pos))
            return 1;
        return 268;
    }

    DalleroNativeAd getAdAt(int position) {
        return positionTracker.getAdAt(position);
    }

    DalleroNativeAd getAdAtPosition(int position) {
        return positionTracker.getAdAt(position);
    }

    /**
     * clear and reset both do the same thing and leave AdListManager's own insertedPositions and
     * insertedCount unchanged.
     */
    void clear() {
        positionTracker.clearAll();
    }

    void reset() {
        positionTracker.clearAll();
    }

    void onItemInserted(int position) {
        positionTracker.shiftUp(position);
    }

    void onItemRemoved(int position) {
        positionTracker.shiftDown(position);
    }

    private boolean isAdPosition(int pos) {
        return positionTracker.isAdPosition(pos);
    }

    /**
     * Determines how many ads to request for the given strategy
     * and validates the fixed positions list.
     *
     * @param currentStrategy
     */
    private void applyStrategy(AdPlacementStrategy currentStrategy) {
        // Integer.MAX_VALUE marks "no interval", which selects the fixed-position strategy.
        int interval = currentStrategy.getRepeatInterval();
        if (interval != Integer.MAX_VALUE) {
            requestNumber = 5;
        } else {
            int listSize = currentStrategy.getFixedPositionsList().size();

            if (listSize == 0)
                throw new IllegalArgumentException("Fixed position list is empty. If you want to choose fix position strategy," +
                        " you must express the explicit positions by adding it through the addFixedPosition(position) method." +
                        " But if you don't want to inject ads in the explicit positions, use interval field. " +
                        "With that field, you express the dallero in which intervals you want to display an ad. " +
                        "Remember the max ads count must be equivalent with MAX_REQUEST value in the NativeAdLoader class.");
            // Five is the per-request cap, so a fixed list can hold at most five positions.
            if (listSize > 5)
                throw new IllegalArgumentException("You request " + listSize + " ads but " +
                        "the max legal is " + 5 + ". Remember the max ads count must be equivalent with MAX_REQUEST value in the NativeAdLoader class.");

            placementStrategy = currentStrategy;
            fixedPositionsEnabled = true;
            /**
             * We tell the number of ads based on the given
             * positions that we want to insert them in.
             */
            requestNumber = listSize;
        }
    }

    /**
     * Inserts the loaded ads in the dataset
     * and determines their positions.
     *
     * @param ads      List of loaded native ads
     * @param listener Returns the range of the inserted ads
     *                 to the display manager
     */
    private void insertAds(List<DalleroNativeAd> ads, final PositionRangeListener listener) {
        if (ads == null || ads.size() == 0)
            return;

        /**
         * If we get less ads than the given fixed positions,
         * the trailing positions that can't be filled are removed.
         */
        if (ads.size() < requestNumber && fixedPositionsEnabled) {
            int lastInsertedItems = requestNumber - ads.size();
            for (int k = 1; k <= lastInsertedItems; k++)
                placementStrategy.getFixedPositionsList().remove(placementStrategy.getFixedPositionsList().size() - 1);
        }

        /**
         * Here we provide the list of ads and tell the
         * positionTracker to insert them. The callback
         * receives the positions where the ads were inserted.
         */
        positionTracker.addAds(ads, new PositionsListener() {
            @Override
            public void onPositions(int[] positions, int previousTotal, int totalCount) {
                // Counts the positions below totalCount, which is the number copied into
                // insertedPositions.
                int insertedSize = SortedIntArrays.firstIndexOf(positions, positions.length, totalCount);

                if (!shiftForSpans) {
                    // insertedPositions holds 500 entries and is never reset here, so more than
                    // 500 ads in total would overflow it.
                    System.arraycopy(positions, 0, insertedPositions, insertedCount, insertedSize);
                    insertedCount += insertedSize;
                    listener.onPositionRange(previousTotal, totalCount);

                } else {
                    /**
                     * For a grid the positions are realigned to whole rows
                     * and the realigned positions are handed back
                     * to the positionTracker.
                     */
                    int[] shifted = positionMapper.shiftPositions(positions, currentPosition);

                    int shiftedCount = SortedIntArrays.lastIndexOf(shifted, shifted.length, totalCount);
                    System.arraycopy(positions, 0, insertedPositions, insertedCount, shiftedCount);
                    // Starting at insertedCount replaces only this batch's entries in the tracker.
                    positionTracker.setShiftedPositions(shifted, insertedCount);
                    insertedCount += shiftedCount;
                    // An empty shifted array reports the range 0 to 0.
                    if (shifted.length > 0)
                        listener.onPositionRange(shifted[0], shifted[shiftedCount - 1]);
                    else
                        listener.onPositionRange(0, 0);
                }
            }
        });
    }

    /**
     * This interface is used for determining the position of
     * the inserted ad in its right place.
     */
    interface PositionsListener {
        void onPositions(int[] positions, int lastTotalCount, int totalCount);
    }
}
