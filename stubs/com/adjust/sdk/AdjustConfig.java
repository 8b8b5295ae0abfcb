package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust SDK's AdjustConfig.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String AD_REVENUE_APPLOVIN_MAX = "applovin_max_sdk";

    public final Context context;
    public final String environment;

    /**
     * The app token is ignored in this stub; Adjust keeps it.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.environment = environment;
    }
}
