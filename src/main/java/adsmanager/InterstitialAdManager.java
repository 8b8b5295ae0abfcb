package adsmanager;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.adtools.AdManager;

/**
 * Keeps one AdMob interstitial loaded for the moment the app comes back to the front.
 */
public class InterstitialAdManager {
    private InterstitialAd interstitialAd;

    public InterstitialAdManager(Activity activity) {
    }

    public void initialize(Activity activity) {
        load(activity);
    }

    private void load(Activity activity) {
        InterstitialAd.load(activity, "YOUR_ADMOB_RESUME_INTERSTITIAL_UNIT_ID", AdManager.createRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Shows the loaded ad and runs listener once it is on screen. Returns true when nothing was
     * shown (a new load starts then), so the caller may show another ad instead.
     */
    public boolean showIfLoaded(final Activity activity, final Runnable listener) {
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            load(activity);
            return true;
        }
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (listener != null) listener.run();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                load(activity);
            }
        });
        ad.show(activity);
        return false;
    }
}
