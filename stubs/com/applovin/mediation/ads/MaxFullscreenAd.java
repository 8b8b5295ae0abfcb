package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in helper (no SDK counterpart) shared by the MAX full-screen ad stand-ins. A load reports
 * no fill on the main thread unless AppLovinSdk.fill is set; a shown ad reports displayed, a reward
 * for rewarded ads, then hidden. Nothing is drawn and no revenue is paid.
 */
abstract class MaxFullscreenAd implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped, so onAdRevenuePaid never fires, unlike MAX, which reports each paid
     * impression through it.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = AppLovinSdk.fill;
                if (listener == null) return;
                if (ready) listener.onAdLoaded(MaxFullscreenAd.this);
                else listener.onAdLoadFailed(adUnitId, new MaxError("No Fill"));
            }
        });
    }

    public void showAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    if (listener != null) listener.onAdDisplayFailed(MaxFullscreenAd.this, new MaxError("Ad not ready"));
                    return;
                }
                ready = false;
                if (listener == null) return;
                listener.onAdDisplayed(MaxFullscreenAd.this);
                if (format == MaxAdFormat.REWARDED && listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(MaxFullscreenAd.this, new MaxReward(1));
                }
                listener.onAdHidden(MaxFullscreenAd.this);
            }
        });
    }

    @Override
    public double getRevenue() {
        // Always 0 in this stub; MAX gives the impression's estimated revenue.
        return 0;
    }

    @Override
    public String getNetworkName() {
        // Fixed here; MAX names the network that served the ad.
        return "AppLovin";
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }
}
