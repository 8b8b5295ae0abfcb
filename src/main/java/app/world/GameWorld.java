package app.world;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/**
 * The group a level draws in. loadLevelTiles builds, in map order, one TileLayer per tile layer
 * and one Animator per object layer, and calls the hooks for every cell and object. The map's
 * layers live in a content group moved by the scroll, so their children use map coordinates;
 * actors added to the world itself stay in view coordinates. Drawing is clipped to the world's
 * bounds.
 */
public class GameWorld extends Group {
    private final Group content = new Group();
    private final Array<TileLayer> tileLayers = new Array<>();
    private TiledMap map;
    private float mapWidth;
    private float mapHeight;
    private float scrollX;
    private float scrollY;

    public GameWorld() {
        addActor(content);
    }

    protected void initGrid(int cols, int rows, float tileWidth, float tileHeight) {
        mapWidth = cols * tileWidth;
        mapHeight = rows * tileHeight;
    }

    protected void onTileCell(TileLayer layer, TiledMapTileLayer.Cell cell, int col, int row) {
    }

    protected void onMapObject(Animator layerGroup, TiledMap map, MapLayer layer, MapObject object) {
    }

    public void loadLevelTiles(TiledMap map) {
        this.map = map;
        content.clearChildren();
        tileLayers.clear();
        moveCamera(0, 0);
        MapProperties properties = map.getProperties();
        int cols = properties.get("width", 0, Integer.class);
        int rows = properties.get("height", 0, Integer.class);
        initGrid(cols, rows, properties.get("tilewidth", 0, Integer.class), properties.get("tileheight", 0, Integer.class));
        for (MapLayer layer : map.getLayers()) {
            if (layer instanceof TiledMapTileLayer) {
                TiledMapTileLayer tiles = (TiledMapTileLayer) layer;
                TileLayer tileLayer = new TileLayer(tiles, this);
                content.addActor(tileLayer);
                tileLayers.add(tileLayer);
                for (int col = 0; col < tiles.getWidth() && col < cols; col++) {
                    for (int row = 0; row < tiles.getHeight() && row < rows; row++) {
                        TiledMapTileLayer.Cell cell = tiles.getCell(col, row);
                        if (cell != null && cell.getTile() != null) {
                            onTileCell(tileLayer, cell, col, row);
                        }
                    }
                }
            } else {
                Animator group = new Animator();
                group.setName(layer.getName());
                group.setVisible(layer.isVisible());
                content.addActor(group);
                for (MapObject object : layer.getObjects()) {
                    onMapObject(group, map, layer, object);
                }
            }
        }
    }

    /** Adds a layer above the map's layers, in map coordinates. */
    public void attachLayer(Animator layer) {
        content.addActor(layer);
    }

    /** Scrolls the view so that its lower left corner shows the map point (x, y). */
    public void moveCamera(float x, float y) {
        scrollX = x;
        scrollY = y;
        content.setPosition(-x, -y);
    }

    public TiledMap getMap() {
        return map;
    }

    public Array<TileLayer> getTileLayers() {
        return tileLayers;
    }

    public float getScrollX() {
        return scrollX;
    }

    public float getScrollY() {
        return scrollY;
    }

    public float getViewOffsetX() {
        return scrollX;
    }

    public float getViewOffsetY() {
        return scrollY;
    }

    public float getCenterX() {
        return scrollX + getWidth() / 2;
    }

    public float getCenterY() {
        return scrollY + getHeight() / 2;
    }

    public float getMapWidth() {
        return mapWidth;
    }

    public float getMapHeight() {
        return mapHeight;
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        AnimatedTiledMapTile.updateAnimationBaseTime();
        batch.flush();
        if (clipBegin(0, 0, getWidth(), getHeight())) {
            super.drawChildren(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }
}
