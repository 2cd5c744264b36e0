package com.dallero.sdk.nativead.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dallero.sdk.nativead.DalleroNativeAd;
import com.dallero.sdk.nativead.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules the feed's ad placement rests on: slots, position mapping, limits. */
@RunWith(RobolectricTestRunner.class)
public class PositionRulesTest {

    private static List<DalleroNativeAd> ads(int n) {
        DalleroNativeAd[] ads = new DalleroNativeAd[n];
        for (int i = 0; i < n; i++)
            ads[i] = new DalleroNativeAd("ad " + i, "", "", "");
        return Arrays.asList(ads);
    }

    /** A tracker over a list of 20 rows with the given ads placed; returns the reported positions. */
    private static int[] place(PositionTracker tracker, List<DalleroNativeAd> ads) {
        final int[][] reported = new int[1][];
        tracker.setTotalCount(20);
        tracker.addAds(ads, (positions, lastTotal, total) -> reported[0] = positions);
        return reported[0];
    }

    @Test
    public void fixedPositionsCountFromOneAndMapBothWays() {
        PositionTracker tracker = new PositionTracker(new AdPlacementStrategy().addFixedPosition(3).addFixedPosition(6));
        List<DalleroNativeAd> ads = ads(2);

        assertArrayEquals(new int[]{2, 5}, place(tracker, ads));
        assertTrue(tracker.isAdPosition(5));
        assertFalse(tracker.isAdPosition(4));
        assertSame(ads.get(1), tracker.getAdAt(5));
        // Display row 6 shows data row 4 (two ads before it); 20 data rows take 22 display rows.
        assertEquals(4, tracker.toOriginalPosition(6));
        assertEquals(22, tracker.toAdjustedPosition(20));
    }

    @Test
    public void insertedAndRemovedRowsMoveTheAdsAfterThem() {
        PositionTracker tracker = new PositionTracker(new AdPlacementStrategy().addFixedPosition(3));
        place(tracker, ads(1));

        tracker.shiftUp(0);
        assertTrue(tracker.isAdPosition(3));
        tracker.shiftDown(0);
        tracker.shiftDown(0);
        assertTrue(tracker.isAdPosition(1));
    }

    @Test
    public void strategyKeepsSortedSlotsAndRefusesBadOnes() {
        AdPlacementStrategy strategy = new AdPlacementStrategy().addFixedPosition(9).addFixedPosition(2).addFixedPosition(9);
        assertEquals(Arrays.asList(2, 9), strategy.getFixedPositionsList());
        assertThrows(IllegalArgumentException.class, () -> strategy.enableRepeatingMode(1));
        assertThrows(IllegalArgumentException.class, () -> strategy.addFixedPosition(-1));
        // One request brings at most five ads, so six fixed slots are refused before loading.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPlacementStrategy six = new AdPlacementStrategy();
        for (int i = 1; i <= 6; i++)
            six.addFixedPosition(i);
        assertThrows(IllegalArgumentException.class, () -> new AdListManager(activity, six).loadAds("native-feed", (start, end) -> { }));
    }

    @Test
    public void sortedArraysFindTheFirstAndPastTheLastMatch() {
        int[] values = {1, 3, 3, 3, 8};
        assertEquals(1, SortedIntArrays.firstIndexOf(values, 5, 3));
        assertEquals(4, SortedIntArrays.lastIndexOf(values, 5, 3));
        assertEquals(4, SortedIntArrays.firstIndexOf(values, 5, 5));
    }

    @Test
    public void datesOfAnyDigitsBecomeParseable() {
        // Persian digits, as a device in that locale formats them.
        assertEquals("2024-01-31 09:05:07", DateUtils.convertDate("۲۰۲۴-۰۱-۳۱ ۰۹:۰۵:۰۷"));
    }
}
