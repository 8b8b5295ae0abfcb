/*
 * Checks that the control layout kept in PlayerPrefs survives a restart. Gdx.app is replaced by a
 * proxy whose getPreferences stores each preference name as a file in a fresh temporary directory.
 * One Game writes and saves the positions, the custom flag, the move style and the alpha, and a
 * second Game built after save() reads them back from those files.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.Game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The control layout the layout editor saves (positions and scales, style, transparency) is what
 * the game screen reads after a restart.
 */
public class ControlLayoutPrefsTest {

    @Test
    public void savedControlLayoutIsReadBackAfterARestart() throws Exception {
        File dir = Files.createTempDirectory("prefs").toFile();
        // Each getPreferences call builds a new Lwjgl3Preferences over the file named by the
        // preference name inside dir, with an absolute file type so that the path is used as
        // given. The handler answers null for every other Application method.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences")
                        ? new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(dir, (String) args[0]), com.badlogic.gdx.Files.FileType.Absolute))
                        : null);

        // The values run 0, 10.5, 21 … up to 27 × 10.5 = 283.5, with entry 23 set to 1.5. The
        // comparison below uses a delta of 0, so each float must come back exactly.
        float[] positions = new float[28];
        for (int i = 0; i < positions.length; i++) positions[i] = i * 10.5f;
        positions[23] = 1.5f;
        PlayerPrefs saved = new Game() { }.dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);
        saved.setPositions(positions);
        saved.setCustomPosition(true);
        saved.setMoveStyle(1);
        saved.setAlpha(0.4f);
        saved.save();

        // A separate game instance stands for the restart. Its preferences object is loaded from
        // the file when it is made, so equal values here prove they passed through the files.
        PlayerPrefs read = new Game() { }.dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);
        assertTrue(read.customPosition);
        assertArrayEquals(positions, read.positions, 0f);
        assertEquals(1, read.moveStyle);
        assertEquals(0.4f, read.alpha, 0f);
    }
}
