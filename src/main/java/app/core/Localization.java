package app.core;

import app.data.ObservableData;

import com.badlogic.gdx.utils.I18NBundle;

/**
 * The game's texts: an I18NBundle at config.localePath in the player's language. A key the
 * bundle lacks stands for itself ("plain/" keys are literal text).
 */
public class Localization {
    private final Game game;
    private I18NBundle bundle;
    public java.util.Locale locale = java.util.Locale.getDefault();
    public String language = locale.getLanguage();

    public Localization(Game game) {
        this.game = game;
    }

    /** Loads the bundle again, in the language kept in the prefs object. */
    public void reload() {
        Class prefsClass = game.getConfig().prefsClass;
        if (prefsClass != null) {
            String code = ((ObservableData) game.dataStore.get(game.getConfig().prefsName, prefsClass)).locale;
            if (code != null) language = code;
        }
        locale = new java.util.Locale(language);
        bundle = I18NBundle.createBundle(game.resolver.resolve(game.getConfig().localePath), locale);
    }

    public void setLanguage(String code) {
        Class prefsClass = game.getConfig().prefsClass;
        if (prefsClass != null) {
            ObservableData prefs = (ObservableData) game.dataStore.get(game.getConfig().prefsName, prefsClass);
            prefs.locale = code;
            prefs.markChanged("locale", language, code);
        }
        language = code;
        reload();
    }

    public String get(String key, Object... args) {
        if (key == null) return null;
        try {
            return args.length == 0 ? bundle.get(key) : bundle.format(key, args);
        } catch (RuntimeException e) {
            return key.startsWith("plain/") ? key.substring(6) : key;
        }
    }
}
