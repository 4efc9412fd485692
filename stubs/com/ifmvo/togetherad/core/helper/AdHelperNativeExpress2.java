// Plain stand-in for the TogetherAd ad service (not rebuilt): it answers at once with the asked
// number of plain ad views, each showing the word "Ad", as wide as the provider's accepted size.
package com.ifmvo.togetherad.core.helper;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.ifmvo.togetherad.core.listener.NativeExpress2Listener;
import com.ifmvo.togetherad.csj.provider.CsjProvider;

import java.util.ArrayList;
import java.util.List;

public class AdHelperNativeExpress2 {
    private final Activity activity;
    private final String alias;
    private final int adCount;
    private final List<TextView> ads = new ArrayList<>();

    public AdHelperNativeExpress2(Activity activity, String alias, int adCount) {
        this.activity = activity;
        this.alias = alias;
        this.adCount = adCount;
    }

    public void getExpress2List(NativeExpress2Listener listener) {
        listener.onAdStartRequest(alias);
        float density = activity.getResources().getDisplayMetrics().density;
        while (ads.size() < adCount) {
            TextView ad = new TextView(activity);
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setWidth((int) (CsjProvider.NativeExpress.INSTANCE.width * density));
            ad.setHeight((int) (64 * density));
            ads.add(ad);
        }
        listener.onAdLoaded(alias, new ArrayList<>(ads));
    }

    public void destroyAllExpress2Ad() {
        ads.clear();
    }
}
