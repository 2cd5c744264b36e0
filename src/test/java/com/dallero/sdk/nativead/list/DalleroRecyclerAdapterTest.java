package com.dallero.sdk.nativead.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = NativeSetup.start(activity.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app's own list: n rows of view type 0. */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final int n) {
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
            public int getItemCount() {
                return n;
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
}
