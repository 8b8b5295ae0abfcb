/*
 * Shows that a value changed and saved through one Game's dataStore is read back by a new Game.
 * Both games get their preferences from files in the same temporary folder, so the second game
 * reads what the first one wrote.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import app.game.PlayProgress;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import org.junit.Test;

public class DataStoreTest {

    @Test
    public void saveObjectSurvivesARestart() throws Exception {
        File dir = Files.createTempDirectory("prefs").toFile();
        // An application that gives file-backed Preferences, as the desktop backend does.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences")
                        ? new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(dir, (String) args[0]), com.badlogic.gdx.Files.FileType.Absolute))
                        : null);

        Game first = new Game() { };
        PlayProgress progress = first.dataStore.get("chapter1", PlayProgress.class);
        // A fresh store gives 0 plays; after setting 7 and saving, the second Game must see 7,
        // which only holds if save wrote the file.
        assertEquals(0, progress.getPlayCount(2));
        progress.setPlayCount(2, 7);
        first.dataStore.save();

        Game second = new Game() { };
        assertEquals(7, second.dataStore.get("chapter1", PlayProgress.class).getPlayCount(2));
    }
}
