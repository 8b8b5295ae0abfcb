package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;

import app.data.ObservableData;

/**
 * Save objects kept as JSON in the game's Preferences, one entry per key. Each key is read once
 * and cached; a key never saved gives a new, initialized object.
 */
public class DataStore {
    private final Game game;
    private final ObjectMap<String, Object> cache = new ObjectMap<>();
    private final Json json = new Json(JsonWriter.OutputType.json);
    private Preferences prefs;

    public DataStore(Game game) {
        this.game = game;
        json.setIgnoreUnknownFields(true);
    }

    private Preferences prefs() {
        if (prefs == null) prefs = Gdx.app.getPreferences(game.getConfig().prefsName);
        return prefs;
    }

    public <T> T get(String key, Class<T> type) {
        Object data = cache.get(key);
        if (data == null) {
            String text = prefs().getString(key, null);
            if (text != null) {
                try {
                    data = fromJson(text, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (data == null) {
                try {
                    data = type.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                if (data instanceof ObservableData) ((ObservableData) data).initialize();
            }
            cache.put(key, data);
        }
        return (T) data;
    }

    /**
     * Replaces the object under key by the one in the JSON text and saves it. Null when the text
     * can't be read; the stored object is then left as it was.
     */
    public <T> T restore(String key, Class<T> type, String text) {
        T data;
        try {
            data = fromJson(text, type);
        } catch (Exception e) {
            return null;
        }
        if (data == null) return null;
        cache.put(key, data);
        save();
        return data;
    }

    public String toJson(Object data) {
        return json.toJson(data);
    }

    public <T> T fromJson(String text, Class<T> type) {
        return json.fromJson(type, text);
    }

    /** The JSON text of the object under key. */
    public String loadString(String key, Class type) {
        return toJson(get(key, type));
    }

    public void save() {
        if (cache.size == 0) return;
        Preferences prefs = prefs();
        for (ObjectMap.Entry<String, Object> e : cache) {
            prefs.putString(e.key, toJson(e.value));
        }
        prefs.flush();
    }
}
