/*
 * Initializes the Adjust SDK in production mode when the application process starts, which happens
 * before any activity is created.
 */
package com.jalnetor.game;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

public class AdjustApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.initSdk(config);
    }
}
