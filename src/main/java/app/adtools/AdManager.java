package app.adtools;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.InterstitialAd;
import app.ads.RewardListener;
import app.ads.RewardedAd;

/**
 * Builds AdMob requests, and AdMob interstitial and rewarded ads as entries of the game's ad
 * waterfall (app.ads.AdManager). Paid events of the ads go to the given listener; in test mode
 * each load result is logged.
 */
public class AdManager {
    private static final String NETWORK = "AdMob";

    public static AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * A collapsible banner request; position is the edge it collapses to, e.g. "bottom".
     */
    public static AdRequest createRequest(String position) {
        Bundle extras = new Bundle();
        extras.putString("collapsible", position);
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    public InterstitialAd createInterstitial(final Activity activity, final String unitId, final boolean testMode, final OnPaidEventListener paidListener) {
        return new InterstitialAd() {
            private com.google.android.gms.ads.interstitial.InterstitialAd ad;

            @Override
            public boolean isReady() {
                return ad != null;
            }

            @Override
            public void load() {
                com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, unitId, createRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loaded) {
                        log(testMode, unitId, "loaded");
                        ad = loaded;
                        ad.setOnPaidEventListener(paidListener);
                        notifyLoaded(NETWORK);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        log(testMode, unitId, error.getMessage());
                        ad = null;
                        notifyLoadFailed(error.getMessage());
                    }
                });
            }

            @Override
            public void show() {
                com.google.android.gms.ads.interstitial.InterstitialAd shown = ad;
                ad = null;
                shown.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        onDismissed(NETWORK);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onDismissed(NETWORK);
                    }
                });
                shown.show(activity);
            }
        };
    }

    public RewardedAd createReward(final Activity activity, final String unitId, final boolean testMode, final OnPaidEventListener paidListener) {
        return new RewardedAd() {
            private com.google.android.gms.ads.rewarded.RewardedAd ad;

            @Override
            public boolean isReady() {
                return ad != null;
            }

            @Override
            public void load() {
                com.google.android.gms.ads.rewarded.RewardedAd.load(activity, unitId, createRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd loaded) {
                        log(testMode, unitId, "loaded");
                        ad = loaded;
                        ad.setOnPaidEventListener(paidListener);
                        notifyLoaded(NETWORK);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        log(testMode, unitId, error.getMessage());
                        ad = null;
                        notifyLoadFailed(error.getMessage());
                    }
                });
            }

            @Override
            public void showWithCallback(final RewardListener callback) {
                com.google.android.gms.ads.rewarded.RewardedAd shown = ad;
                ad = null;
                shown.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (callback != null) callback.onClosed();
                        onDismissed(NETWORK);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        if (callback != null) callback.onClosed();
                        onDismissed(NETWORK);
                    }
                });
                shown.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        if (callback != null) callback.onReward(reward.getAmount());
                    }
                });
            }
        };
    }

    private static void log(boolean testMode, String unitId, String result) {
        if (testMode) Log.d(NETWORK, unitId + ": " + result);
    }
}
