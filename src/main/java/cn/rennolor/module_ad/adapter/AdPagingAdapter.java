/*
 * Wraps a paged RecyclerView list and splices up to three ad rows into it, while subclasses handle
 * every other row through the abstract hooks. getItemCount caches the paged count in itemCount and
 * adds the ad rows. getItemViewType reads that cached count to flag ad positions, and
 * onCreateViewHolder builds an AdViewHolder for the flagged type. onBindViewHolder either binds
 * the next ad or shifts the position back to a paged item. setAdObjects supplies the ads and the
 * Activity they bind with, and an ad list of any size other than one to three adds no rows.
 */
package cn.rennolor.module_ad.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.module_ad.R;

import java.util.List;

public abstract class AdPagingAdapter<T> extends PagingDataAdapter<T, RecyclerView.ViewHolder> {
    private static final String TAG = "AdPagingAdapter";
    /**
     * View type for ad rows. getOthersItemViewType must return other values, or onCreateViewHolder
     * will inflate those rows as ads.
     */
    private static final int AD = 1987;
    /**
     * Counts ad binds over the adapter's life. setAdObjects does not reset it.
     */
    private int adIndex = 0;
    private List<?> adObjects;
    private Activity activity;
    /**
     * Paged item count from the last getItemCount call. getItemViewType relies on this cached
     * value instead of querying the pager itself.
     */
    private int itemCount;
    public AdPagingAdapter(@NonNull DiffUtil.ItemCallback<T> itemCallback) {
        super(itemCallback);
    }


    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(view);
        } else {
            return setOthersViewHolder(parent, viewType);
        }
    }

    protected abstract RecyclerView.ViewHolder setOthersViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        // Ads sit where the wrapped list would otherwise show its 6th, 11th and 16th items
        // (positions 5, 10, 15), or right after the last item when there are five or fewer. Each
        // case places only as many ads as getItemCount adds rows for.
        if (adObjects != null && itemCount > 0) {
            switch (adObjects.size()) {
                case 1:
                    // With one ad and three items, the ad is row 3, right after the last item.
                    // With eight items it is row 5.
                    if (itemCount <= 5 ? position == itemCount : position == 5) {
                        return AD;
                    }
                    break;
                case 2:
                    if (itemCount <= 5) {
                        if (position == itemCount) {
                            return AD;
                        }
                    } else if (itemCount <= 9) {
                        if (position == 5) {
                            return AD;
                        }
                    } else if (position == 5 || position == 10) {
                        return AD;
                    }
                    break;
                case 3:
                    if (itemCount <= 5) {
                        if (position == itemCount) {
                            return AD;
                        }
                    } else if (itemCount <= 9) {
                        if (position == 5) {
                            return AD;
                        }
                    } else if (itemCount < 14) {
                        if (position == 5 || position == 10) {
                            return AD;
                        }
                    } else if (position == 5 || position == 10 || position == 15) {
                        return AD;
                    }
            }
        }
        // Non-ad positions go to the subclass as raw adapter positions, which still count the ad
        // rows before them.
        return getOthersItemViewType(position);
    }

    protected abstract int getOthersItemViewType(int position);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            // adIndex cycles through the ad objects. It advances on every bind, so a rebound ad
            // row may show a different ad.
            if (adObjects != null && !adObjects.isEmpty()) {
                ((AdViewHolder) holder).bind(activity, adObjects.get(adIndex % adObjects.size()));
                // The modulo keeps the index in range when there are more ad rows than ad objects,
                // or after the list is replaced.
                adIndex++;
            }
        } else {
            try {
                T item = null;
                // Without ads, adapter positions equal paged indexes.
                if (adObjects == null) {
                    onBindOthersViewHolder(peek(position), holder, position);
                    return;
                }
                // Maps the adapter position back to a paged item by subtracting the ad slots
                // before it. For example, with two ads, position 12 reads item 10. Positions that
                // are ad slots leave item null.
                if (adObjects.size() == 1) {
                    if (position < 5) {
                        // peek reads the loaded item without signalling Paging to fetch more
                        // pages.
                        item = peek(position);
                    } else if (position > 5) {
                        item = peek(position - 1);
                    }
                }
                if (adObjects.size() == 2) {
                    if (position < 5) {
                        item = peek(position);
                    } else if (position > 5 && position < 10) {
                        item = peek(position - 1);
                    } else if (position > 10) {
                        item = peek(position - 2);
                    }
                }
                if (adObjects.size() == 3) {
                    if (position < 5) {
                        item = peek(position);
                    } else if (position > 5 && position < 10) {
                        item = peek(position - 1);

                    } else if (position > 10 && position < 15) {
                        item = peek(position - 2);
                    } else if (position > 15) {
                        item = peek(position - 3);
                    }
                }

                // The subclass receives the raw adapter position and must accept a null item.
                onBindOthersViewHolder(item, holder, position);
            } catch (Exception e) {
                // A failure in peek or in subclass binding is only logged, so the holder keeps
                // whatever it showed before.
                Log.e(TAG, "onBindViewHolder: ", e);
            }
        }
    }

    protected abstract void onBindOthersViewHolder(T t, RecyclerView.ViewHolder holder, int position);

    @Override
    public final int getItemCount() {
       // Refreshes the cached count on every call, because the paged data can change between
       // layouts.
       itemCount = super.getItemCount();
        if (adObjects != null && itemCount > 0) {
            switch (adObjects.size()) {
                case 1:
                    return itemCount + 1;
                case 2:
                    // Two ads with nine or fewer items yield one extra row; 12 items yield 14
                    // rows.
                    if (itemCount <= 9) {
                        return itemCount + 1;
                    } else {
                        return itemCount + 2;
                    }
                case 3:
                    if (itemCount <= 9) {
                        return itemCount + 1;
                    } else if (itemCount < 14) {
                        return itemCount + 2;
                    } else {
                        return itemCount + 3;
                    }
            }
        }
        return itemCount;
    }


    /**
     * Stores the list reference itself. Passing null removes every ad row, and
     * notifyDataSetChanged forces counts, types and bindings to be recomputed.
     */
    public void setAdObjects(List<?> adObjects, Activity activity) {


        this.adObjects = adObjects;
        this.activity = activity;
        notifyDataSetChanged();
    }


}
