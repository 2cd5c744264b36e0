/*
 * Models a timeline as windows and periods: subclasses supply the counts and the getWindow,
 * getPeriodUnchecked and getIndexOfPeriod lookups, and the final helpers here build navigation and
 * position mapping on top of them. Callers pass in reusable Window and Period holders, which each
 * lookup fills in place and returns, so a holder's contents are overwritten by the next call.
 * getNextWindowIndex drives getNextPeriodIndex and isLastPeriod. getPeriodPositionUs walks window
 * durations to turn a window-relative time into a period index and offset.
 */
package com.dallero.sdk.dialog.timeline;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.dallero.sdk.dialog.timeline.media.tracks.TrackTable;
import com.dallero.sdk.dialog.timeline.util.Assertions;

// -1 marks an unset index, -9223372036854775807L an unset time.
public abstract class Timeline {

  /**
   * Mutable holder filled by getWindow. The track field stays null until set runs, so every track
   * accessor below needs a prior set. Group indices go straight into the TrackTable arrays, so an
   * out-of-range index throws ArrayIndexOutOfBoundsException.
   */
  public static final class Window {

    public Object uid;

    private TrackTable tracks;

    public int firstPeriodIndex;

    private long defaultPositionUs;

    public long durationUs;

    /**
     * Shorter form that fills the window with TrackTable.EMPTY as its track table.
     */
    public Window set(
        Object id,
        Object uid,
        int firstPeriodIndex,
        long durationUs,
        long defaultPositionUs) {
      return set(
          id,
          uid,
          firstPeriodIndex,
          durationUs,
          defaultPositionUs,
          TrackTable.EMPTY);
    }

    /**
     * Overwrites the fields in place and returns this same instance, so a getWindow implementation
     * can fill the caller's holder without allocating.
     */
    public Window set(
        Object id,
        Object uid,
        int firstPeriodIndex,
        long durationUs,
        long defaultPositionUs,
        TrackTable tracks) {
      this.uid = uid;
      this.firstPeriodIndex = firstPeriodIndex;
      this.durationUs = durationUs;
      this.defaultPositionUs = defaultPositionUs;
      this.tracks = tracks;
      return this;
    }

    public long getDurationUs() {
      return durationUs;
    }

    /**
     * Unlike getDurationUs, the stored microsecond value passes through TimeUtil.usToMs before it
     * is returned.
     */
    public long getDefaultPositionUs() {
      return TimeUtil.usToMs(defaultPositionUs);
    }

    /**
     * The group count is read from the table's trackCount field rather than from the length of
     * entries.
     */
    public int getTrackGroupCount() {
      return tracks.trackCount;
    }

    public int getTrackCount(int trackGroupIndex) {
      return tracks.entries[trackGroupIndex].trackCount;
    }

    public long getTrackTimeUs(int trackGroupIndex) {
      return tracks.trackTimesUs[trackGroupIndex];
    }

    public int getTrackType(int trackGroupIndex) {
      return tracks.entries[trackGroupIndex].getType();
    }

    public int getTrackFormatId(int trackGroupIndex, int formatIndex) {
      return tracks.entries[trackGroupIndex].getFormatId(formatIndex);
    }

    /**
     * A group counts as selected whenever its entry does not report itself unsupported.
     */
    public boolean isTrackSelected(int trackGroupIndex) {
      return !tracks.entries[trackGroupIndex].isUnsupported();
    }

    public int getTrackIndexForTime(long time) {
      return tracks.indexForTimeUs(time);
    }

    public int getTrackIndexForPosition(long position) {
      return tracks.indexForPositionUs(position);
    }

    /**
     * An entry whose trackCount is -1 yields the unset time without touching sampleTimesUs. Any
     * other entry indexes that array directly, so sampleIndex must be within its bounds.
     */
    public long getTrackSampleTimeUs(int trackGroupIndex, int sampleIndex) {
      TrackTable.TrackEntry trackEntry = tracks.entries[trackGroupIndex];
      return trackEntry.trackCount != -1 ? trackEntry.sampleTimesUs[sampleIndex] : -9223372036854775807L;
    }

    /**
     * Uses the same -1 guard; otherwise a sample is supported only when its flag value is
     * non-zero.
     */
    public boolean isTrackSampleSupported(int trackGroupIndex, int sampleIndex) {
      TrackTable.TrackEntry trackEntry = tracks.entries[trackGroupIndex];
      return trackEntry.trackCount != -1 && trackEntry.sampleFlags[sampleIndex] != 0;
    }

    public long getTracksFlags() {
      return tracks.flags;
    }
  }

  /**
   * Mutable holder filled by getPeriodUnchecked. getPeriodPositionUs reads its windowIndex,
   * periodIndex, duration and default position to start and bound its walk over windows.
   */
  public static final class Period {

    public boolean isPlaceholder;

    public long durationUs;

    public long positionInWindowUs;

    public int windowIndex;

    public int periodIndex;

    public long defaultPositionUs;

    /**
     * Sets the data held by this period.
     *
     * @return This period, for convenience.
     */
    public Period set(
        @Nullable Object id,
        long startTimeMs,
        long quietPositionMs,
        boolean isLeaf,
        boolean artificial,
        long durationUs,
        long positionInWindowUs,
        int windowIndex,
        int periodIndex,
        long defaultTrackPositionUs) {
      // The artificial argument is stored as isPlaceholder, and defaultTrackPositionUs becomes the
      // value that getAdjustedDefaultPositionUs returns unchanged.
      this.isPlaceholder = artificial;
      this.durationUs = durationUs;
      this.positionInWindowUs = positionInWindowUs;
      this.windowIndex = windowIndex;
      this.periodIndex = periodIndex;
      this.defaultPositionUs = defaultTrackPositionUs;
      return this;
    }

    public long getDurationUs() {
      return durationUs;
    }

    public long getAdjustedDefaultPositionUs() {
      return defaultPositionUs;
    }

    /**
     * Converted through TimeUtil.usToMs, while the other getters return raw microseconds.
     */
    public long getPositionInWindowMs() {
      return TimeUtil.usToMs(positionInWindowUs);
    }

  }

  /**
   * Shared zero-size timeline: isEmpty is true, the first and last window indices are -1, and any
   * window or period lookup throws IndexOutOfBoundsException.
   */
  public static final Timeline EMPTY = new Timeline() {
    @Override
    public int getWindowCount() {
      return 0;
    }

    @Override
    public int getPeriodCount() {
      return 0;
    }

    @Override
    public Period getPeriodUnchecked(int periodIndex, Period period, boolean setIds,
        long defaultTrackPositionUs) {
      throw new IndexOutOfBoundsException();
    }

    @Override
    public Window getWindow(int windowIndex, Window window, boolean setTag) {
      throw new IndexOutOfBoundsException();
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      return -1;
    }
  };

  public abstract int getWindowCount();

  public final boolean isEmpty() {
    return getWindowCount() == 0;
  }

  public abstract int getPeriodCount();

  /**
   * The base order runs from 0 to count minus one regardless of shuffleModeEnabled, and -1 signals
   * that there is no window.
   */
  public int getFirstWindowIndex(boolean shuffleModeEnabled) {
    return isEmpty() ? -1 : 0;
  }

  public int getLastWindowIndex(boolean shuffleModeEnabled) {
    return isEmpty() ? -1 : getWindowCount() - 1;
  }

  /**
   * Only repeat modes 0, 1 and 2 are accepted; any other value throws IllegalStateException.
   * Example with three windows, starting from index 2: mode 0 gives -1, mode 1 gives 2, and mode 2
   * gives 0.
   */
  public int getNextWindowIndex(
      int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    switch (repeatMode) {
      case 0:
        // stop after the last window
        return windowIndex == getLastWindowIndex(shuffleModeEnabled)
            ? -1
            : windowIndex + 1;
      case 1:
        // stay on the same window
        return windowIndex;
      case 2:
        // wrap around to the first window
        return windowIndex == getLastWindowIndex(shuffleModeEnabled)
            ? getFirstWindowIndex(shuffleModeEnabled)
            : windowIndex + 1;
      default:
        throw new IllegalStateException();
    }
  }

  public final Period getPeriod(int periodIndex, Period period) {
    return getPeriod(periodIndex, period, false);
  }

  /**
   * Delegates with a default-position projection of 0.
   */
  public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
    return getPeriodUnchecked(periodIndex, period, setIds, 0);
  }

  public abstract Period getPeriodUnchecked(int periodIndex, Period period, boolean setIds, long defaultTrackPositionUs);

  public abstract int getIndexOfPeriod(Object uid);

  public abstract Window getWindow(int windowIndex, Window window, boolean setTag);

  public final Window getWindow(int windowIndex, Window window) {
    return getWindow(windowIndex, window, false);
  }

  /**
   * Fetches the window at periodIndex, takes its firstPeriodIndex, and fetches the period at that
   * index. When that period's periodIndex equals the input, the step crosses windows through
   * getNextWindowIndex and returns the windowIndex of the period found there, or -1 if there is no
   * next window. Otherwise it advances by one. Both holders are overwritten.
   */
  public final int getNextPeriodIndex(
      int periodIndex,
      Window window,
      Period period,
      int repeatMode,
      boolean shuffleModeEnabled) {
    int windowIndex = getWindow(periodIndex, window).firstPeriodIndex;
    if (getPeriod(windowIndex, period).periodIndex == periodIndex) {
      int nextWindowIndex = getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
      if (nextWindowIndex == -1) {
        return -1;
      }
      return getPeriod(nextWindowIndex, period).windowIndex;
    }
    return periodIndex + 1;
  }

  /**
   * True exactly when the step above returns -1.
   */
  public final boolean isLastPeriod(
      int periodIndex,
      Window window,
      Period period,
      int repeatMode,
      boolean shuffleModeEnabled) {
    return getNextPeriodIndex(periodIndex, window, period, repeatMode, shuffleModeEnabled)
        == -1;
  }

  public final Pair<Integer, Long> getPeriodPositionUs(
      Period period, Window window, int windowIndex, long windowPositionUs) {
    // Uses 0 as the default-position projection.
    return getPeriodPositionUs(period, window, windowIndex, windowPositionUs, 0L);
  }

  public final Pair<Integer, Long> getPeriodPositionUs(
      Period period,
      Window window,
      int windowIndex,
      long windowPositionUs,
      long defaultPositionProjectionUs) {
    // windowIndex is checked against 0 and the window count by Assertions.checkIndex. The period
    // at that same index is then fetched using the projection.
    Assertions.checkIndex(windowIndex, 0, getWindowCount());
    getPeriodUnchecked(windowIndex, period, false, defaultPositionProjectionUs);
    // An unset position falls back to the period's duration, and the result is null when that
    // duration is also unset.
    if (windowPositionUs == -9223372036854775807L) {
      windowPositionUs = period.getDurationUs();
      if (windowPositionUs == -9223372036854775807L) {
        return null;
      }
    }
    int periodIndex = period.windowIndex;
    // The walk starts at the period's windowIndex, with the offset shifted by the period's default
    // position.
    long periodPositionUs = period.getAdjustedDefaultPositionUs() + windowPositionUs;
    long periodDurationUs = getWindow(periodIndex, window).getDurationUs();
    // While the offset reaches the current window's known duration and the index is still below
    // period.periodIndex, the loop subtracts that duration and moves on. Example: default 0,
    // position 150, durations 100 then 80 from index 0, periodIndex 2. Since 150 is at least 100,
    // the offset becomes 50 at index 1; 50 is below 80, so the result is (1, 50).
    while (periodDurationUs != -9223372036854775807L && periodPositionUs >= periodDurationUs
        && periodIndex < period.periodIndex) {
      periodPositionUs -= periodDurationUs;
      periodDurationUs = getWindow(++periodIndex, window).getDurationUs();
    }
    return Pair.create(periodIndex, periodPositionUs);
  }
}
