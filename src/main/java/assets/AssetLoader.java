package assets;

import app.core.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * The game's file resolver. A file the game has downloaded into local storage (maps, locale,
 * chapter art: see ProgressTracker) stands in for the internal asset of the same path.
 */
public class AssetLoader implements FileHandleResolver {

    public AssetLoader(Game game) {
    }

    @Override
    public FileHandle resolve(String fileName) {
        return resolve(fileName, true);
    }

    /**
     * @param downloadable whether a downloaded copy may replace the internal file; false for files
     *                     that only ship with the game
     */
    public FileHandle resolve(String fileName, boolean downloadable) {
        if (downloadable) {
            FileHandle local = Gdx.files.local(fileName);
            if (local.exists()) return local;
        }
        return Gdx.files.internal(fileName);
    }

    public FileHandle getFile(String fileName, boolean downloadable) {
        return resolve(fileName, downloadable);
    }
}
