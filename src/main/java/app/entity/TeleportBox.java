/*
 * Pairs one box with another TeleportBox through outId and moves a resting category-2048 falling
 * object from the cell below this box to the cell below the paired box. syncView finds the paired
 * box and picks the in or out animation. updateAnimation moves the object in the stage grid at
 * once, then over 0.4 s fades its view out at the old spot and back in at the new one. moving2 and
 * movingTile keep that move going across frames, and the source cell stays blocked until the
 * halfway point.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TeleportBox extends FallingObject {

    private int outId;
    private TeleportBox outTarget;
    private float animTimer;
    private boolean moving2;
    private BattleActor movingTile;

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        // -1 when the property is absent, which leaves the box without a target.
        outId = props.get("outId", -1, int.class);
    }

    @Override
    public void syncView() {
        super.syncView();
        if (outId != -1) {
            outTarget = (TeleportBox) stage.getEntityById(outId);
        }
        // A box without a target shows "box/teleport-out" and never sends anything; only boxes
        // with a target move objects.
        if (outTarget == null) {
            setAnimation("box/teleport-out");
        } else {
            setAnimation("box/teleport-in");
        }
    }

    @Override
    public void copyFrom(BattleActor entity) {
        super.copyFrom(entity);
        outId = ((TeleportBox) entity).outId;
        outTarget = ((TeleportBox) entity).outTarget;
        animTimer = ((TeleportBox) entity).animTimer;
        moving2 = ((TeleportBox) entity).moving2;
        movingTile = ((TeleportBox) entity).movingTile;
    }

    @Override
    public void reset() {
        super.reset();
        setCategoryBits(7659317);
        outId = 0;
        outTarget = null;
        animTimer = 0;
        moving2 = false;
        movingTile = null;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (moving2) {
            animTimer += delta;
            if (animTimer < 0.2f) {
                // disappear
                Actor view = movingTile.getView();
                if (view != null) {
                    // Fade out over 0.2 s: at animTimer 0.05 the alpha is (0.2 - 0.05) / 0.2 =
                    // 0.75.
                    view.getColor().a = Math.min(1, (0.2f - animTimer) / 0.2f);
                }
            } else if (animTimer >= 0.2f) {
                // at dest
                // reset position
                movingTile.setPosition(movingTile.cellX * stage.tileWidth, movingTile.cellY * stage.tileHeight);
                // The view's pixel position has only now been set to its new cell, so the object
                // first appears at the destination here; the source cell is then unblocked.
                stage.clearBlockedTile(cellX, cellY + 1, false);
                Actor view = movingTile.getView();
                if (view != null) {
                    // Fade in: at animTimer 0.3 the alpha is (0.3 - 0.2) / 0.2 = 0.5; at 0.4 the
                    // move ends and a new one can start.
                    view.getColor().a = Math.min(1, (animTimer - 0.2f) / 0.2f);
                }
                if (animTimer >= 0.4f) {
                    animTimer = 0;
                    moving2 = false;
                    movingTile = null;
                }
            }
        } else if (outTarget != null) {
            BattleActor tile = stage.getEntityAt(cellX, cellY + 1);
            // Moves only when the destination cell is empty and the object has stopped falling, so
            // a falling object is never taken out of the air.
            if (tile != null && tile.hasAnyCategoryBit(2048)
                    && stage.isEmptyCell(outTarget.cellX, outTarget.cellY + 1)
                    && !((FallingObject) tile).isInMotion()) {
                // Removed before setCell and placed again after, so the stage records the object
                // under its new cell.
                stage.removeEntity(tile);
                tile.setCell(outTarget.cellX, outTarget.cellY + 1);
                stage.placeEntity(tile);
                stage.setBlockedTile(cellX, cellY + 1, false);
                animTimer = 0;
                movingTile = tile;
                moving2 = true;
            }
        }
    }

    @Override
    public StateActor createCopy() {
        return new TeleportBox();
    }
}
