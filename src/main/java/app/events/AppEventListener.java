package app.events;

import com.badlogic.gdx.utils.ObjectSet;

/**
 * The platform's remote-config values (Firebase on Android).
 */
public interface AppEventListener {
    boolean getBoolean(String key);

    int getInt(String key);

    float getFloat(String key);

    String getString(String key);

    String getHash();

    ObjectSet getKeys();
}
