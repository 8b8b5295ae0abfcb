package app.ads;

import config.BaseConfig;
import config.ConfigReader;

import util.Strings;

public class AdConfig extends BaseConfig {

    public String bannerUnitId;
    public String[] interstitialUnitIds;
    public String[] rewardUnitIds;
    public int interstitialIntervalSeconds = 60;

    public String[] extraUnitIds = null;

    public boolean maxBannerEnabled = false;
    public boolean maxFirstEnabled = false;

    @Override
    public void read(ConfigReader reader) {
        super.read(reader);
        try {
            maxBannerEnabled = reader.getBoolean("maxBanner", false);
            maxFirstEnabled = reader.getBoolean("maxFirst", false);

            // -1 means the key is absent and keeps the 60 second default, so an explicit -1 has
            // the same effect.
            int interval = reader.getInt("adInterstitialTime", -1);
            String banner = reader.getString("banner", null);
            String inters = reader.getString("ad_unit_interstitial", null);
            String rewar = reader.getString("ad_unit_reward", null);

            if (interval != -1) {
                interstitialIntervalSeconds = interval;
            }

            if (!Strings.isEmpty(banner)) {
                bannerUnitId = banner;
            }

            if (!Strings.isEmpty(inters)) {
                // Comma separated and not trimmed: "a, b" gives "a" and " b".
                String[] interstitial = inters.split(",");

                if (interstitial != null) interstitialUnitIds = interstitial;
            }

            if (!Strings.isEmpty(rewar)) {
                String[] rewardable = rewar.split(",");

                if (rewardable != null) rewardUnitIds = rewardable;
            }
        } catch (Exception ex) {
        }
    }
}
