package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Stand-in for AppLovin MAX's banner view. There is no ad network: loads get no fill, the view
 * stays empty and no revenue is paid.
 */
public class MaxAdView extends FrameLayout {

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
        removeAllViews();
    }
}
