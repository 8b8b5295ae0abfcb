/*
 * Builds a MainGame whose prefs live in a fresh temp folder, loads the catalogue, starts the
 * player at 100 energy, then calls overlay.setUp. The tests change energy through changeEnergy and
 * sync and read it from both the overlay and the saved PlayerData. Each test gets its own folder,
 * so energy set in one never reaches another.
 */
package hud;

import static org.junit.Assert.assertEquals;

import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/** The energy rules, on the game's catalogue (data.xml: the boy holds 500 and regains 30 an hour). */
public class OverlayTest {
    private MainGame game;
    private PlayerData player;

    @Before
    public void newPlayer() throws Exception {
        File dir = Files.createTempDirectory("prefs").toFile();
        Gdx.files = new Lwjgl3Files();
        // getPreferences gives one file per name in the temp folder; hashCode and equals get real
        // answers because a null return would fail when unboxed, and every other method returns
        // null.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences")
                        ? new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(dir, (String) args[0]), com.badlogic.gdx.Files.FileType.Absolute))
                        : method.getName().equals("hashCode") ? (Object) 1
                        : method.getName().equals("equals") ? (Object) (proxy == args[0]) : null);
        game = new MainGame();
        GameData.getInstance().parseXml(Gdx.files.internal("data/map/data.xml"));
        player = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        // Set before setUp, so the overlay starts from 100.
        player.setEnergy(100);
        game.overlay.setUp();
    }

    @Test
    public void spendingAndEatingChangeTheSavedEnergy() {
        assertEquals(500, game.overlay.maxEnergy.get());
        // 100 - 30 = 70, seen in the overlay and in the player's saved energy.
        game.overlay.changeEnergy(-30);
        assertEquals(70, game.overlay.energy.get());
        assertEquals(70, player.energy.get());
        // Food may fill the energy beyond the capacity.
        game.overlay.changeEnergy(460);
        // 70 + 460 = 530, above the 500 capacity.
        assertEquals(530, player.energy.get());
    }

    @Test
    public void timeAwayRegeneratesUpToTheCapacity() {
        // Two hours at 30 an hour: 100 + 60 = 160.
        game.overlay.sync(0, 2 * 3600 * 1000L);
        assertEquals(160, player.energy.get());
        // 100 hours would give 100 + 3000, held at the capacity of 500.
        game.overlay.sync(0, 100 * 3600 * 1000L);
        assertEquals(500, game.overlay.energy.get());
    }
}
