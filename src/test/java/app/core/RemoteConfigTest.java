/*
 * Checks how RemoteConfig merges a platform listener's values over built-in defaults. A key the
 * platform lists takes the platform's value, and a key it does not list keeps its default. For the
 * boss config, a list string that fails to parse also leaves its default array in place. The
 * Platform stub reports its key set and returns one fixed int for every int lookup.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import app.events.AppEventListener;
import com.badlogic.gdx.utils.ObjectSet;
import gameconfig.RewardConfig;
import org.junit.Test;
import gameconfig.Boss2Config;

public class RemoteConfigTest {

    /** A platform holding only the given key. */
    static class Platform implements AppEventListener {
        /**
         * The keys the stub claims to hold; the tests add to it directly.
         */
        ObjectSet<String> keys = new ObjectSet<>();
        /**
         * The int getInt returns for any key, listed or not.
         */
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
        // The default before any listener is set is 5.
        assertEquals(5, remote.get(RewardConfig.class).rewardBonusPink);

        Platform platform = new Platform();
        platform.keys.add("rewardBonusPink");
        platform.value = 9;
        remote.setListener(platform);
        // After apply only the listed key takes the platform value: rewardBonusPink becomes 9
        // while rewardBonusRed, never listed, stays at 100.
        remote.apply();

        RewardConfig config = remote.get(RewardConfig.class);
        assertEquals(9, config.rewardBonusPink);
        assertEquals(100, config.rewardBonusRed);
    }

    @Test
    public void aBossValueThatCannotBeParsedKeepsItsDefault() {
        RemoteConfig remote = new RemoteConfig();
        Platform platform = new Platform() {
            @Override
            public String getString(String key) {
                // boss2_hard gets five integers, one with a space after its comma. boss2_normal
                // gets a list containing the non-number x.
                return key.equals("boss2_hard") ? "30, 0,50,6,8" : "18, 15,x";
            }
        };
        platform.keys.add("boss2_hard");
        platform.keys.add("boss2_normal");
        // No apply call here. get alone is expected to reflect the listener's hard values.
        remote.setListener(platform);

        Boss2Config config = remote.get(Boss2Config.class);
        assertArrayEquals(new int[] {30, 0, 50, 6, 8}, config.hardValues);
        // The normal list keeps its 21-value default because x cannot be parsed. The easy list was
        // never listed, so it keeps its 17-value default.
        assertArrayEquals(new int[] {18, 15, 90, 1, 3, 12, 80, 2, 4, 8, 70, 3, 5, 4, 60, 2, 4, 0, 50, 4, 6}, config.normalValues);
        assertArrayEquals(new int[] {12, 9, 100, 0, 0, 6, 80, 1, 2, 3, 60, 2, 3, 0, 60, 3, 5}, config.easyValues);
    }
}
