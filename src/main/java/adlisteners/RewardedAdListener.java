package adlisteners;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.ads.RewardListener;
import app.ads.RewardedAd;

/**
 * An AppLovin MAX rewarded ad as one entry of the game's rewarded waterfall; its revenue goes to
 * the given listener.
 */
public class RewardedAdListener extends RewardedAd implements MaxRewardedAdListener {
    private final MaxRewardedAd rewardedAd;
    private RewardListener rewardListener;

    public RewardedAdListener(Activity activity, String adUnitId, MaxAdRevenueListener revenueListener) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(revenueListener);
    }

    @Override
    public boolean isReady() {
        return rewardedAd.isReady();
    }

    @Override
    public void load() {
        rewardedAd.loadAd();
    }

    @Override
    public void showWithCallback(RewardListener callback) {
        rewardListener = callback;
        rewardedAd.showAd();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        if (rewardListener != null) rewardListener.onReward(reward.getAmount());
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
        if (rewardListener != null) rewardListener.onClosed();
        rewardListener = null;
        onDismissed(ad.getNetworkName());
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
