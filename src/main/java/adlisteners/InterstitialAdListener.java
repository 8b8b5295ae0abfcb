package adlisteners;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.ads.InterstitialAd;

/**
 * An AppLovin MAX interstitial as one entry of the game's ad waterfall; its revenue goes to the
 * given listener.
 */
public class InterstitialAdListener extends InterstitialAd {
    private final MaxInterstitialAd interstitialAd;

    public InterstitialAdListener(Activity activity, String adUnitId, MaxAdRevenueListener revenueListener) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxEntryEvents(this));
        interstitialAd.setRevenueListener(revenueListener);
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    @Override
    public void load() {
        interstitialAd.loadAd();
    }

    @Override
    public void show() {
        interstitialAd.showAd();
    }
}
