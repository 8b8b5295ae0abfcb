/*
 * Controls a torch that lights once, when the stage reports flag 131072 on the cell directly below
 * it. Lighting awards experience and plays a transition followed by the looping lit animation.
 * From then on, every frame the player stands in that cell below, the torch plays the fire hit
 * effect on the player.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class Torch extends StateActor {

    private boolean lighted;

    public boolean isLighted() {
        return lighted;
    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        // Boolean.TYPE is the same class as boolean.class, so this reads the property the same way
        // the other entities do.
        lighted = props.get("lighted", Boolean.FALSE, Boolean.TYPE);
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation(lighted ? "torch/lighted" : "torch/unlight");
        // Category bits are set on every syncView, not in reset as the other entities here do.
        setCategoryBits(3461185);
    }

    @Override
    public void copyFrom(BattleActor entity) {
        super.copyFrom(entity);
        lighted = ((Torch) entity).lighted;
    }

    @Override
    public void reset() {
        super.reset();
        lighted = false;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);

        if (!lighted) {
            // The check stops once the torch is lit, so it lights and awards experience only once
            // per reset.
            if (stage.hasFlagAt(cellX, cellY + 1, 131072)) {
                // light up
                lighted = true;
                stage.addExp("expTorchOn");
                setAnimationClearing("torch/to_lighted", false, false);
                queueAnimation("torch/lighted", false, true);
            }
        } else {
            // check player position
            if (stage.isPlayerCell(cellX, cellY + 1)) {
                // Called on every frame the player stays in the cell below, with this torch passed
                // as the source.
                stage.player.playHitEffect("energyFireTorch", true, false, this);
            }
        }
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public StateActor createCopy() {
        return new Torch();
    }
}
