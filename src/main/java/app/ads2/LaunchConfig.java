/*
 * Defaults that BaseGameActivity passes to setLaunchConfig for subclasses to change: activation of
 * values from an earlier fetch, the SDK-default fetch interval via -1, immersive mode with
 * wakelock, and motion sensors off.
 */
package app.ads2;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.ads.AdConfig;

public class LaunchConfig {
    public boolean activateOnFetch;
    public long minFetchIntervalSeconds;
    public AndroidApplicationConfiguration appConfig;
    public AdConfig adSettings;

    public LaunchConfig () {
        activateOnFetch = false;
        minFetchIntervalSeconds = -1;
        appConfig = new AndroidApplicationConfiguration();
        adSettings = new AdConfig();
        appConfig.useImmersiveMode = true;
        appConfig.useWakelock = true;
        appConfig.useCompass = false;
        appConfig.useAccelerometer = false;
        appConfig.useGyroscope = false;
        appConfig.useRotationVectorSensor = false;
    }
}
