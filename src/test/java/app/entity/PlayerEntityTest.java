package app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.context.MainGame;
import app.core.Game;
import app.dialogs.CompassWidget;
import app.dialogs.Radar;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import gameconfig.EnergyConfig;
import gameconfig.ExpConfig;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's rules and the monkey's, on small maps (src/test/resources/data/levels) loaded as
 * the game loads a level: through the game's map loader, then Level.loadLevel as GameScreen calls
 * it, then one fixed frame per Level.act. The bottom row and the sides of each map are wall; the
 * player starts at (2,1), facing right. Reaching the exit is LevelTest's last test.
 */
public class PlayerEntityTest {
    private static final int LEFT = 1, RIGHT = 2, HAMMER = 16;
    private static MainGame game;

    private Level level;
    private PlayerEntity player;

    /** The game with what SplashScreen loads before the first level, as LevelTest sets it up. */
    @BeforeClass
    public static void startGame() throws Exception {
        LevelTest.noDisplay();
        game = (MainGame) Game.getInstance();
    }

    /** Builds the level as GameScreen does and loads the map into it. */
    private void load(String map) {
        level = new Level(game.levelAtlas, game.atlas);
        // GameScreen.layout gives the board 720 x 720
        level.setSize(720, 720);
        level.setEnabled(true);
        level.setOverlays(new CompassWidget("game/compass1"), new Radar("game/compass1"));
        level.setEnergy(game.overlay);
        level.setEnergyConfig(game.remoteConfig.get(EnergyConfig.class));
        level.setExpConfig(game.remoteConfig.get(ExpConfig.class));
        game.overlay.energy.set(1000);
        String path = "data/levels/" + map + ".tmx";
        game.assetManager.load(path, TiledMap.class);
        game.assetManager.finishLoading();
        level.loadLevel(game.assetManager.get(path, TiledMap.class), 1);
        player = level.player;
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) level.act(0.016f);
    }

    /** Holds an input down until the player's column changes, at most two seconds. */
    private void holdUntilMoved(int input) {
        int from = player.cellX;
        level.pressInput(input);
        for (int i = 0; i < 120 && player.cellX == from; i++) level.act(0.016f);
        level.clearInputFlags(input);
    }

    private Monkey monkey() {
        for (int col = 0; col < level.cols; col++) {
            for (int row = 0; row < level.rows; row++) {
                if (level.getEntityAt(col, row) instanceof Monkey) return (Monkey) level.getEntityAt(col, row);
            }
        }
        return null;
    }

    @Test
    public void walkingTakesThePlayerOneCellAndSlidesHimThere() {
        load("test_player");
        assertEquals(2, player.cellX);
        assertEquals(1, player.cellY);

        holdUntilMoved(RIGHT);
        frames(60);

        assertEquals(3, player.cellX);
        assertEquals(1, player.cellY);
        assertEquals(3 * level.tileWidth, player.getPosX(), 0.01f);
    }

    @Test
    public void aWallStopsThePlayer() {
        load("test_player");
        level.pressInput(LEFT);
        frames(240);
        level.clearInputFlags(LEFT);
        frames(60);

        assertEquals(1, player.cellX);
        assertEquals(1 * level.tileWidth, player.getPosX(), 0.01f);
    }

    @Test
    public void theHammerStunsTheMonkeyInFrontAndCostsEnergy() {
        load("test_monkey_near");
        Monkey monkey = monkey();
        assertFalse(monkey.isStunned());
        level.pressInput(HAMMER);
        frames(3);
        level.clearInputFlags(HAMMER);
        for (int i = 0; i < 120 && !monkey.isStunned(); i++) level.act(0.016f);

        assertTrue(monkey.isStunned());
        assertEquals(2, player.cellX);
        assertEquals(1000 - level.energyConfig.getEnergyCost("energyHammer"), game.overlay.energy.get());
    }

    @Test
    public void theMonkeyWalksToThePlayerAndItsTouchCostsEnergy() {
        load("test_monkey");
        Monkey monkey = monkey();
        assertEquals(6, monkey.cellX);
        int cost = level.energyConfig.getEnergyCost("energyBlueSnake");
        for (int i = 0; i < 1200 && game.overlay.energy.get() > 1000 - cost; i++) level.act(0.016f);

        assertEquals(2, monkey.cellX);
        assertEquals(1000 - cost, game.overlay.energy.get());
        // a paid hit makes the player blink, he lives on
        frames(5);
        assertTrue(player.frozen);
    }

    @Test
    public void aHitThePlayerCannotPayKillsHim() {
        load("test_player");
        game.overlay.energy.set(0);
        player.startHitEffect("energyBlueSnake", null);
        String die = level.characterSettings.die;
        for (int i = 0; i < 300 && !die.equals(player.animationName); i++) level.act(0.016f);

        assertEquals(die, player.animationName);
        assertTrue(player.inputLocked);
        assertFalse(player.frozen);
    }

    @Test
    public void aDartManFrozenBeforeItsShotShootsAgainOnceThawed() {
        load("test_player");
        MapProperties props = new MapProperties();
        props.put("name", "dart-man");
        DartMan dartMan = (DartMan) level.spawnEntity(50, 5 * level.tileWidth, level.tileHeight, level.tileWidth,
                level.tileHeight, player.getLayer(), props);
        // the player stands three cells to the left in the same row: the dart man winds up a shot
        for (int i = 0; i < 60 && !"dart-man/fight".equals(dartMan.animationName); i++) level.act(0.016f);
        assertEquals("dart-man/fight", dartMan.animationName);
        // frozen before the shot leaves, then thawed
        dartMan.setFrozen(true);
        frames(5);
        dartMan.setFrozen(false);
        int energy = game.overlay.energy.get();
        for (int i = 0; i < 300 && game.overlay.energy.get() == energy; i++) level.act(0.016f);

        assertEquals(energy - level.energyConfig.getEnergyCost("energyDart"), game.overlay.energy.get());
    }

    @Test
    public void aSpikeBrokenAtTheCheckpointIsRestoredAgainAfterGoingBackToIt() {
        load("test_player");
        MapProperties props = new MapProperties();
        props.put("name", "spike-ice-wall");
        props.put("broken", true);
        BreakableSpike spike = (BreakableSpike) level.spawnEntity(51, 4 * level.tileWidth, 3 * level.tileHeight,
                level.tileWidth, level.tileHeight, player.getLayer(), props);
        level.state.stateActors.add(spike);
        spike.startRestore(0.5f);
        // saved on the next frame, while the restore is still pending
        level.setCheckpoint(new HintCheckpoint());
        frames(60);
        assertEquals("spike-ice/spawn", spike.animationName);

        level.clearAllEntities();
        assertEquals("spike-ice/broken", spike.animationName);
        frames(60);

        assertEquals("spike-ice/spawn", spike.animationName);
    }
}
