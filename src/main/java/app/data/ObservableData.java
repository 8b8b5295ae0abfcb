package app.data;

import app.core.Game;
import app.event.EventBus;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Base of the save objects the data store keeps. Setters call markChanged, which tells the
 * subscribed handlers.
 */
public class ObservableData extends EventBus implements Json.Serializable {
    /** Language code chosen by the player (kept in the game's prefs object). */
    public String locale;

    /** Sets up a new object that has no saved state yet. */
    public void initialize() {
        reset();
    }

    public void reset() {
    }

    public void markChanged(String key, Object oldValue, Object newValue) {
        fire(key, oldValue, newValue);
    }

    public void markChanged() {
        fire(null, null, null);
    }

    public void save() {
        Game.getInstance().dataStore.save();
    }

    @Override
    public void write(Json json) {
        if (locale != null) json.writeValue("locale", locale);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        locale = jsonData.getString("locale", null);
    }
}
