/*
 * Reads ad settings from a ConfigReader into public fields, after the base class has loaded its
 * own values. A key missing from the config leaves its field with the value it already had. An
 * exception while reading is logged and stops the remaining steps, but fields assigned before it
 * keep their new values.
 */
package app.ads;

import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

import config.BaseConfig;
import config.ConfigReader;

import app.util.StringUtils;

public class AdConfig extends BaseConfig {

    public String bannerUnitId;
    public String[] interstitialUnitIds;
    public String[] rewardUnitIds;
    public int interstitialIntervalSeconds = 60;

    public String[] extraUnitIds = null;

    public boolean maxBannerEnabled = false;
    public boolean maxFirstEnabled = false;

    public AdSize bannerSize;
    public RelativeLayout.LayoutParams bannerLayoutParams;
    public boolean testMode = false;

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        try {
            maxBannerEnabled = reader.getBoolean("maxBanner", false);
            maxFirstEnabled = reader.getBoolean("maxFirst", false);

            // -1 is the marker for a missing key, so a configured value of -1 cannot be set and
            // the interval stays at 60 seconds.
            int interval = reader.getInt("adInterstitialTime", -1);
            String banner = reader.getString("banner", null);
            String inters = reader.getString("ad_unit_interstitial", null);
            String rewar = reader.getString("ad_unit_reward", null);

            if (interval != -1) {
                interstitialIntervalSeconds = interval;
            }

            if (!StringUtils.isEmpty(banner)) {
                bannerUnitId = banner;
            }

            if (!StringUtils.isEmpty(inters)) {
                // Unit ids are comma separated, so "a,b" becomes two ids; spaces around the commas
                // are kept as part of the ids.
                String[] interstitial = inters.split(",");

                if (interstitial != null) interstitialUnitIds = interstitial;
            }

            if (!StringUtils.isEmpty(rewar)) {
                String[] rewardable = rewar.split(",");

                if (rewardable != null) rewardUnitIds = rewardable;
            }
        } catch (Exception ex) {
            Log.e("AdConfig", "Failed to load ad config", ex);
        }
    }
}
