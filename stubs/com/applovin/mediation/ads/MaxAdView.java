package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Stand-in for AppLovin MAX's banner view. There is no ad network: loads get no fill and the view
 * stays empty; it counts its loads.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdRevenueListener revenueListener;
    private int loads;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public MaxAdRevenueListener getRevenueListener() {
        return revenueListener;
    }

    public void loadAd() {
        loads++;
    }

    /** How many times loadAd ran. */
    public int getLoadCount() {
        return loads;
    }

    public void destroy() {
        removeAllViews();
    }
}
