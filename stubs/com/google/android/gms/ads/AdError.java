package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdError.
 */
public class AdError {
}
