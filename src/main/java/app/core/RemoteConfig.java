package app.core;

import app.events.AppEventListener;
import config.BaseConfig;
import config.ConfigReader;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

/**
 * Registry of the remote settings groups. Each group is read once when first asked for and again
 * on apply(); a key the platform doesn't hold gives the default the group names.
 */
public class RemoteConfig implements ConfigReader {
    private final ObjectMap<Class, BaseConfig> configs = new ObjectMap<>();
    private AppEventListener listener;
    private ObjectSet keys = new ObjectSet();

    public void setListener(AppEventListener listener) {
        this.listener = listener;
    }

    public <T extends BaseConfig> T get(Class<T> type) {
        BaseConfig config = configs.get(type);
        if (config == null) {
            try {
                config = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            configs.put(type, config);
            config.load(this);
        }
        return (T) config;
    }

    /** Reads every group again, after the platform has fetched new values. */
    public void apply() {
        keys = new ObjectSet();
        for (BaseConfig config : configs.values()) config.load(this);
    }

    private boolean has(String key) {
        if (listener == null) return false;
        if (keys.size == 0 && listener.getKeys() != null) keys = listener.getKeys();
        return keys.contains(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return has(key) ? listener.getString(key) : defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return has(key) ? listener.getInt(key) : defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return has(key) ? listener.getFloat(key) : defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return has(key) ? listener.getBoolean(key) : defaultValue;
    }
}
