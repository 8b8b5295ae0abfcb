package app.core;

import static org.junit.Assert.assertEquals;

import app.events.AppEventListener;
import com.badlogic.gdx.utils.ObjectSet;
import gameconfig.RewardConfig;
import org.junit.Test;

public class RemoteConfigTest {

    /** A platform holding only the given key. */
    static class Platform implements AppEventListener {
        ObjectSet<String> keys = new ObjectSet<>();
        int value;

        public boolean getBoolean(String key) { return false; }
        public int getInt(String key) { return value; }
        public float getFloat(String key) { return 0; }
        public String getString(String key) { return null; }
        public String getHash() { return null; }
        public ObjectSet getKeys() { return keys; }
    }

    @Test
    public void keysThePlatformLacksKeepTheirDefaults() {
        RemoteConfig remote = new RemoteConfig();
        assertEquals(5, remote.get(RewardConfig.class).rewardBonusPink);

        Platform platform = new Platform();
        platform.keys.add("rewardBonusPink");
        platform.value = 9;
        remote.setListener(platform);
        remote.apply();

        RewardConfig config = remote.get(RewardConfig.class);
        assertEquals(9, config.rewardBonusPink);
        assertEquals(100, config.rewardBonusRed);
    }
}
