/*
 * Wraps one MAX app-open ad. The constructor starts the first load, and show displays the ad only
 * when it is ready. The listener callbacks load a new ad after each hide or failed display, so one
 * can be ready next time. The Runnable passed to show waits in shownListener until the ad is
 * displayed, then runs once and is cleared.
 */
package com.jalnetor.game.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

/**
 * Keeps one AppLovin MAX app-open ad loaded. show() runs its Runnable once the ad is on screen;
 * with no ad loaded it only starts a new load.
 */
public class MaxAppOpenManager implements MaxAdListener {
    private final MaxAppOpenAd appOpenAd;
    /**
     * Set only while a show is pending; cleared once it has run or the display has failed.
     */
    private Runnable shownListener;

    public MaxAppOpenManager(Activity activity) {
        appOpenAd = new MaxAppOpenAd("YOUR_MAX_APP_OPEN_AD_UNIT_ID", activity);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }

    public void show(Runnable listener) {
        if (appOpenAd.isReady()) {
            shownListener = listener;
            appOpenAd.showAd();
        } else {
            // When no ad is ready, this call's listener is dropped and never runs.
            appOpenAd.loadAd();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (shownListener != null) shownListener.run();
        shownListener = null;
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        appOpenAd.loadAd();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        shownListener = null;
        appOpenAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }
}
