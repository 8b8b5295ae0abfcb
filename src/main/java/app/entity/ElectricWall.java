/*
 * Wall segment that is on or off and either vertical or horizontal. While on, updateWiring sets
 * one tile flag on the wall's cell and a matching flag on the neighbouring cell across the wall
 * edge, and it clears them again when off. setPowered acts only on a real change: it swaps zIndex,
 * plays the turn-on or turn-off animation and rewires. Each frame while on it keeps the loop sound
 * going, and the view's skin key is set from the skin field before each view update.
 */
package app.entity;

import app.ui2.SpineActor;
import com.badlogic.gdx.maps.MapProperties;

public class ElectricWall extends StateActor {
    private boolean powered, vertical;
    private String skin;

    private void updateWiring() {
        if (powered) {
            // Vertical walls use the cell to the left as neighbour and horizontal walls the cell
            // below, each with its own flag.
            if (vertical) {
                stage.setTileFlag(cellX, cellY, 0x01);
                stage.setTileFlag(cellX - 1, cellY, 0x04);
            } else {
                stage.setTileFlag(cellX, cellY, 0x08);
                stage.setTileFlag(cellX, cellY - 1, 0x02);
            }
        }
        else {
            if (vertical) {
                stage.clearTileFlag(cellX, cellY, 0x01);
                stage.clearTileFlag(cellX - 1, cellY, 0x04);
            } else {
                stage.clearTileFlag(cellX, cellY, 0x08);
                stage.clearTileFlag(cellX, cellY - 1, 0x02);
            }
        }
    }

    public void setPowered(boolean powered2) {
        if (powered == powered2) {
            return;
        }
        powered = powered2;
        // Powered walls draw at zIndex 2 and unpowered walls at 1; the current layer is set again
        // after the change.
        zIndex = powered ? 2 : 1;
        setLayer(layer);
        if (powered) {
            setAnimationClearing("electric-wall/turn-on", false, false);
            queueAnimation("electric-wall/on", false, true);
        } else {
            setAnimationClearing("electric-wall/turn-off", false, false);
            queueAnimation("electric-wall/off", false, true);
        }
        updateWiring();
    }

    public void setSkin(String skin2) {
        skin = skin2;
    }

    @Override
    public void loadFromMapProperties(MapProperties prop) {
        super.loadFromMapProperties(prop);
        powered = prop.get("on", Boolean.FALSE, boolean.class);
        vertical = prop.get("vertical", Boolean.FALSE, boolean.class);
        // Missing keys give an unpowered horizontal wall with the Blue skin.
        skin = prop.get("skin", "Blue", String.class);
        zIndex = powered ? 2 : 1;
    }

    @Override
    public void syncView() {
        super.syncView();
        updateWiring();
        if (powered) {
            setAnimation("electric-wall/on");
        } else {
            setAnimation("electric-wall/off");
        }
        if (!vertical) {
            // Only horizontal walls get a rotation; vertical walls keep the default.
            setRotationValue(-90);
        }
    }

    @Override
    public void copyFrom(BattleActor src) {
        super.copyFrom(src);
        ElectricWall other = (ElectricWall) src;
        powered = other.powered;
        skin = other.skin;
        vertical = other.vertical;
    }

    @Override
    public void reset() {
        super.reset();
        powered = false;
        vertical = false;
        skin = null;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (powered) {
            stage.putSound(this, "sfx_laze_shoot_loop", 0.2f);
        }
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public void updateView(float delta) {
        ((SpineActor) getView()).setKey(skin);
        super.updateView(delta);
    }

    @Override
    public StateActor createCopy() {
        return new ElectricWall();
    }
}
