/*
 * Holds tunable flags and numbers for ads, free rewards, the editor link and input feel, filled by
 * load from the reader with a default per key. backupTuning and restoreTuning work as a pair
 * around the four input-feel values: backup saves them and resets them to defaults, restore puts
 * the saved ones back.
 */
package gameconfig;

import config.BaseConfig;
import config.ConfigReader;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class RemoteSettings extends BaseConfig {
    public boolean enableFacebook = false;

    public float chestDiscoverTime = 0.8f;
    public int sensitivity = 0;
    public int changeDirectionCounter = -4;
    public int rollCounter = 5;

    public boolean enableR = true;
    /**
     * No initializer: like appOpenAdsEnabled, appOpenAdsThreshold and maxAds below, this stays 0,
     * false or null until load runs, where the defaults are 60, true, 10000 and 5.
     */
    public int appOpenAdsDuration;
    public boolean appOpenAdsEnabled;
    public int levelAds = 5;
    /**
     * Never changed by load; when set to true before load, the ad and free-reward values in the
     * block it guards keep their current values instead of reading the reader.
     */
    public boolean skipFreeAds = false;
    public boolean freeVisible = true;
    public int freeType = 1;
    public int freeCount = 5;
    public String editorUrl;
    public boolean showEditorButton;
    public String privacyPolicyUrl;
    public int appOpenAdsThreshold;
    public int maxAds;

    // cp
    public int levelCPAds = 5;
    public int cpAdsThreshold = 90;

    public int cpAdsNumber = 5;
    public int freeFood = 17;

    public int freeDuration = 86400;
    public int decreaseGrassRate = 5;
    public int minGrassRate = 10;
    public int checkNetworkShowCount = 0;
    public boolean cheatLock = true;
    public boolean showInterAfterSplash = false;
    public boolean showInterAfterExit = false;
    public int showInterAfterSplashLaunchCount = 0;
    public int showInterAfterExitLaunchCount = 0;
    public int collapsibleInGameTime = 210;


    private float savedChestDiscoverTime;
    private int savedSensitivity;
    private int savedChangeDirectionCounter;
    private int savedRollCounter;

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        checkNetworkShowCount = reader.getInt("checkNetworkShowCount", 0);
        collapsibleInGameTime = reader.getInt("collapsibleInGameTime", 210);
        // The fallback depends on the platform: without a configured value the button shows
        // everywhere except iOS.
        showEditorButton = reader.getBoolean("showEditorButton", Gdx.app.getType() != Application.ApplicationType.iOS);
        editorUrl = reader.getString("editorUrl", "https://play.google.com/store/apps/details?id=com.example.editor");
        enableFacebook = reader.getBoolean("enableFacebook", false);
        // Field and reader key differ here, as with appOpenAdsEnabled read from appOpenAdsEnable,
        // so renaming one side alone breaks the lookup.
        privacyPolicyUrl = reader.getString("privacyPolicy", "https://policy.example/privacy-policy/");
        maxAds = reader.getInt("maxAds",5);
        chestDiscoverTime = reader.getFloat("chestDiscoverTime", 0.8f);
        sensitivity = reader.getInt("sensitivity", 0);
        changeDirectionCounter = reader.getInt("changeDirectionCounter", -4);
        rollCounter = reader.getInt("rollCounter", 5);
        decreaseGrassRate = reader.getInt("decreaseGrassRate", 5);
        minGrassRate = reader.getInt("minGrassRate", 10);
        cheatLock = reader.getBoolean("cheatLock", true);
        showInterAfterSplash = reader.getBoolean("showInterAfterSplash", false);
        showInterAfterExit = reader.getBoolean("showInterAfterExit", false);
        showInterAfterSplashLaunchCount = reader.getInt("showInterAfterSplashLaunchCount", 0);
        showInterAfterExitLaunchCount = reader.getInt("showInterAfterExitLaunchCount", 0);
        appOpenAdsDuration = reader.getInt("appOpenAdsDuration", 60);
        appOpenAdsEnabled = reader.getBoolean("appOpenAdsEnable", true);
        appOpenAdsThreshold = reader.getInt("appOpenAdsThreshold", 10000);
        if(!skipFreeAds) {
            enableR = reader.getBoolean("enableR", true);
            levelAds = reader.getInt("levelAds", 5);

            levelCPAds = reader.getInt("levelCPAds", 5);
            cpAdsThreshold = reader.getInt("cpAdsThreshold", 90);
            cpAdsNumber = reader.getInt("cpAdsNumber", 5);
            freeFood = reader.getInt("freeFood", 17);
            freeType = reader.getInt("freeType", 1);
            freeCount = reader.getInt("freeCount", 5);
            freeVisible = reader.getBoolean("freeVisible", true);
            freeDuration = reader.getInt("freeDuration", 86400);
        }
    }

    /**
     * Only meaningful after backupTuning: called first, it sets all four fields to the Java
     * defaults of the saved copies, 0 and 0.0.
     */
    public void restoreTuning() {
        chestDiscoverTime = savedChestDiscoverTime;
        sensitivity = savedSensitivity;
        changeDirectionCounter = savedChangeDirectionCounter;
        rollCounter = savedRollCounter;
    }

    /**
     * Calling it twice in a row overwrites the saved copies with the reset defaults, e.g. a
     * sensitivity of 3 is lost and restore then yields 0.
     */
    public void backupTuning() {
        savedChestDiscoverTime = chestDiscoverTime;
        savedSensitivity = sensitivity;
        savedChangeDirectionCounter = changeDirectionCounter;
        savedRollCounter = rollCounter;
        chestDiscoverTime = 0.8f;
        sensitivity = 0;
        changeDirectionCounter = -4;
        rollCounter = 5;
    }

}
