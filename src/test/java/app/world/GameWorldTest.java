/*
 * Checks GameWorld against a real libGDX map load with no window. A 3x2-tile TMX and its tileset
 * image are written to a temporary folder, loaded by TmxMapLoader and passed to loadLevelTiles,
 * while a subclass records the grid, tile-cell and map-object hooks in call order. A second test
 * checks that moveCamera shifts attached map layers but not actors added to the world itself.
 */
package app.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.TmxMapLoader.Parameters;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads a small Tiled map with libGDX's map loader, with no display: the GL calls of texture
 * creation go to a do-nothing GL20, so only the map's structure is loaded.
 */
public class GameWorldTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once before the tests. Pixmap needs the native library, and texture creation during the
     * map load goes through Gdx.gl, so the GL and graphics globals become do-nothing proxies.
     */
    @BeforeClass
    public static void noDisplay() {
        GdxNativesLoader.load();
        Gdx.files = new com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files();
        Gdx.gl = Gdx.gl20 = noop(GL20.class);
        Gdx.graphics = noop(Graphics.class);
    }

    /** A do-nothing implementation: ints answer 1 (a texture handle), other values their default. */
    @SuppressWarnings("unchecked")
    static <T> T noop(Class<T> type) {
        // Every interface method lands in this handler and only its return type matters: a
        // texture-handle request gets 1, and a void method gets null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            return r == int.class ? (Object) 1 : r == boolean.class ? (Object) false : r == float.class ? (Object) 0f
                    : r == long.class ? (Object) 0L : null;
        });
    }

    /**
     * Two tile layers surround one object group. Background has gids 1 and 2 at three cells, top
     * is all empty, and the 20x10 tileset image holds two 10x10 tiles.
     */
    static final String MAP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<map version=\"1.2\" orientation=\"orthogonal\" renderorder=\"right-down\" width=\"3\" height=\"2\""
            + " tilewidth=\"10\" tileheight=\"10\" infinite=\"0\">\n"
            + " <tileset firstgid=\"1\" name=\"t\" tilewidth=\"10\" tileheight=\"10\" tilecount=\"2\" columns=\"2\">\n"
            + "  <image source=\"t.png\" width=\"20\" height=\"10\"/>\n </tileset>\n"
            + " <layer id=\"1\" name=\"background\" width=\"3\" height=\"2\"><data encoding=\"csv\">1,0,2,0,0,1</data></layer>\n"
            + " <objectgroup id=\"2\" name=\"objects\">\n"
            + "  <object id=\"1\" x=\"10\" y=\"0\" width=\"10\" height=\"10\"/>\n"
            + "  <object id=\"2\" gid=\"2\" x=\"0\" y=\"10\" width=\"10\" height=\"10\"/>\n </objectgroup>\n"
            + " <layer id=\"3\" name=\"top\" width=\"3\" height=\"2\"><data encoding=\"csv\">0,0,0,0,0,0</data></layer>\n"
            + "</map>\n";

    /** Records the hooks in the order they are called. */
    static class RecordingWorld extends GameWorld {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void initGrid(int cols, int rows, float tileWidth, float tileHeight) {
            // The base set-up still runs, and only the arguments are recorded, as grid 3x2 10x10
            // for this map.
            super.initGrid(cols, rows, tileWidth, tileHeight);
            calls.add("grid " + cols + "x" + rows + " " + (int) tileWidth + "x" + (int) tileHeight);
        }

        @Override
        protected void onTileCell(TileLayer layer, TiledMapTileLayer.Cell cell, int col, int row) {
            calls.add(layer.getName() + " " + col + "," + row + " tile " + cell.getTile().getId());
        }

        @Override
        protected void onMapObject(Animator layerGroup, TiledMap map, MapLayer layer, MapObject object) {
            calls.add(layerGroup.getName() + " object " + object.getProperties().get("id"));
        }
    }

    /**
     * The PNG is written beside the TMX, so the tileset's relative source t.png resolves in the
     * same folder; its 20x10 size matches the image element.
     */
    private TiledMap loadMap() throws Exception {
        File dir = folder.getRoot();
        Pixmap pixmap = new Pixmap(20, 10, Pixmap.Format.RGBA8888);
        PixmapIO.writePNG(new FileHandle(new File(dir, "t.png")), pixmap);
        pixmap.dispose();
        FileHandle tmx = new FileHandle(new File(dir, "small.tmx"));
        tmx.writeString(MAP, false);
        return new TmxMapLoader(new AbsoluteFileHandleResolver()).load(tmx.path(), new Parameters());
    }

    @Test
    public void loadLevelTilesBuildsLayersInMapOrderAndCallsTheHooks() throws Exception {
        TiledMap map = loadMap();
        RecordingWorld world = new RecordingWorld();
        world.setSize(20, 20);
        // Cells with gid 0 raise no hook, so the all-zero top layer adds nothing. Cells arrive
        // column by column with the bottom row first: (0,1), then (2,0), then (2,1).
        world.loadLevelTiles(map);

        // Tiled rows run top-down in the file; the grid's row 0 is the bottom one.
        assertEquals("[grid 3x2 10x10, background 0,1 tile 1, background 2,0 tile 1, background 2,1 tile 2,"
                + " objects object 1, objects object 2]", world.calls.toString());
        assertSame(map, world.getMap());
        // Map width is columns times tile width, 3 x 10 = 30. The object group is not a tile
        // layer, so only background and top count, in file order.
        assertEquals(30, world.getMapWidth(), 0);
        assertEquals(2, world.getTileLayers().size);
        assertEquals("top", world.getTileLayers().get(1).getName());

        // In a 20x20 world, moving to (10, 5) puts the centre at 10 + 20/2 = 20 and 5 + 20/2 = 15,
        // and the horizontal view offset equals the camera x.
        world.moveCamera(10, 5);
        assertEquals(20, world.getCenterX(), 0);
        assertEquals(15, world.getCenterY(), 0);
        assertEquals(10, world.getViewOffsetX(), 0);
    }

    @Test
    public void mapLayersScrollWhileTheWorldsOwnActorsStay() {
        // A layer attached with attachLayer moves against the camera. After moveCamera(30, 40),
        // the layer's point (30, 40) sits at the world's origin, while an actor added directly
        // keeps x = 0.
        GameWorld world = new GameWorld();
        Animator root = new Animator();
        world.attachLayer(root);
        com.badlogic.gdx.scenes.scene2d.Actor hint = new com.badlogic.gdx.scenes.scene2d.Actor();
        world.addActor(hint);
        world.moveCamera(30, 40);
        com.badlogic.gdx.math.Vector2 point = root.localToAscendantCoordinates(world, new com.badlogic.gdx.math.Vector2(30, 40));
        assertEquals(0, point.x, 0);
        assertEquals(0, point.y, 0);
        assertEquals(0, hint.getX(), 0);
    }
}
