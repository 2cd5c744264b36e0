package com.dallero.sdk.nativead.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallero.sdk.nativead.NativeSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DalleroRecyclerAdapterTest {
    private AdServer server;
    private Activity activity;
    /** The positions the app's own adapter was asked to bind. */
    private final List<Integer> bound = new ArrayList<>();
    /** The app's row count, which a test may change before it notifies. */
    private int size;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = NativeSetup.start(activity.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app's own list: n rows of view type 0, each row's id its position. */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final int n) {
        size = n;
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bound.add(position);
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemCount() {
                return size;
            }
        };
    }

    /**
     * Loads the feed into a 20-row list, binds every row and returns the display positions of
     * the ad rows.
     */
    private List<Integer> adRows(AdPlacementStrategy strategy, int expectedAds) throws Exception {
        final DalleroRecyclerAdapter adapter = new DalleroRecyclerAdapter(activity, rows(20), strategy);
        adapter.loadAd("native-feed");
        NativeSetup.await(() -> adapter.getItemCount() == 20 + expectedAds);
        return bindAll(adapter);
    }

    /** Binds every row of the adapter and returns the display positions of the ad rows. */
    private List<Integer> bindAll(DalleroRecyclerAdapter adapter) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItemViewType(i) == 268)
                positions.add(i);
            else
                adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(activity), 0), i);
        return positions;
    }

    @Test
    public void placesAdsAtFixedPositions() throws Exception {
        // Positions count from 1: the first and the fifth row are ads.
        assertEquals(Arrays.asList(0, 4), adRows(new AdPlacementStrategy().addFixedPosition(5).addFixedPosition(1), 2));
        // The app's rows keep their order around the ads.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19), bound);
        assertEquals("2", server.getRequests("api/native/v1/load/").get(0).get("count"));
    }

    @Test
    public void repeatsAdsAtTheInterval() throws Exception {
        // Every fourth row is an ad, up to the five a request brings.
        assertEquals(Arrays.asList(3, 7, 11, 15, 19), adRows(new AdPlacementStrategy().enableRepeatingMode(4), 5));
        assertEquals("5", server.getRequests("api/native/v1/load/").get(0).get("count"));
    }

    /** The app's list in a DalleroRecyclerAdapter with an ad every 4th row, once its ads up to row 19 are in. */
    private DalleroRecyclerAdapter loaded(RecyclerView.Adapter<RecyclerView.ViewHolder> app) throws Exception {
        DalleroRecyclerAdapter adapter = new DalleroRecyclerAdapter(activity, app, new AdPlacementStrategy().enableRepeatingMode(4));
        adapter.loadAd("native-feed");
        NativeSetup.await(() -> adapter.getItemViewType(19) == 268);
        return adapter;
    }

    @Test
    public void countsTheLastRowsWhenAdsShiftPastThem() throws Exception {
        // 17 rows, ads at 3 ... 19: the ad at 19 comes before the last two rows.
        DalleroRecyclerAdapter adapter = loaded(rows(17));
        assertEquals(22, adapter.getItemCount());
        bindAll(adapter);
        assertEquals(16, (int) bound.get(bound.size() - 1));
        // 20 rows grown to 40, and a second load: ads at 3 ... 19 and 28 ... 44.
        RecyclerView.Adapter<RecyclerView.ViewHolder> app = rows(20);
        DalleroRecyclerAdapter grown = loaded(app);
        size = 40;
        app.notifyItemRangeInserted(20, 20);
        grown.loadAd("native-feed");
        NativeSetup.await(() -> grown.getItemViewType(44) == 268);
        assertEquals(50, grown.getItemCount());
    }

    @Test
    public void fewerAdsThanFixedPositionsTakeTheFirstOnes() throws Exception {
        AdPlacementStrategy strategy = new AdPlacementStrategy().addFixedPosition(1).addFixedPosition(3)
                .addFixedPosition(5).addFixedPosition(7).addFixedPosition(9);
        DalleroRecyclerAdapter adapter = new DalleroRecyclerAdapter(activity, rows(20), strategy);
        // The unit holds two ads.
        adapter.loadAd("native-pair");
        NativeSetup.await(() -> adapter.getItemCount() == 22);
        assertEquals(Arrays.asList(0, 2), bindAll(adapter));
        assertEquals(Arrays.asList(1, 3), strategy.getFixedPositionsList());
    }

    @Test
    public void appendedRowsAreCountedOnce() throws Exception {
        RecyclerView.Adapter<RecyclerView.ViewHolder> app = rows(20);
        DalleroRecyclerAdapter adapter = loaded(app);
        size = 23;
        app.notifyItemRangeInserted(20, 3);
        size = 26;
        app.notifyItemRangeInserted(23, 3);
        // 26 rows leave room for one more ad, at 28.
        adapter.loadAd("native-feed");
        NativeSetup.await(() -> adapter.getItemViewType(28) == 268);
        assertEquals(Arrays.asList(3, 7, 11, 15, 19, 28), bindAll(adapter));
        assertEquals(32, adapter.getItemCount());
    }

    @Test
    public void removingEveryRowDropsTheAds() throws Exception {
        RecyclerView.Adapter<RecyclerView.ViewHolder> app = rows(20);
        DalleroRecyclerAdapter adapter = loaded(app);
        size = 40;
        app.notifyItemRangeInserted(20, 20);
        size = 0;
        app.notifyItemRangeRemoved(0, 40);
        size = 10;
        app.notifyItemRangeInserted(0, 10);
        assertEquals(Arrays.asList(), bindAll(adapter));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), bound);
    }

    @Test
    public void rowsBeforeAnAdKeepTheirOwnIds() throws Exception {
        RecyclerView.Adapter<RecyclerView.ViewHolder> app = rows(20);
        app.setHasStableIds(true);
        DalleroRecyclerAdapter adapter = loaded(app);
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L), Arrays.asList(adapter.getItemId(0), adapter.getItemId(1), adapter.getItemId(2), adapter.getItemId(4)));
    }

    @Test
    public void bannerModeOnALinearListKeepsTheAdRows() throws Exception {
        DalleroRecyclerAdapter adapter = new DalleroRecyclerAdapter(activity, rows(20), new AdPlacementStrategy().enableRepeatingMode(4));
        adapter.showAdAsBanner(true);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.loadAd("native-feed");
        NativeSetup.await(() -> adapter.getItemCount() == 25);
        assertEquals(Arrays.asList(3, 7, 11, 15, 19), bindAll(adapter));
    }
}
