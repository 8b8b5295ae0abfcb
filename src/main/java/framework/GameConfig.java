package framework;

import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Settings a game gives its base class through createConfig().
 */
public class GameConfig {
    public int samples;
    public Viewport viewport;
    public float scale = 1;
    public String androidStoreUrl;
    public String iosStoreUrl;
    public boolean keepScreenOn;
    /** Name of the Preferences file the data store keeps its save objects in. */
    public String prefsName = "prefs";
    /** Save object read at start; its locale field holds the chosen language. */
    public Class prefsClass;
    public String localePath;
}
