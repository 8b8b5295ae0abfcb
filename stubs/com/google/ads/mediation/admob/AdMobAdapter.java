package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter class; it only names the extras bundle
 * of a request.
 */
public final class AdMobAdapter {
}
