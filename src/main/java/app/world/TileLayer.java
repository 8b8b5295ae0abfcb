/*
 * Draws one map tile layer as an actor, reading its GameWorld's scroll and size each frame to pick
 * the range of cells to draw. The batch is tinted with the actor's color, each cell is drawn with
 * its flips and rotation, and the tint is reset to white at the end.
 */
package app.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws one tile layer of the map. The actor takes the layer's name, visibility and opacity, so
 * the level can hide or fade it like any actor. Only the cells inside the world's view are drawn.
 */
public class TileLayer extends Actor {
    private final TiledMapTileLayer layer;
    private final GameWorld world;

    public TileLayer(TiledMapTileLayer layer, GameWorld world) {
        this.layer = layer;
        this.world = world;
        setName(layer.getName());
        setVisible(layer.isVisible());
        getColor().a = layer.getOpacity();
        // Size spans the whole layer in map units; e.g. 20 columns of 32-pixel tiles give a width
        // of 640.
        setSize(layer.getWidth() * layer.getTileWidth(), layer.getHeight() * layer.getTileHeight());
    }

    public TiledMapTileLayer getLayer() {
        return layer;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float tw = layer.getTileWidth();
        float th = layer.getTileHeight();
        // The range is the floor of the scroll over the tile size, clamped to the layer; e.g.
        // scrollX 100, view width 320 and 32-pixel tiles give columns 3 through 13.
        int fromCol = Math.max(0, MathUtils.floor(world.getScrollX() / tw));
        int fromRow = Math.max(0, MathUtils.floor(world.getScrollY() / th));
        int toCol = Math.min(layer.getWidth() - 1, MathUtils.floor((world.getScrollX() + world.getWidth()) / tw));
        int toRow = Math.min(layer.getHeight() - 1, MathUtils.floor((world.getScrollY() + world.getHeight()) / th));
        Color color = getColor();
        // Alpha is the layer opacity times parentAlpha, so fading the actor fades every tile.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        for (int col = fromCol; col <= toCol; col++) {
            for (int row = fromRow; row <= toRow; row++) {
                TiledMapTileLayer.Cell cell = layer.getCell(col, row);
                TiledMapTile tile = cell == null ? null : cell.getTile();
                if (tile == null) {
                    continue;
                }
                TextureRegion region = tile.getTextureRegion();
                float w = region.getRegionWidth();
                float h = region.getRegionHeight();
                // Each cell is placed from the actor's own position plus the tile's offset; flips
                // and rotation pivot on the region's centre.
                float x = getX() + col * tw + tile.getOffsetX();
                float y = getY() + row * th + tile.getOffsetY();
                // Rotation counts quarter turns, so 1 becomes 90 degrees; a flip is a scale of -1.
                batch.draw(region, x, y, w / 2, h / 2, w, h, cell.getFlipHorizontally() ? -1 : 1,
                        cell.getFlipVertically() ? -1 : 1, cell.getRotation() * 90);
            }
        }
        // Reset so later draws in the batch are not tinted.
        batch.setColor(Color.WHITE);
    }
}
