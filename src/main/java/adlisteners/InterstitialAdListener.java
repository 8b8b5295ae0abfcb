package adlisteners;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.ads.InterstitialAd;

/**
 * An AppLovin MAX interstitial as one entry of the game's ad waterfall; its revenue goes to the
 * given listener.
 */
public class InterstitialAdListener extends InterstitialAd implements MaxAdListener {
    private final MaxInterstitialAd interstitialAd;

    public InterstitialAdListener(Activity activity, String adUnitId, MaxAdRevenueListener revenueListener) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(this);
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

    @Override
    public void onAdLoaded(MaxAd ad) {
        notifyLoaded(ad.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        notifyLoadFailed(error.getMessage());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        onDismissed(ad.getNetworkName());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        onDismissed(ad.getNetworkName());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }
}
