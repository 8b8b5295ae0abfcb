/*
 * Caches one drawable per lower-cased country code, loading the flag texture on first request and
 * reusing it after that. getInstance returns the most recently constructed loader.
 */
package hud;

import app.core.Game;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Country flags beside player names: data/graphics/flags/<code>.png (lower case, e.g. "us"),
 * read through the game's resolver once per country. A country without a flag hides the image.
 */
public class FlagLoader {
    private static FlagLoader instance;

    private final Game game;
    /**
     * Missing flags are stored as null too, so each missing file is checked only once.
     */
    private final ObjectMap<String, Drawable> flags = new ObjectMap<>();

    public FlagLoader(Game game) {
        this.game = game;
        instance = this;
    }

    public static FlagLoader getInstance() {
        return instance;
    }

    public void load(Image image, String country) {
        Drawable flag = null;
        if (country != null) {
            // Lower-casing makes "US" and "us" share one cache entry and one file.
            String code = country.toLowerCase();
            if (flags.containsKey(code)) {
                flag = flags.get(code);
            } else {
                FileHandle file = game.resolver.resolve("data/graphics/flags/" + code + ".png");
                if (file.exists()) flag = new TextureRegionDrawable(new Texture(file));
                flags.put(code, flag);
            }
        }
        image.setDrawable(flag);
        // With no country or no file, the image is cleared and hidden.
        image.setVisible(flag != null);
    }
}
