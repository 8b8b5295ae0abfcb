/*
 * Tests the grid-based Level by driving it the way a running game does: press an input, advance
 * fixed 0.016 s frames with act, release, then check cells, water, flags and listener calls. The
 * static noDisplay stands up libGDX with proxies instead of a window and loads the shared
 * MainGame, its catalog, animation config and skin. GameFilesTest and PlayerEntityTest call it
 * too, so it must run before anything touches game. Each test then gets a fresh Level from
 * loadSmallMap. Tests that need the end of a run capture the onLevelFinished arguments through a
 * proxy listener.
 */
package app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.context.MainGame;
import app.dialogs.CompassWidget;
import app.dialogs.Radar;
import app.game.GameData;
import app.level.LevelConfig;
import app.tilemap.SpineAssetLoader;
import app.tilemap.TiledMapLoader;
import app.ui.JsonSkin;
import app.ui2.AnimationCache;
import app.assets.skin.SkinLoader;
import chapters.ChapterInfo;
import assets.AssetLoader;
import gameconfig.EnergyConfig;
import gameconfig.ExpConfig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.esotericsoftware.spine.SkeletonData;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayDeque;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import app.ui2.AnimationData;
import com.badlogic.gdx.utils.Json;

/**
 * Loads levels/small.tmx (7 x 5 cells, walls around, bottom row 0) through the game's map loader
 * and Level, with no display: GL calls go to a do-nothing GL20. The view is 5 cells wide, so the
 * chasing enemy's path window, which starts two cells left of and below the view's centre cell,
 * holds the whole map.
 */
public class LevelTest {
    /**
     * Shared by every test and by the other test classes; stays null until noDisplay has run.
     */
    static MainGame game;
    /**
     * Rebuilt before each test, so no test sees another's moves, water or blocked cells.
     */
    private Level level;

    @BeforeClass
    public static void noDisplay() throws Exception {
        // Native libraries go in first; the file, font and map loading below depends on them.
        GdxNativesLoader.load();
        Gdx.files = new Lwjgl3Files();
        // Both GL fields share one proxy, so every GL call returns noop's default value and draws
        // nothing.
        Gdx.gl = Gdx.gl20 = noop(GL20.class);
        Gdx.graphics = noop(Graphics.class);
        // A fresh temporary directory per run, so preferences written here never meet ones from an
        // earlier run.
        File dir = Files.createTempDirectory("prefs").toFile();
        // Only getPreferences does real work, handing back preferences stored in a file of the
        // requested name inside the temp directory. hashCode returns 1 and equals is identity, so
        // the proxy can sit in hash-based collections. Every other Application call returns null
        // and does nothing.
        Gdx.app = (Application) Proxy.newProxyInstance(LevelTest.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences")
                        ? new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(dir, (String) args[0]), com.badlogic.gdx.Files.FileType.Absolute))
                        : method.getName().equals("hashCode") ? (Object) 1 : method.getName().equals("equals") ? (Object) (proxy == args[0]) : null);
        game = new MainGame();
        // Gdx.files must be set before this, because the catalog is read from files.
        GameData.getInstance().load(game);
        // The asset loaders of Game.create and MainGame.create, and the skin SplashScreen loads.
        AssetManager assets = game.assetManager = new AssetManager(game.resolver);
        // Registered before any load call, so the skin, .ttf fonts, maps and skeletons each go
        // through these loaders. The .ttf suffix routes only BitmapFonts from .ttf paths to the
        // FreeType loader.
        assets.setLoader(JsonSkin.class, new SkinLoader(game.resolver));
        assets.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(game.resolver));
        assets.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(game.resolver));
        // The resolver must also be an AssetLoader, or this cast throws ClassCastException.
        assets.setLoader(TiledMap.class, new TiledMapLoader((AssetLoader) game.resolver, true));
        assets.setLoader(SkeletonData.class, new SpineAssetLoader(game.resolver));
        // The animation config has to be read here, because later tests look up entries such as
        // brick/idle. It is passed the asset manager, so whatever it queues there loads in the
        // finishLoading below.
        AnimationCache.getInstance().loadConfig("data/graphics/animations/animations.xml", assets);
        assets.load("data/graphics/atlas.json", JsonSkin.class);
        assets.finishLoading();
        // Level's constructor and GameFilesTest read the skin from game.atlas.
        game.atlas = assets.get("data/graphics/atlas.json", JsonSkin.class);
    }

    @SuppressWarnings("unchecked")
    public static <T> T noop(Class<T> type) {
        // Primitive return types get fixed values: int 1, boolean false, float 0f, long 0L.
        // Everything else gets null, so a method returning double or another unlisted primitive
        // would end in a NullPointerException from the proxy.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            return r == int.class ? (Object) 1 : r == boolean.class ? (Object) false : r == float.class ? (Object) 0f
                    : r == long.class ? (Object) 0L : null;
        });
    }

    @Before
    public void loadSmallMap() {
        AssetManager assets = game.assetManager;
        // After the first test the asset manager already holds the map, so this only raises its
        // reference count and finishLoading returns at once.
        assets.load("levels/small.tmx", TiledMap.class);
        assets.finishLoading();
        level = new Level(game.atlas, game.atlas);
        level.setSize(360, 360);
        level.setOverlays(new CompassWidget("game/compass1"), new Radar("game/compass1"));
        level.setEnergy(game.overlay);
        level.setEnergyConfig((EnergyConfig) game.remoteConfig.get(EnergyConfig.class));
        level.setExpConfig((ExpConfig) game.remoteConfig.get(ExpConfig.class));
        // loadLevel comes last, once size, overlays, energy and configs are set. The second
        // argument is the chapter the map is loaded as.
        level.loadLevel(assets.get("levels/small.tmx", TiledMap.class), 1);
    }

    @Test
    public void mapObjectsBecomeEntitiesInTheirCells() {
        assertEquals(7, level.cols);
        assertEquals(5, level.rows);
        // mapId comes from the map's own properties; the file name says nothing of it.
        assertEquals(7, level.mapId);
        assertNotNull(level.player);
        assertEquals(1, level.player.cellX);
        assertEquals(1, level.player.cellY);
        assertTrue(level.getEntityAt(3, 1) instanceof Brick);
        assertTrue(level.getEntityAt(3, 2) instanceof Brick);
        assertTrue(level.getEntityAt(5, 1) instanceof ChaserEnemy);
        // The exit sits in the overlay grid, not the entity grid, so getEntityAt would not find
        // it.
        assertTrue(level.getOverlayEntity(2, 3) instanceof Exit);
        assertSame(level, level.getEntityAt(3, 1).stage);
        assertTrue(level.isBackgroundTile(0, 0));
        assertFalse(level.isBackgroundTile(2, 1));
    }

    @Test
    public void mapLoaderQueuesTheSkeletonsNamedInTileProperties() {
        // A separate manager with only the map and skeleton loaders. Whatever is loaded afterwards
        // must have been queued by the map loader itself.
        AssetManager assets = new AssetManager(game.resolver);
        assets.setLoader(TiledMap.class, new TiledMapLoader((AssetLoader) game.resolver, true));
        assets.setLoader(SkeletonData.class, new SpineAssetLoader(game.resolver));
        assets.load("levels/small.tmx", TiledMap.class);
        assets.finishLoading();
        String brickSkeleton = AnimationCache.getInstance().getEntry("brick/idle").skeletonPath;
        assertTrue(assets.isLoaded(brickSkeleton, SkeletonData.class));
        // The player skeleton is not named in the small map's tile properties, so the map loader
        // does not pull it in.
        assertFalse(assets.isLoaded("data/graphics/animations/player.json", SkeletonData.class));
    }

    @Test
    public void blockedCellsAndThePlayersCellAreNotFree() {
        assertTrue(level.isFreeCell(2, 1));
        assertFalse(level.isFreeCell(0, 2));
        // The player's cell counts as empty but not free; the player blocks it.
        assertTrue(level.isEmptyCell(1, 1));
        assertFalse(level.isFreeCell(1, 1));

        // Blocking (2,1) makes both the cell and any range starting there unfree. Clearing it with
        // the same flag restores both.
        level.setBlockedTile(2, 1, false);
        assertFalse(level.isFreeCell(2, 1));
        assertFalse(level.isFreeRange(2, 1, 3));
        level.clearBlockedTile(2, 1, false);
        assertTrue(level.isFreeRange(2, 1, 3));
    }

    @Test
    public void watersLayerFillsCellsAndSolidCellsTakeNoWater() {
        assertTrue(level.hasWater);
        assertTrue(level.isDeepWater(5, 3));
        assertFalse(level.getTileLayers().get(1).isVisible());
        assertFalse(level.hasWaterAt(4, 3));
        // -1 marks a refused cell: wall (0,2) and brick (3,1).
        assertEquals(-1, level.addWater(0, 2, 100));
        assertEquals(-1, level.addWater(3, 1, 100));

        // Worked numbers: 60000 into the empty (4,3) is all taken. The next 60000 is capped at
        // 40000, so the cell holds 100000 and becomes deep. After that, even 1 more is refused
        // with 0.
        assertEquals(60000, level.addWater(4, 3, 60000));
        assertTrue(level.isWaterAtLeast(4, 3));
        assertFalse(level.isDeepWater(4, 3));
        assertEquals(40000, level.addWater(4, 3, 60000));
        assertTrue(level.isDeepWater(4, 3));
        assertEquals(0, level.addWater(4, 3, 1));

        // With the flag true, a blocked cell refuses water just like a wall.
        level.setBlockedTile(2, 2, true);
        assertEquals(-1, level.addWater(2, 2, 100));
    }

    @Test
    public void waterFallsToTheFloorAndSpreadsAsFramesRun() {
        assertFalse(level.hasWaterAt(5, 1));
        // About 0.48 s of frames. The water from (5,3) falls to the floor row and runs sideways,
        // but it never stacks back up to (4,2).
        for (int i = 0; i < 30; i++) {
            level.act(0.016f);
        }
        assertFalse(level.hasWaterAt(5, 3));
        assertTrue(level.hasWaterAt(5, 1));
        assertTrue(level.hasWaterAt(4, 1));
        assertFalse(level.hasWaterAt(4, 2));
    }

    @Test
    public void categoryTestsAskForAnyOrAllBits() {
        // A brick has category bits 1 and 64, not 2.
        assertTrue(level.hasFlagAt(3, 1, 1 | 2));
        // isEntityFlagAt needs every bit: bit 2 is missing here, while 1 | 64 both match.
        assertFalse(level.isEntityFlagAt(3, 1, 1 | 2));
        assertTrue(level.isEntityFlagAt(3, 1, 1 | 64));
        assertFalse(level.hasFlagAt(2, 1, 1));
    }

    @Test
    public void chasingEnemyFindsTheWayAroundTheBricks() {
        // The chaser starts at (5,1). The bricks at (3,1) and (3,2) close column 3 below row 3, so
        // its path must go over them.
        BattleActor snake = level.getEntityAt(5, 1);
        boolean crossedAbove = false;
        for (int i = 0; i < 300 && !crossedAbove; i++) {
            level.act(0.016f);
            // Being in column 3 below row 3 would mean it walked through a brick.
            assertFalse(snake.cellX == 3 && snake.cellY < 3);
            crossedAbove = snake.cellX == 3 && snake.cellY == 3;
        }
        // Reaching (3,3) within 300 frames (about 4.8 s) shows it found the way.
        assertTrue(crossedAbove);
    }

    @Test
    public void playerWalksTheFirstRunMapToItsExitAndTheLevelFinishes() {
        AssetManager assets = game.assetManager;
        assets.load("data/levels/decor_w15_13.tmx", TiledMap.class);
        assets.finishLoading();
        level.setSize(720, 720);
        level.loadLevel(assets.get("data/levels/decor_w15_13.tmx", TiledMap.class), 15);
        final boolean[] finished = {false};
        level.setListener((Level.LevelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Level.LevelListener.class}, (proxy, method, args) -> {
                    // OR-ing keeps the flag true once the finish call has happened, whatever calls
                    // follow.
                    finished[0] |= method.getName().equals("onLevelFinished");
                    return null;
                }));
        assertEquals(13, level.mapId);
        assertEquals(1, level.player.cellX);
        assertEquals(1, level.player.cellY);

        // One cell per letter, inputs as the hint text gives them: l 1, r 2, u 8.
        for (char move : "rrruuullluurrruuuurrruullllll".toCharArray()) {
            int input = move == 'l' ? 1 : move == 'r' ? 2 : 8;
            int col = level.player.cellX;
            int row = level.player.cellY;
            level.pressInput(input);
            // Each move holds the input for up to 60 frames, stopping as soon as the cell changes.
            // The assert below then fails if the player never moved.
            for (int frame = 0; frame < 60 && col == level.player.cellX && row == level.player.cellY; frame++) {
                level.act(0.016f);
            }
            level.clearInputFlags(input);
            assertFalse(col == level.player.cellX && row == level.player.cellY);
        }
        assertEquals(1, level.player.cellX);
        assertEquals(12, level.player.cellY);
        for (int frame = 0; frame < 60 && !finished[0]; frame++) {
            level.act(0.016f);
        }
        assertTrue(finished[0]);
    }

    /**
     * Each level the chapter list gives the first chapter, walked on the shortest way from the
     * start to its exit at the map's edge: the player leaves the map there, the run ends (to the
     * result) and all but the last name the next level of the chapter as reached.
     */
    @Test
    public void eachLevelOfTheFirstChapterIsWalkedToItsExit() {
        // The chapter list must be loaded before getChapter, since totalMaterials is used as the
        // number of levels.
        LevelConfig.getInstance().load(game);
        ChapterInfo chapter = LevelConfig.getInstance().getChapter(0);
        AssetManager assets = game.assetManager;
        for (int index = 0; index < chapter.totalMaterials; index++) {
            String path = "data/levels/decor_w0_" + index + ".tmx";
            assets.load(path, TiledMap.class);
            assets.finishLoading();
            level.setSize(720, 1008);
            level.loadLevel(assets.get(path, TiledMap.class), 0);
            final Object[] finish = {null};
            level.setListener((Level.LevelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {Level.LevelListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onLevelFinished")) finish[0] = args;
                        return null;
                    }));
            // Breadth-first from the exit over open cells (no wall, brick or stone), so each
            // cell knows its step toward the exit.
            int exit = -1;
            for (int c = 0; c < level.cols; c++) {
                for (int r = 0; r < level.rows; r++) {
                    // Cells are packed as col * 100 + r, which needs fewer than 100 columns and
                    // rows. For example, (2,3) becomes 203. If a map had no exit, exit would stay
                    // -1 and next[exit] would throw.
                    if (level.getOverlayEntity(c, r) instanceof Exit) exit = c * 100 + r;
                }
            }
            int[] next = new int[10000];
            java.util.Arrays.fill(next, -1);
            // Pointing the exit at itself marks it as visited, so the search never queues it
            // again.
            next[exit] = exit;
            ArrayDeque<Integer> open = new ArrayDeque<>();
            open.add(exit);
            while (!open.isEmpty()) {
                int cell = open.poll();
                for (int[] d : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                    int c = cell / 100 + d[0], r = cell % 100 + d[1];
                    if (c >= 0 && r >= 0 && c < level.cols && r < level.rows && next[c * 100 + r] == -1
                            && !level.isBackgroundTile(c, r)
                            && (level.getEntityAt(c, r) == null || level.getEntityAt(c, r) instanceof PinkDiamond)) {
                        // Each newly reached cell points to the cell it came from, one step nearer
                        // the exit. Following next from any cell therefore walks a shortest path
                        // to the exit.
                        next[c * 100 + r] = cell;
                        open.add(c * 100 + r);
                    }
                }
            }
            int at = level.player.cellX * 100 + level.player.cellY;
            assertTrue(path, next[at] != -1);
            while (at != exit) {
                int to = next[at];
                // The input comes from the step: column down gives 1 (left), column up gives 2
                // (right), row down gives 4, and row up gives 8.
                int input = to / 100 < at / 100 ? 1 : to / 100 > at / 100 ? 2 : to % 100 < at % 100 ? 4 : 8;
                level.pressInput(input);
                for (int frame = 0; frame < 60 && at == level.player.cellX * 100 + level.player.cellY; frame++) {
                    level.act(0.016f);
                }
                level.clearInputFlags(input);
                // Each press must move the player exactly one cell, onto the planned cell.
                assertEquals(path, to, level.player.cellX * 100 + level.player.cellY);
                at = to;
            }
            // The finish arrives some frames after the exit cell is reached, so up to 120 frames
            // are allowed.
            for (int frame = 0; frame < 120 && finish[0] == null; frame++) {
                level.act(0.016f);
            }
            Object[] args = (Object[]) finish[0];
            assertNotNull(path, args);
            assertEquals(path, false, args[2]);
            // Level index 0 expects 1, and so on; the chapter's last level expects -1.
            assertEquals(path, index == chapter.totalMaterials - 1 ? -1 : index + 1, args[1]);
        }
    }

    /**
     * A hint checkpoint keeps an entity as the level's Json writes it and puts back what that Json
     * reads; an animation still queued on it comes back with it.
     */
    @Test
    public void anEntityWithAQueuedAnimationReadsBackFromItsJson() {
        BattleActor brick = level.getEntityAt(3, 1);
        // The two flags come back in the restored entity as flipX true and loop false.
        brick.queueAnimation("brick/idle", true, false);
        Json json = new Json();
        // The round trip goes through the entity's own class, so its own fields are written and
        // read.
        BattleActor restored = json.fromJson(brick.getClass(), json.toJson(brick));
        assertEquals(1, restored.animations.size);
        AnimationData data = (AnimationData) restored.animations.get(0);
        assertEquals("brick/idle", data.animationName);
        assertTrue(data.flipX);
        assertFalse(data.loop);
    }

    @Test
    public void leavingTheMapAfterAnExitToAnotherChapterReportsThatChapter() {
        final Object[] finish = {null};
        level.setListener((Level.LevelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Level.LevelListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLevelFinished")) finish[0] = args;
                    return null;
                }));
        // What an exit to level 0 of chapter 2 that does not start it at once sets (Exit), then
        // what the player leaving the map calls (PlayerEntity.resolveTileAction). The map is
        // loaded as chapter 1.
        level.setPendingMoveTo(false, 2, 0);
        // The finish arguments are chapter, level and flag, in that order, as set on the line
        // above.
        level.finishWithPendingMove();
        Object[] args = (Object[]) finish[0];
        assertNotNull(args);
        assertEquals(2, args[0]);
        assertEquals(0, args[1]);
        assertEquals(false, args[2]);
    }

    @Test
    public void aMummyPackWithNoMummiesListedJoinsTheLevelAndLetsItRun() {
        MapProperties props = new MapProperties();
        props.put("name", "maze");
        // Position and size are in pixels, here cell (4,3). Ten frames that finish without an
        // exception are the pass condition.
        BattleActor pack = level.spawnEntity(60, 4 * level.tileWidth, 3 * level.tileHeight, level.tileWidth,
                level.tileHeight, level.player.getLayer(), props);
        assertTrue(pack instanceof MummyPack);
        for (int frame = 0; frame < 10; frame++) level.act(0.016f);
    }
}
