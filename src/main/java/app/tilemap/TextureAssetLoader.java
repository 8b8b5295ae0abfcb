package app.tilemap;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

import app.core.Game;

/**
 * The game's texture loader: libGDX's TextureLoader reading through the game's file resolver.
 */
public class TextureAssetLoader extends TextureLoader {

    public TextureAssetLoader(Game game, FileHandleResolver resolver) {
        super(resolver);
    }
}
