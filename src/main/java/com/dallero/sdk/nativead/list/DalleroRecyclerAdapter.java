/*
 * Wraps a host RecyclerView adapter and interleaves native ads into it. AdListManager translates
 * between display positions (ads included) and data indexes. Ad rows use view type 268 and are
 * inflated from the renderer given to setAdRenderer, which must be set before the first ad row is
 * created. Every other row and holder callback goes to the original adapter with the translated
 * index. An observer registered on the original adapter keeps the manager's item count current and
 * reissues change notifications in display positions, mostly posted to the attached RecyclerView.
 * destroy unregisters the observer and clears the manager.
 */
package com.dallero.sdk.nativead.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallero.sdk.nativead.DalleroNativeAd;
import com.dallero.sdk.nativead.logger.Logger;

/**
 * The DalleroRecyclerAdapter will wrap the original adapter so the position of the ads will be correct when they
 * are placed in the list. Note that if you want the item view style to be different for the ads
 * and the original items, you should consider {@link #showAdAsBanner(boolean)} and
 * {@link AdListManager#setBannerMode(boolean)} boolean flag
 */

public class DalleroRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = DalleroRecyclerAdapter.class.getSimpleName();
    /**
     * The host adapter. Non-ad view types, bindings and ids come from it.
     */
    @NonNull
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> originalAdapter;
    @NonNull
    private final RecyclerView.AdapterDataObserver dataObserver;
    /**
     * Decides where ads sit, and maps each display position to a data index or to an ad.
     */
    private final AdListManager placementHelper;
    @Nullable
    private RecyclerView recyclerView;
    /**
     * Null until setAdRenderer is called, and onCreateViewHolder dereferences it for view type
     * 268.
     */
    private DalleroNativeRenderer renderer;


    /**
     * The observer is built before placementHelper is assigned. It only reads that field when it
     * is called, and it is registered last.
     */
    public DalleroRecyclerAdapter(@NonNull final Activity activity, @NonNull final RecyclerView.Adapter mOriginalAdapter,
                                  @NonNull final AdPlacementStrategy placementData) {
        this.originalAdapter = mOriginalAdapter;
        dataObserver = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                Logger.logDebug("onChanged() called");
                // The data count is refreshed first, and a full refresh is then posted, which
                // defers it to a later run of the main loop instead of firing it inside the
                // callback.
                placementHelper.setCurrentPosition(mOriginalAdapter.getItemCount());


                if (recyclerView != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }

            }

            @Override
            public void onItemRangeChanged(int positionStart, final int itemCount) {
                Logger.logDebug("onItemRangeChanged() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
                // Maps the first and last changed data positions through the manager and notifies
                // the whole span between them, so ads inside the range are rebound too. If 2..4
                // maps to 2..5, four rows are refreshed.
                final int start = placementHelper.getDataPosition(positionStart);
                final int end = placementHelper.getDataPosition(positionStart + itemCount - 1);
                final int displayedItemCount = end - start + 1;
                if (recyclerView != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemRangeChanged(start, displayedItemCount);
                        }
                    });
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                Logger.logDebug("onItemRangeInserted() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
                // oldCount is the count before the insert, so the value passed to
                // setCurrentPosition equals the current count.
                final int oldCount = mOriginalAdapter.getItemCount() - itemCount;
                final int start = placementHelper.getDataPosition(positionStart);
                final int currCount = mOriginalAdapter.getItemCount();
                placementHelper.setCurrentPosition(oldCount + itemCount);

                // An inserted block that reaches the end of the data gets a posted full refresh.
                // Otherwise the manager shifts its ads once per inserted item, and the range is
                // notified right away. With 10 items and 2 inserted at 3, currCount is 12, and if
                // start maps to 3, then 5 < 12 takes the shift path.
                if (start + itemCount >= currCount) {
                    if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    for (int i = 0; i < itemCount; i++)
                        placementHelper.onItemInserted(positionStart);

                    notifyItemRangeInserted(start, itemCount);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                Logger.logDebug("onItemRangeRemoved() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
                // oldCount is the count before the removal, which is what lets the next check
                // detect that everything was removed.
                final int oldCount = mOriginalAdapter.getItemCount() + itemCount;
                final int start = placementHelper.getDataPosition(positionStart);
                final int end = placementHelper.getDataPosition(positionStart + itemCount - 1);
                final int displayedItemCount = end - start + 1;

                // When every item was removed, the manager is reset and the removal is notified
                // immediately.
                if (positionStart == 0 && itemCount == oldCount) {
                    placementHelper.reset();
                    notifyItemRangeRemoved(start, displayedItemCount);
                } else if (start + itemCount >= displayedItemCount) {
                    if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    // The manager is shifted once per removed item before the removal is posted.
                    for (int i = 0; i < itemCount; i++) {
                        placementHelper.onItemRemoved(positionStart);
                    }
                    if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemRangeRemoved(start, displayedItemCount);
                            }
                        });
                    }
                }
                // Runs for every branch. Posted notifications run later, so they see the updated
                // count.
                final int currCount = mOriginalAdapter.getItemCount();
                placementHelper.setCurrentPosition(currCount);


            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                Logger.logDebug("onItemRangeMoved() called with: fromPosition = [" + fromPosition + "], toPosition = [" + toPosition + "], itemCount = [" + itemCount + "]");
                // Moves are not translated into display positions. Every move triggers an
                // immediate full refresh.
                notifyDataSetChanged();
            }

        };
        applyStableIds(mOriginalAdapter.hasStableIds());
        this.placementHelper = new AdListManager(activity, placementData);
        placementHelper.setCurrentPosition(mOriginalAdapter.getItemCount());
        placementHelper.attachRecyclerView(recyclerView);
        mOriginalAdapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        placementHelper.attachRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        // 268 is the view type reserved for ads
        if (placementHelper.getItemViewType(position) == 268) {
            return 268;
        }
        // Host rows are typed by their translated data index. A host type of 268 would be
        // indistinguishable from an ad row, so it throws.
        int itemViewType = originalAdapter.getItemViewType(placementHelper.getDataIndex(position));
        if (itemViewType == 268) {
            throw new IllegalArgumentException("Illegal value for item type. The item type value at position= [" +
                    placementHelper.getDataIndex(position) + "] is the same as the value which has been defined for the ad in the Dallero SDK. please change the item type value");
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        // The data count is passed through getDisplayPosition, so the total includes the ads the
        // manager places among the items.
        return placementHelper.getDisplayPosition(originalAdapter.getItemCount());
    }

    /**
     * Specify whether stable IDs are hasStableIds. return value of {@link #hasStableIds()} will be changed.
     * the original adapter is an instance of {@link RecyclerView.Adapter}, we will apply the same value to the original adapter
     *
     * @param hasStableIds please check {@link RecyclerView.Adapter#setHasStableIds(boolean)}
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // RecyclerView.Adapter.setHasStableIds throws IllegalStateException while observers are
        // registered, so this adapter's observer is removed around the call on the original
        // adapter.
        applyStableIds(hasStableIds);
        originalAdapter.unregisterAdapterDataObserver(dataObserver);
        originalAdapter.setHasStableIds(hasStableIds);
        originalAdapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public long getItemId(int position) {
        // Checks the original adapter's setting, not this adapter's. Ad rows get the negated
        // identity hash of their ad object, so one ad object keeps one id across binds, while host
        // rows keep their own ids.
        if (!originalAdapter.hasStableIds()) {
            return RecyclerView.NO_ID;
        }

        DalleroNativeAd nativeAd = placementHelper.getAdAtPosition(position);
        if (nativeAd != null) {
            return (long) -System.identityHashCode(nativeAd);
        } else {
            return originalAdapter.getItemId(placementHelper.getDataIndex(position));
        }
    }

    /**
     * Holder callbacks are routed by holder class: ad holders use the base adapter's defaults, and
     * all other holders go to the original adapter.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof DalleroRecyclerViewHolder) {
            super.onViewRecycled(holder);
        } else {
            originalAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return holder instanceof DalleroRecyclerViewHolder ?
                super.onFailedToRecycleView(holder) :
                originalAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof DalleroRecyclerViewHolder) {
            super.onViewAttachedToWindow(holder);
        } else {
            originalAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof DalleroRecyclerViewHolder) {
            super.onViewDetachedFromWindow(holder);
        } else {
            originalAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Either check failing is logged, and null is returned instead of a holder.
        if (viewType == 268) {
            if (renderer.getLayoutResId() <= 0) {
                Logger.log("No Layout was registered to the adRenderer. Set the layout resource Id in the DalleroNativeRenderer object");
                return null;
            }
            if (renderer.getViewBinding() == null) {
                Logger.log("No ViewBinding was associated to viewHolder.");
                return null;
            }

            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(renderer.getLayoutResId(), parent, false);
            return new DalleroRecyclerViewHolder(convertView, renderer);
        }

        return originalAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An ad row is bound only when the manager has an ad for that position and the holder is
        // an ad holder. Otherwise the row is left as it was.
        if (getItemViewType(position) == 268) {
            DalleroNativeAd ad = placementHelper.getAdAt(position);
            if (ad != null && holder instanceof DalleroRecyclerViewHolder) {
                ((DalleroRecyclerViewHolder) holder).adView.showAd(ad);
            }
            return;
        }

        // The original adapter binds using the data index, not the display position.
        originalAdapter.onBindViewHolder(holder, placementHelper.getDataIndex(position));
    }


    /**
     * Forwards the flag to the manager's setShiftForSpans.
     */
    public void showAdAsBanner(boolean showThroughBannerFeature) {
        placementHelper.setShiftForSpans(showThroughBannerFeature);
    }

    public void setAdRenderer(DalleroNativeRenderer adRenderer) {
        this.renderer = adRenderer;
    }

    /**
     * The manager reports the display range of the loaded ads, and that range is refreshed. For
     * 3..7, five rows starting at 3 are refreshed. A negative start or an end of 0 or less is
     * ignored.
     */
    public void loadAd(String adUnit) {
        placementHelper.loadAds(adUnit, new PositionRangeListener() {
            @Override
            public void onPositionRange(int positionStart, int positionEnd) {
                if (positionStart >= 0 && positionEnd > 0)
                    notifyItemRangeChanged(positionStart, positionEnd - positionStart + 1);
            }
        });
    }

    public void destroy() {
        // After this call, changes in the host adapter no longer reach this adapter.
        originalAdapter.unregisterAdapterDataObserver(dataObserver);
        placementHelper.clear();
    }

    /**
     * Calls the base implementation directly, so the original adapter and its observer are left
     * untouched.
     */
    private void applyStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }
}
