package adlisteners;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.ads.RewardListener;
import app.ads.RewardedAd;

/**
 * An AppLovin MAX rewarded ad as one entry of the game's rewarded waterfall; its revenue goes to
 * the given listener.
 */
public class RewardedAdListener extends RewardedAd {
    private final MaxRewardedAd rewardedAd;
    private final MaxEntryEvents events = new MaxEntryEvents(this);

    public RewardedAdListener(Activity activity, String adUnitId, MaxAdRevenueListener revenueListener) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(events);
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
        events.rewardListener = callback;
        rewardedAd.showAd();
    }
}
