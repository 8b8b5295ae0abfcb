package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.holder.MenuTest;
import app.context.MainGame;
import app.core.GameScreensTest;
import app.daily2.LevelLoadScreen;
import app.entity.LevelTest;
import app.game.GameData;
import app.game.PlayerData;
import app.holder.MenuScreen;
import app.shop.ShopScreen;
import network.Connectivity;

import java.lang.reflect.Field;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.DesktopLauncher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A level as a player meets it: the game starts offline with no display (LevelTest's stand-ins),
 * a map is opened through LevelLoadScreen as the level list opens one, and arrow keys and taps go
 * in as stage input events.
 */
public class GameScreenTest {
    static MainGame game;
    static PlayerData player;

    @BeforeClass
    public static void startToMenu() throws Exception {
        LevelTest.noDisplay();
        Gdx.gl = Gdx.gl20 = GameScreensTest.noop(GL20.class);
        Gdx.input = LevelTest.noop(Input.class);
        game = new DesktopLauncher().createGame();
        game.create();
        player = (PlayerData) game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        player.passTutorial = true;
        long end = System.currentTimeMillis() + 30000;
        while (!(game.screens.getCurrentScreen() instanceof MenuScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
    }

    @AfterClass
    public static void disconnect() {
        Connectivity.getInstance().shutdown();
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.stage.act(0.016f);
            game.stage.draw();
        }
    }

    static GameScreen play(String map) {
        LevelLoadScreen load = (LevelLoadScreen) game.screens.show(LevelLoadScreen.class);
        load.startLoad(map, 0, false, GameScreen.class);
        long end = System.currentTimeMillis() + 20000;
        while (!(game.screens.getCurrentScreen() instanceof GameScreen) && System.currentTimeMillis() < end) {
            frames(1);
        }
        GameScreen screen = (GameScreen) game.screens.getCurrentScreen();
        frames(2);
        return screen;
    }

    /** One arrow key held until the player has left its cell. */
    static void step(GameScreen screen, int key) {
        int cell = screen.board.player.cellX * 100 + screen.board.player.cellY;
        game.stage.keyDown(key);
        for (int i = 0; i < 60 && cell == screen.board.player.cellX * 100 + screen.board.player.cellY; i++) {
            frames(1);
        }
        game.stage.keyUp(key);
    }

    static void tap(Actor actor) {
        MenuTest.touch(actor);
        frames(2);
    }

    static <T extends Actor> T named(String name) {
        T actor = game.stage.getRoot().findActor(name);
        assertNotNull(name, actor);
        return actor;
    }

    static OutOfEnergyDialog find(Group group) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof OutOfEnergyDialog) return (OutOfEnergyDialog) actor;
            if (actor instanceof Group) {
                OutOfEnergyDialog found = find((Group) actor);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aLevelWalkedToItsExitShowsTheResultAndAddsItsReward() {
        // The last map of the first chapter, on its shortest way to the exit (as LevelTest finds it).
        GameScreen screen = play("data/levels/decor_w0_2.tmx");
        int gems = player.gem.get();
        for (char move : "uuurrrrrrruullllllluurrrrrrruullllllluurrrrrrrr".toCharArray()) {
            step(screen, move == 'l' ? Keys.LEFT : move == 'r' ? Keys.RIGHT : Keys.UP);
        }
        for (int i = 0; i < 120 && !(game.screens.getCurrentScreen() instanceof GameCompleteDialog); i++) {
            frames(1);
        }
        assertTrue(game.screens.getCurrentScreen() instanceof GameCompleteDialog);
        // The smallest reward of a first clear is 10 gems.
        assertTrue(player.gem.get() >= gems + 10);
    }

    @Test
    public void restartFromThePausePutsThePlayerBackAtTheStart() {
        GameScreen screen = play("levels/small.tmx");
        step(screen, Keys.UP);
        assertEquals(2, screen.board.player.cellY);
        tap(screen.backButton);
        assertFalse(screen.board.isRunning);
        tap(named("pause/restart"));
        frames(2);
        assertEquals(1, screen.board.player.cellX);
        assertEquals(1, screen.board.player.cellY);
    }

    @Test
    public void outOfEnergyStopsTheLevelAndEatingResumesIt() {
        // The first map of the first chapter: its stone falls next to the start, two cells right.
        GameScreen screen = play("data/levels/decor_w0_0.tmx");
        frames(60);
        player.addConsumable(1, 1);
        step(screen, Keys.RIGHT);
        game.overlay.updateEnergy(0);
        // Pushing the stone costs energy.
        game.stage.keyDown(Keys.RIGHT);
        frames(60);
        game.stage.keyUp(Keys.RIGHT);
        assertFalse(screen.board.isRunning);
        OutOfEnergyDialog dialog = find(game.stage.getRoot());
        assertNotNull(dialog);
        tap(named(dialog.getName() + "/eat/1"));
        assertEquals(GameData.getInstance().getConsumable(1).energy.get(), player.energy.get());
        assertTrue(screen.board.isRunning);
        step(screen, Keys.UP);
        assertEquals(2, screen.board.player.cellY);
    }

    @Test
    public void theEyeButtonPaysAndFadesTheHiddenLayers() throws Exception {
        GameScreen screen = play("levels/small.tmx");
        screen.board.hideLayersDiamond = 3;
        player.diamond.set(10);
        Field eye = GameScreen.class.getDeclaredField("eyeButton");
        eye.setAccessible(true);
        tap((Actor) eye.get(screen));
        tap(named("dialog-hide-layers/hide"));
        frames(30);
        assertEquals(7, player.diamond.get());
        // small.tmx sets no layer opacity, so only the fade lowers an alpha.
        int faded = 0;
        for (Actor layer : screen.board.getTileLayers()) {
            faded += layer.getColor().a < 1 ? 1 : 0;
        }
        assertTrue(faded > 0);
    }

    @Test
    public void pendingLevelUpsAreClaimedLevelByLevel() {
        GameScreen screen = play("levels/small.tmx");
        int level = player.level.get();
        player.setClaimLevel(level);
        for (int i = 0; i < 10000 && player.level.get() < level + 2; i++) {
            screen.board.addExp("expBoss2");
        }
        int reached = player.level.get();
        assertTrue(reached >= level + 2);
        frames(2);
        tap(screen.overlayPanel);
        for (int claimed = level + 1; claimed <= reached; claimed++) {
            tap(named("level-up/claim"));
            assertEquals(claimed, player.claimLevel.get());
        }
        frames(30);
        assertEquals(null, game.stage.getRoot().findActor("level-up/claim"));
    }

    @Test
    public void theShopFromTheInventoryComesBackToARunningLevel() throws Exception {
        GameScreen screen = play("levels/small.tmx");
        tap(screen.menuArea);
        frames(30);
        Field popup = GameScreen.class.getDeclaredField("completionHandler");
        popup.setAccessible(true);
        Field shop = ShopPopup.class.getDeclaredField("shopButton");
        shop.setAccessible(true);
        tap((Actor) shop.get(popup.get(screen)));
        assertTrue(game.screens.getCurrentScreen() instanceof ShopScreen);
        assertFalse(screen.board.isRunning);
        tap(named("game/shop-bar/back"));
        frames(30);
        assertTrue(game.screens.getCurrentScreen() == screen);
        assertTrue(screen.board.isRunning);
        step(screen, Keys.UP);
        assertEquals(2, screen.board.player.cellY);
    }

    @Test
    public void controlsFromThePauseOpenTheLayoutEditor() {
        GameScreen screen = play("levels/small.tmx");
        tap(screen.backButton);
        tap(named("pause/control"));
        frames(2);
        boolean shown = false;
        for (Actor actor : screen.getChildren()) {
            shown |= actor instanceof ControlLayoutEditor;
        }
        assertTrue(shown);
    }
}
