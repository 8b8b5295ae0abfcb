package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAdRevenueListener.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
