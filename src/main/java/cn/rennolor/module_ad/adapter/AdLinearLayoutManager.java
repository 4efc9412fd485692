package cn.rennolor.module_ad.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * AdPagingAdapter counts ad rows that the paging updates don't announce, so RecyclerView may find
 * its positions out of step for one layout; that layout is dropped instead of crashing, and the
 * next one, after the adapter's full refresh, is right.
 */
public class AdLinearLayoutManager extends LinearLayoutManager {
    public AdLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("AdLinearLayoutManager", "onLayoutChildren: ", e);
        }
    }
}
