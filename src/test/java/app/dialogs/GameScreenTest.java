/*
 * Plays levels end to end on the game the desktop launcher builds, with no display and do-nothing
 * GL and input. startToMenu runs once, also for ChainedLevelTest. It marks the tutorial passed and
 * renders until the menu appears. play opens a map through LevelLoadScreen and waits for the game
 * screen. Input goes in as stage key events and MenuTest's touch helpers, and time advances only
 * through frames, which act and draw the stage at 16 ms each. One game and one PlayerData serve
 * every test, so gems, energy and level carry over. Assertions therefore compare against values
 * read at the start of each test.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.WatchedAd;
import app.holder.MenuTest;
import app.context.MainGame;
import app.core.GameScreensTest;
import app.daily2.LevelLoadScreen;
import app.entity.LevelTest;
import app.entity.Monkey;
import app.entity.StoneBlock;
import app.catalog.ShopItemData;
import app.game.GameData;
import app.game.PlayerData;
import app.game.PlayerPrefs;
import app.holder.MenuScreen;
import app.level.LevelConfig;
import app.shop.ShopScreen;
import app.ui.LocalizedLabel;
import app.ui2.ActionPanel;
import app.ui2.TutorialOverlay;
import game.ui.AdBanner;
import game.ui.LanguageDialog;
import gameconfig.EnergyConfig;
import gameconfig.RemoteSettings;
import network.Connectivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.jalnetor.game.DesktopLauncher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import app.catalog.LootEntry;
import app.core.DataStore;
import com.badlogic.gdx.math.Vector2;

/**
 * A level as a player meets it: the game starts offline with no display (LevelTest's stand-ins),
 * a map is opened through LevelLoadScreen as the level list opens one, and arrow keys and taps go
 * in as stage input events.
 */
public class GameScreenTest {
    /**
     * Shared with the other test classes of this package.
     */
    static MainGame game;
    /**
     * The player profile as the data store holds it; tests change it in place.
     */
    static PlayerData player;

    @BeforeClass
    public static void startToMenu() throws Exception {
        LevelTest.noDisplay();
        // GL is replaced by GameScreensTest's proxy, whose shader and link status queries report
        // success.
        Gdx.gl = Gdx.gl20 = GameScreensTest.noop(GL20.class);
        Gdx.input = LevelTest.noop(Input.class);
        game = new DesktopLauncher().createGame();
        game.create();
        WatchedAd.install(game);
        player = (PlayerData) game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        // Marked before the menu loop, so no tutorial runs on the way to the menu.
        player.passTutorial = true;
        long end = System.currentTimeMillis() + 30000;
        // Renders for up to 30 s of real time. If the menu never appears the loop just ends, and
        // the tests start from whatever screen is current.
        while (!(game.screens.getCurrentScreen() instanceof MenuScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
    }

    @AfterClass
    public static void disconnect() {
        // Shuts down the connectivity singleton once after the class.
        Connectivity.getInstance().shutdown();
    }

    /**
     * Each frame is 0.016 s of act plus one draw, so 60 frames come to about 0.96 s of game time.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.stage.act(0.016f);
            game.stage.draw();
        }
    }

    static GameScreen play(String map) {
        LevelLoadScreen load = (LevelLoadScreen) game.screens.show(LevelLoadScreen.class);
        // GameScreen.class is the screen the load is asked to open, the one the wait below looks
        // for.
        load.startLoad(map, 0, false, GameScreen.class);
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 s of real time. The cast after it fails if no game screen became current.
        while (!(game.screens.getCurrentScreen() instanceof GameScreen) && System.currentTimeMillis() < end) {
            frames(1);
        }
        GameScreen screen = (GameScreen) game.screens.getCurrentScreen();
        // Two more frames after the screen turns current, before handing it back.
        frames(2);
        return screen;
    }

    /** One arrow key held until the player has left its cell. */
    static void step(GameScreen screen, int key) {
        // Packs the cell into one int, x * 100 + y, so (3, 2) becomes 302. Cells stay distinct
        // while y is below 100.
        int cell = screen.board.player.cellX * 100 + screen.board.player.cellY;
        game.stage.keyDown(key);
        // The key stays down for at most 60 frames, about 0.96 s, and is released on the first
        // frame the packed cell differs. A step therefore ends as soon as the player reaches
        // another cell.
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
        // Searches the whole stage tree by name; on failure the message names the missing actor.
        T actor = game.stage.getRoot().findActor(name);
        assertNotNull(name, actor);
        return actor;
    }

    static OutOfEnergyDialog find(Group group) {
        return (OutOfEnergyDialog) find(group, actor -> actor instanceof OutOfEnergyDialog);
    }

    /**
     * Depth-first in child order: a child is tested before its own children. The group passed in
     * is never tested itself.
     */
    static Actor find(Group group, Predicate<Actor> test) {
        for (Actor actor : group.getChildren()) {
            if (test.test(actor)) return actor;
            if (actor instanceof Group) {
                Actor found = find((Group) actor, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last map of the first chapter, on its shortest way to the exit (as LevelTest finds it). */
    static void walkToTheExit() {
        GameScreen screen = play("data/levels/decor_w0_2.tmx");
        // l and r become left and right; every other letter becomes up.
        for (char move : "uuurrrrrrruullllllluurrrrrrruullllllluurrrrrrrr".toCharArray()) {
            step(screen, move == 'l' ? Keys.LEFT : move == 'r' ? Keys.RIGHT : Keys.UP);
        }
        // Waits up to 120 frames, about 2 s, for the result dialog.
        for (int i = 0; i < 120 && !(game.screens.getCurrentScreen() instanceof GameCompleteDialog); i++) {
            frames(1);
        }
    }

    @Test
    public void aLevelWalkedToItsExitShowsTheResultAndAddsItsReward() {
        // Gems read first, so the check holds whatever earlier tests added.
        int gems = player.gem.get();
        walkToTheExit();
        assertTrue(game.screens.getCurrentScreen() instanceof GameCompleteDialog);
        // The smallest reward of a first clear is 10 gems.
        assertTrue(player.gem.get() >= gems + 10);
    }

    @Test
    public void aWatchedAdOnTheResultPaysTheRewardAgainOnce() {
        int gems = player.gem.get();
        walkToTheExit();
        // The reward is taken from the gem difference, so it covers whatever the clear paid.
        int reward = player.gem.get() - gems;
        assertTrue(reward > 0);
        tap(named("game-complete/ads"));
        // One ad tap adds the reward once more. Starting at 50 gems with a 10-gem reward gives 70,
        // and the second tap must leave it at 70.
        assertEquals(gems + 2 * reward, player.gem.get());
        tap(named("game-complete/ads"));
        assertEquals(gems + 2 * reward, player.gem.get());
    }

    @Test
    public void restartFromThePausePutsThePlayerBackAtTheStart() {
        GameScreen screen = play("levels/small.tmx");
        step(screen, Keys.UP);
        // small.tmx starts the player at (1, 1); one up step reaches y 2.
        assertEquals(2, screen.board.player.cellY);
        tap(screen.backButton);
        // The back button pauses the board.
        assertFalse(screen.board.isRunning);
        tap(named("pause/restart"));
        frames(2);
        // Restart puts the player back on the start cell (1, 1).
        assertEquals(1, screen.board.player.cellX);
        assertEquals(1, screen.board.player.cellY);
    }

    @Test
    public void outOfEnergyStopsTheLevelAndEatingResumesIt() {
        // The first map of the first chapter: its stone falls next to the start, two cells right.
        GameScreen screen = play("data/levels/decor_w0_0.tmx");
        // About one second so the stone finishes falling before any move.
        frames(60);
        // Gives the player consumable 1, which the dialog's eat/1 button uses below.
        player.addConsumable(1, 1);
        step(screen, Keys.RIGHT);
        // The step right puts the player beside the stone, two cells from the start.
        OutOfEnergyDialog dialog = pushWithNoEnergy(screen);
        assertNotNull(dialog);
        tap(named(dialog.getName() + "/eat/1"));
        // Energy was 0, so after eating it equals exactly the consumable's energy.
        assertEquals(GameData.getInstance().getConsumable(1).energy.get(), player.energy.get());
        assertTrue(screen.board.isRunning);
        step(screen, Keys.UP);
        assertEquals(2, screen.board.player.cellY);
    }

    /** Energy to nought, then the stone pushed (which costs energy): the level stops and offers its dialog. */
    static OutOfEnergyDialog pushWithNoEnergy(GameScreen screen) {
        // Energy is set to 0 through the overlay, then right is held for 60 frames against the
        // stone. The result is the first OutOfEnergyDialog anywhere on the stage, or null.
        game.overlay.updateEnergy(0);
        game.stage.keyDown(Keys.RIGHT);
        frames(60);
        game.stage.keyUp(Keys.RIGHT);
        assertFalse(screen.board.isRunning);
        return find(game.stage.getRoot());
    }

    @Test
    public void outOfEnergyAWatchedAdRefillsItAndPastTheDailyAdsEnergyIsBought() {
        GameScreen screen = play("data/levels/decor_w0_0.tmx");
        frames(60);
        step(screen, Keys.RIGHT);
        GameData data = GameData.getInstance();
        OutOfEnergyDialog dialog = pushWithNoEnergy(screen);
        tap(named(dialog.getName() + "/ads"));
        // The ad refill sets energy to the energy of the consumable named for ads.
        assertEquals(data.getConsumable(data.getAdsConsumable()).energy.get(), player.energy.get());
        assertTrue(screen.board.isRunning);

        // Ads today are set to the remote maximum, so the second dialog offers a purchase instead.
        // Diamonds and gems are set high enough to pay for it.
        player.setAdsToday(((RemoteSettings) game.remoteConfig.get(RemoteSettings.class)).maxAds);
        player.diamond.set(1000);
        player.gem.set(100000);
        dialog = pushWithNoEnergy(screen);
        ShopItemData offer = data.getDirectlyConsumable();
        // The purchase button is named after the offer's item id. Both currencies are charged by
        // the offer's price, and energy becomes that consumable's value.
        tap(named(dialog.getName() + "/" + offer.itemId));
        assertEquals(1000 - offer.diamond.get(), player.diamond.get());
        assertEquals(100000 - offer.gem.get(), player.gem.get());
        assertEquals(data.getConsumable(offer.itemId).energy.get(), player.energy.get());
        assertTrue(screen.board.isRunning);
    }

    @Test
    public void theEyeButtonPaysAndFadesTheHiddenLayers() throws Exception {
        GameScreen screen = play("levels/small.tmx");
        // The hide costs 3 diamonds, so the 10 set next drop to 7.
        screen.board.hideLayersDiamond = 3;
        player.diamond.set(10);
        // eyeButton is private, so it is read by reflection.
        Field eye = GameScreen.class.getDeclaredField("eyeButton");
        eye.setAccessible(true);
        tap((Actor) eye.get(screen));
        tap(named("dialog-hide-layers/hide"));
        // 30 frames, about half a second, for the fade to start lowering alpha.
        frames(30);
        assertEquals(7, player.diamond.get());
        // small.tmx sets no layer opacity, so only the fade lowers an alpha.
        int faded = 0;
        for (Actor layer : screen.board.getTileLayers()) {
            // Counts the tile layers whose alpha is below 1.
            faded += layer.getColor().a < 1 ? 1 : 0;
        }
        assertTrue(faded > 0);
    }

    @Test
    public void pendingLevelUpsAreClaimedLevelByLevel() {
        GameScreen screen = play("levels/small.tmx");
        int level = player.level.get();
        // The claim level is set to the current level, so every level gained below counts as
        // pending.
        player.setClaimLevel(level);
        // Adds expBoss2 experience, up to 10000 times, until two levels are gained.
        for (int i = 0; i < 10000 && player.level.get() < level + 2; i++) {
            screen.board.addExp("expBoss2");
        }
        int reached = player.level.get();
        assertTrue(reached >= level + 2);
        frames(2);
        // Tapping the overlay panel opens the level-up claim.
        tap(screen.overlayPanel);
        for (int claimed = level + 1; claimed <= reached; claimed++) {
            // Each claim moves claimLevel up by one, from level + 1 through reached.
            tap(named("level-up/claim"));
            assertEquals(claimed, player.claimLevel.get());
        }
        frames(30);
        // After the last claim and 30 frames, the claim button is gone from the stage.
        assertEquals(null, game.stage.getRoot().findActor("level-up/claim"));
    }

    @Test
    public void theShopFromTheInventoryComesBackToARunningLevel() throws Exception {
        GameScreen screen = play("levels/small.tmx");
        tap(screen.menuArea);
        frames(30);
        // The private completionHandler is read, and its ShopPopup's private shopButton is tapped.
        // Field.get throws if the value is not a ShopPopup.
        Field popup = GameScreen.class.getDeclaredField("completionHandler");
        popup.setAccessible(true);
        Field shop = ShopPopup.class.getDeclaredField("shopButton");
        shop.setAccessible(true);
        tap((Actor) shop.get(popup.get(screen)));
        assertTrue(game.screens.getCurrentScreen() instanceof ShopScreen);
        // The shop pauses the board.
        assertFalse(screen.board.isRunning);
        tap(named("game/shop-bar/back"));
        frames(30);
        // Back from the shop returns to the same screen instance, running again, and a step still
        // moves the player.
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
        // Only the screen's direct children are checked.
        for (Actor actor : screen.getChildren()) {
            shown |= actor instanceof ControlLayoutEditor;
        }
        assertTrue(shown);
    }

    @Test
    public void thePauseSwitchesAudioAndLanguageAndOpensThePrivacyPolicy() {
        GameScreen screen = play("levels/small.tmx");
        tap(screen.backButton);
        boolean music = game.audio.musicOn;
        boolean sound = game.audio.soundOn;
        tap(named("pause/music"));
        tap(named("pause/sound"));
        // The stored flags are read from the preferences named in the game config; a missing key
        // reads as true.
        Preferences prefs = Gdx.app.getPreferences(game.getConfig().prefsName);
        assertEquals(!music, prefs.getBoolean("musicOn", true));
        assertEquals(!sound, prefs.getBoolean("soundOn", true));
        // Music is also checked on the audio object; sound only through the stored preference.
        assertEquals(!music, game.audio.musicOn);

        tap(named("plain/Language"));
        assertNotNull(find(game.stage.getRoot(), actor -> actor instanceof LanguageDialog));
        tap(named("fr"));
        assertEquals("fr", game.locale.language);
        // Switching back to en leaves the shared game in English for the tests after this one.
        tap(named("en"));

        List<String> opened = new ArrayList<>();
        Net net = Gdx.net;
        // Gdx.net becomes a proxy that records each openURI argument and answers true to every
        // call. It is restored in finally even when the tap fails.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[] {Net.class}, (p, m, args) -> {
            if (m.getName().equals("openURI")) opened.add((String) args[0]);
            return true;
        });
        try {
            tap(find(game.stage.getRoot(), actor -> actor instanceof LocalizedLabel
                    && "plain/Privacy_Policy".equals(((LocalizedLabel) actor).getKey())));
        } finally {
            Gdx.net = net;
        }
        assertEquals(1, opened.size());
        // Only the scheme is checked, not the address.
        assertTrue(opened.get(0).startsWith("http"));
    }

    @Test
    public void aHintPaidByAWatchedAdReplaysTheWayFromTheCheckpoint() {
        // hint.tmx: start at (1, 1), its checkpoint at (2, 1); the hint holds up from there to the wall.
        GameScreen screen = play("levels/hint.tmx");
        // Energy of 100 covers the step and the checkpoint tool.
        game.overlay.updateEnergy(100);
        step(screen, Keys.RIGHT);
        frames(30);
        assertNotNull(screen.board.getCheckpointAt(2, 1));
        // The checkpoint tool on the checkpoint: the player is set back there and offered the hint.
        game.stage.keyDown(Keys.G);
        frames(5);
        game.stage.keyUp(Keys.G);
        frames(120);
        ActionPanel panel = (ActionPanel) find(game.stage.getRoot(), actor -> actor instanceof ActionPanel);
        assertNotNull(panel);
        // The banner is looked up inside the panel only.
        tap(find(panel, actor -> actor instanceof AdBanner));
        assertTrue(screen.replay);
        // About 2.4 s of replay. The player must end at (2, 3) with replay off and no hint error
        // label on the stage.
        frames(150);
        assertEquals(2, screen.board.player.cellX);
        assertEquals(3, screen.board.player.cellY);
        assertFalse(screen.replay);
        assertNull(find(game.stage.getRoot(), actor -> actor instanceof LocalizedLabel
                && "message/hint-error".equals(((LocalizedLabel) actor).getKey())));
    }

    /** A finger held on a HUD button for some frames, as the tool buttons act while held. */
    static void hold(Actor button, int count) {
        // Touch down and touch up at the button's centre, count frames apart. Then 60 frames let
        // the tool's action play out.
        MenuTest.fire(button, InputEvent.Type.touchDown, button.getWidth() / 2, button.getHeight() / 2);
        frames(count);
        MenuTest.fire(button, InputEvent.Type.touchUp, button.getWidth() / 2, button.getHeight() / 2);
        frames(60);
    }

    @Test
    public void theToolButtonsStrikeHookAndReturnToTheCheckpointForTheirEnergy() {
        // tools.tmx forces hammer, hook, freeze hammer and compass: the player at (4, 1) faces a
        // monkey at (5, 1), a stone lies at (1, 1) and a checkpoint at (4, 2).
        GameScreen screen = play("levels/tools.tmx");
        assertTrue(screen.hammerButton.isVisible());
        assertTrue(screen.freezeHammerButton.isVisible());
        assertTrue(screen.hookButton.isVisible());
        assertTrue(screen.checkpointButton.isVisible());
        // 1000 energy, so no tool below runs short.
        game.overlay.updateEnergy(1000);
        Monkey monkey = (Monkey) screen.board.getEntityAt(5, 1);
        // Each cost is read from the board's own energy config, so the checks follow whatever
        // costs are in effect.
        EnergyConfig costs = screen.board.energyConfig;

        hold(screen.hammerButton, 5);
        assertTrue(monkey.isStunned());
        assertEquals(1000 - costs.getEnergyCost("energyHammer"), game.overlay.energy.get());

        int energy = game.overlay.energy.get();
        hold(screen.freezeHammerButton, 5);
        assertTrue(monkey.isFrozen());
        assertEquals(energy - costs.getEnergyCost("energyHammerFreeze"), game.overlay.energy.get());

        energy = game.overlay.energy.get();
        hold(screen.hookButton, 5);
        frames(120);
        // The hook pulls the stone from (1, 1) to (3, 1), beside the player at (4, 1).
        assertTrue(screen.board.getEntityAt(3, 1) instanceof StoneBlock);
        assertEquals(energy - costs.getEnergyCost("energyPull"), game.overlay.energy.get());

        // Onto the checkpoint and off it again; the button takes the player back.
        step(screen, Keys.UP);
        // Up onto the checkpoint at (4, 2), then down off it. The button must bring the player
        // back to y 2 and charge the checkpoint cost.
        step(screen, Keys.DOWN);
        frames(30);
        energy = game.overlay.energy.get();
        hold(screen.checkpointButton, 5);
        frames(120);
        assertEquals(2, screen.board.player.cellY);
        assertEquals(energy - costs.getEnergyCost("energyCheckpoint"), game.overlay.energy.get());
    }

    static String text(Group bar) {
        // The text of the first Label in the bar's tree.
        return ((Label) find(bar, actor -> actor instanceof Label)).getText().toString();
    }

    @Test
    public void theHudFollowsTheLevelAndAVipSeesTheRadar() {
        // tools.tmx offers the compass (tool 16); its one pink diamond lies two cells above the start.
        player.setVip(false, 0);
        GameScreen screen = play("levels/tools.tmx");
        // Without VIP, the compass shows and its alternative does not.
        assertTrue(screen.compass.isVisible());
        assertFalse(screen.compassAlt.isVisible());
        assertEquals(LevelConfig.getInstance().getChapter(0).titleKey, screen.chapterName.getKey());
        // None of the level's one pink diamond collected yet.
        assertEquals("0/1", screen.gem.getLabel().getText().toString());
        // The label shows the player's level plus one.
        assertTrue(screen.levelLabel.getText().toString().contains(String.valueOf(player.level.get() + 1)));
        game.overlay.updateEnergy(777);
        String exp = text(screen.expBar);
        // One frame for the status bar to show the new energy.
        frames(1);
        assertTrue(text(screen.statusBar).startsWith("777/"));

        step(screen, Keys.UP);
        step(screen, Keys.UP);
        // Two up steps reach the diamond. The count turns 1/1, the energy label follows the spent
        // energy, and the exp bar text changes.
        frames(60);
        assertEquals("1/1", screen.gem.getLabel().getText().toString());
        assertTrue(text(screen.statusBar).startsWith(game.overlay.energy.get() + "/"));
        assertFalse(exp.equals(text(screen.expBar)));

        // VIP for one hour from now; finally turns it off again for later tests.
        player.setVip(true, System.currentTimeMillis() + 3600000);
        try {
            tap(screen.backButton);
            tap(named("pause/restart"));
            // After a restart the VIP state swaps the compass for its alternative.
            assertTrue(screen.compassAlt.isVisible());
            assertFalse(screen.compass.isVisible());
        } finally {
            player.setVip(false, 0);
        }
    }

    /** Taps the popup's Next until the step is gone: the first tap may only finish the typing. */
    static void next(String step) {
        // Up to three taps, each followed by 60 frames, stopping once the step's Next button is
        // gone.
        for (int i = 0; i < 3 && game.stage.getRoot().findActor("tutorial/next/" + step) != null; i++) {
            tap(named("tutorial/next/" + step));
            frames(60);
        }
    }

    @Test
    public void aTutorialCellShowsItsPopupsStepByStepThenPlayGoesOn() {
        // tutorial.tmx: the player at (1, 1), the two-step tutorial 1 at (2, 1).
        GameScreen screen = play("levels/tutorial.tmx");
        step(screen, Keys.RIGHT);
        frames(30);
        TutorialOverlay popup = named("tutorial/touch/1/0");
        assertFalse(screen.backButton.isVisible());
        next("1/0");
        // The same popup actor is renamed for the second step rather than replaced.
        assertEquals("tutorial/touch/1/1", popup.getName());
        next("1/1");
        assertNull(popup.getParent());
        // The back button is hidden while the tutorial shows and comes back after it.
        assertTrue(screen.backButton.isVisible());
        step(screen, Keys.RIGHT);
        assertEquals(3, screen.board.player.cellX);
    }

    @Test
    public void theDirectionPadMovesThePlayerAndShowsThePressedArrowOverThePadItself() {
        // The layout editor's save for the pad style (0): every control at (1, 1), scales 1.
        PlayerPrefs prefs = (PlayerPrefs) game.dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);
        // 28 positions, all 1, so every control sits at (1, 1). Move style 0 picks the pad, and
        // the custom-position flag is reset in finally.
        float[] positions = new float[28];
        Arrays.fill(positions, 1);
        prefs.setPositions(positions);
        prefs.setMoveStyle(0);
        prefs.setCustomPosition(true);
        try {
            GameScreen screen = play("levels/small.tmx");
            DirectionPad pad = screen.actionPadB;
            assertNotNull(pad.getStage());
            Drawable none = pad.getDrawable();
            // A finger held on the pad's up arrow, above its centre.
            MenuTest.fire(pad, InputEvent.Type.touchDown, pad.getWidth() / 2, pad.getHeight() - 20);
            // Up to 60 frames until the player leaves y 1.
            for (int i = 0; i < 60 && screen.board.player.cellY == 1; i++) {
                frames(1);
            }
            assertEquals(2, screen.board.player.cellY);
            // The pressed image must match the resting image's minimum size yet be a different
            // drawable.
            assertEquals(none.getMinWidth(), pad.getDrawable().getMinWidth(), 0);
            assertEquals(none.getMinHeight(), pad.getDrawable().getMinHeight(), 0);
            assertTrue(pad.getDrawable() != none);
            // Releases the pad so no finger stays down for later tests.
            pad.release();
        } finally {
            prefs.setCustomPosition(false);
        }
    }

    @Test
    public void theAdsWatchedTodayAreStillCountedAfterARestart() {
        int adsToday = player.adsToday;
        long lastViewAds = player.lastViewAds;
        int maxAds = ((RemoteSettings) game.remoteConfig.get(RemoteSettings.class)).maxAds;
        player.setAdsToday(maxAds);
        player.setLastViewAds(System.currentTimeMillis());
        // The save comes first, so a new DataStore reads the stored values. The in-memory player
        // is then put back, but that is not saved again.
        game.dataStore.save();
        // A new start reads the player back from the save.
        PlayerData loaded = new DataStore(game).get(PlayerData.PREFS_NAME, PlayerData.class);
        assertEquals(maxAds, loaded.adsToday);
        assertEquals(player.lastViewAds, loaded.lastViewAds);
        player.setAdsToday(adsToday);
        player.setLastViewAds(lastViewAds);
    }

    /** A finger's tap at the actor's centre: it reaches the actor only where the stage's hit test finds it. */
    static void fingerTap(Actor actor) {
        // The actor's centre in stage coordinates. The touch is sent only if the stage's hit test
        // at that point lands on the actor or one of its descendants. A button that is covered or
        // not touchable gets nothing.
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Actor hit = game.stage.hit(centre.x, centre.y, true);
        if (hit != null && hit.isDescendantOf(actor)) MenuTest.touch(actor);
        frames(2);
    }

    @Test
    public void aSecondTapOnClaimWhileTheLastLevelUpFadesOutCreditsNothing() {
        GameScreen screen = play("levels/small.tmx");
        int level = player.level.get();
        // Adds experience until at least one level is gained, up to 10000 times.
        for (int i = 0; i < 10000 && player.level.get() < level + 1; i++) {
            screen.board.addExp("expBoss2");
        }
        // One level left to claim.
        player.setClaimLevel(player.level.get() - 1);
        frames(2);
        tap(screen.overlayPanel);
        Actor claim = named("level-up/claim");
        int gems = player.gem.get();
        // The first tap must credit a reward.
        fingerTap(claim);
        int reward = player.gem.get() - gems;
        assertTrue(reward > 0);
        // Tapped again within the 0.3 s fade-out.
        fingerTap(claim);
        // The second tap, during the fade-out, must leave the gem count unchanged.
        assertEquals(gems + reward, player.gem.get());
        frames(30);
        // The items go back, so the tests after this one find the inventory as it was.
        for (LootEntry entry : GameData.getInstance().createSpinReward(player.level.get()).items) {
            if (entry.type == 1) player.consumeEquipment(entry.id, entry.quantity.get());
            if (entry.type == 2) player.consumeConsumable(entry.id, entry.quantity.get());
        }
    }
}
