package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAd.
 */
public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    MaxAdFormat getFormat();

    String getAdUnitId();
}
