package com.dallero.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallero.sdk.nativead.AdViewBinding;
import com.dallero.sdk.nativead.AspectRatio;
import com.dallero.sdk.nativead.BadgePosition;
import com.dallero.sdk.nativead.DalleroNativeAd;
import com.dallero.sdk.nativead.DalleroNativeAdView;
import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.NativeAdLoader;
import com.dallero.sdk.nativead.NativeAdLoadingListener;
import com.dallero.sdk.nativead.list.AdPlacementStrategy;
import com.dallero.sdk.nativead.list.DalleroNativeRenderer;
import com.dallero.sdk.nativead.list.DalleroRecyclerAdapter;

import java.util.List;

/**
 * The native-ads example: a screen with one ad loaded by NativeAdLoader in the app's own ad view,
 * above the app's list, where DalleroRecyclerAdapter places the unit's ads. It prints each call and
 * what comes back. The native unit is the intent's extra (README, "The native-ads example").
 */
public class NativeExampleActivity extends Activity {
    static final int ROWS = 20, AD_ROW = 1, TITLE = 2, DESCRIPTION = 3, ACTION = 4, ICON = 5, BANNER = 6;
    DalleroNativeAdView adView;
    RecyclerView list;
    DalleroRecyclerAdapter adapter;
    private String unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unit = getIntent().getStringExtra("unit");
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        adView = new DalleroNativeAdView(this);
        LinearLayout ad = new LinearLayout(this);
        ad.setOrientation(LinearLayout.VERTICAL);
        int[] ids = {TITLE, DESCRIPTION, ACTION, ICON, BANNER};
        for (int id : ids) {
            View view = id < ICON ? new TextView(this) : new ImageView(this);
            view.setId(id);
            ad.addView(view);
        }
        adView.addView(ad);
        adView.setAdViewBinder(new AdViewBinding(TITLE, DESCRIPTION, ACTION, ICON, BANNER, AspectRatio.AR16x9));
        adView.setAdPlacement(BadgePosition.top_right);
        screen.addView(adView);

        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        print("new DalleroRecyclerAdapter(" + ROWS + " rows, an ad every 4th row)");
        adapter = new DalleroRecyclerAdapter(this, new Rows(), new AdPlacementStrategy().enableRepeatingMode(4));
        adapter.setAdRenderer(new DalleroNativeRenderer(android.R.layout.simple_list_item_2, AD_ROW,
                new AdViewBinding(android.R.id.text1, android.R.id.text2, 0, 0, 0, AspectRatio.AR16x9)));
        list.setAdapter(adapter);
        screen.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(screen);

        print("NativeAdLoader(" + unit + ").loadAd()");
        new NativeAdLoader.Builder(this, unit).setListener(new NativeAdLoadingListener() {
            @Override
            public void onAdLoaded(List<DalleroNativeAd> ads) {
                print("loadAd -> onAdLoaded(" + ads.size() + " ad: " + ads.get(0).getTitle() + ")");
                loadList();
                print("DalleroNativeAdView.showAd(" + ads.get(0).getTitle() + ")");
                adView.showAd(ads.get(0));
            }

            @Override
            public void onLoadError(LoadErrorStatus errorStatus) {
                print("loadAd -> onLoadError(" + errorStatus + ")");
                loadList();
            }
        }).build().loadAd();
    }

    /** The list loads after the single ad: the module keeps one load listener at a time. */
    private void loadList() {
        print("DalleroRecyclerAdapter.loadAd(" + unit + ")");
        adapter.loadAd(unit);
    }

    /**
     * A real app's ad row is its own layout (res/layout) whose root is a DalleroNativeAdView. This
     * build compiles no resources, so the row is the framework's two-line list item, whose root the
     * activity's inflater (it asks the activity for each tag) makes a DalleroNativeAdView.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"TwoLineListItem".equals(name)) return super.onCreateView(parent, name, context, attrs);
        View row = new DalleroNativeAdView(context, attrs);
        row.setId(AD_ROW);
        return row;
    }

    @Override
    protected void onDestroy() {
        adapter.destroy();
        super.onDestroy();
    }

    /** The app's own rows. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("Row " + (position + 1));
        }

        @Override
        public int getItemCount() {
            return ROWS;
        }
    }

    private static void print(String line) {
        System.out.println("[native] " + line);
    }
}
