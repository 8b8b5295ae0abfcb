package text;

import app.core.Game;
import app.core.Localization;

/**
 * Label-side access to the game's texts.
 */
public class Text {
    public final Localization messages = Game.getInstance().locale;

    private java.util.Locale seen = messages.locale;

    /** True once after each change of the game's locale. */
    public boolean localeChanged() {
        if (seen == messages.locale) return false;
        seen = messages.locale;
        return true;
    }

    public static String resolve(String key) {
        return Game.getInstance().locale.get(key);
    }
}
