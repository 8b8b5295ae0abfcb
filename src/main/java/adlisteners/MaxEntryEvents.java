package adlisteners;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.ads.InterstitialAd;
import app.ads.RewardListener;

/**
 * What the MAX interstitial and rewarded entries share: the MAX ad events, handed on to one entry
 * of the game's ad waterfall, and for a rewarded show the reward and the close to its listener.
 */
class MaxEntryEvents implements MaxRewardedAdListener {
    private final InterstitialAd entry;
    RewardListener rewardListener;

    MaxEntryEvents(InterstitialAd entry) {
        this.entry = entry;
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        if (rewardListener != null) rewardListener.onReward(reward.getAmount());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        entry.notifyLoaded(ad.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        entry.notifyLoadFailed(error.getMessage());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (rewardListener != null) rewardListener.onClosed();
        rewardListener = null;
        entry.onDismissed(ad.getNetworkName());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        onAdHidden(ad);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }
}
