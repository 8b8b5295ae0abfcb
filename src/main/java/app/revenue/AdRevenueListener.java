package app.revenue;

import app.ads2.BaseGameActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Hands MAX banner revenue to the activity's own MAX revenue handler, when it has one.
 */
public class AdRevenueListener implements MaxAdRevenueListener {
    private final BaseGameActivity activity;

    public AdRevenueListener(BaseGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        if (activity instanceof MaxAdRevenueListener) ((MaxAdRevenueListener) activity).onAdRevenuePaid(ad);
    }
}
