package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in helper (no SDK counterpart) shared by the interstitial and rewarded ad stand-ins. A load
 * reports no fill on the main thread unless MobileAds.fill is set; a shown ad reports shown, one
 * reward of 1 for rewarded ads, then dismissed. Nothing is drawn and no revenue is paid.
 */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    protected static <T> void deliver(final T ad, final AdLoadCallback<T> loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.fill) {
                    loadCallback.onAdLoaded(ad);
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError("No fill."));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    protected void present(final OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAdShowedFullScreenContent();
                if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem(1));
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
