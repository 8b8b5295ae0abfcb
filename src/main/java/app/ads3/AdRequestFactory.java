/*
 * Builds AdMob ad requests from one stored configuration. Both build methods start from
 * newBuilder, which sets the config's request agent and attaches its extras bundle to the AdMob
 * adapter. buildRequestWithAdString also sets the given ad string before building.
 */
package app.ads3;

import ads.AdRequestConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    private AdRequestConfig config;

    public AdRequestFactory(AdRequestConfig config) {
        this.config = config;
    }

    public AdRequest buildRequest() {
        AdRequest.Builder builder = newBuilder();
        return builder.build();
    }

    public AdRequest buildRequestWithAdString(String adString) {
        AdRequest.Builder builder = newBuilder();
        builder.setAdString(adString);
        return builder.build();
    }

    public AdRequest.Builder newBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(config.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, config.getExtras());
    }
}
