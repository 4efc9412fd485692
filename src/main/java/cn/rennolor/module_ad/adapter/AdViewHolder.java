/*
 * Puts an ad view into the row's container. The old ad is cleared, and the new one is first
 * detached from any earlier parent, since a view that has a parent cannot be added again. Anything
 * that is not a View leaves the row empty.
 */
package cn.rennolor.module_ad.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An ad row: item_ad's container shows the ad service's view.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {
    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(Activity activity, Object adObject) {
        ViewGroup container = (ViewGroup) itemView;
        container.removeAllViews();
        if (adObject instanceof View) {
            View ad = (View) adObject;
            if (ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
            container.addView(ad);
        }
    }
}
