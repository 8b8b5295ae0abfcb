package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAdFormat.
 */
public class MaxAdFormat {
    /**
     * Only three formats exist in this stub; MAX also defines BANNER and MREC, among others.
     */
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
