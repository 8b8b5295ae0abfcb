/*
 * Turns a falling tile into a player carrier: each frame it moves the player's cell and position
 * onto itself, and while the tile is at rest it times how long one of two inputs is held. Holding
 * the first input for a full second of summed delta shakes the tile and requests a pending switch
 * with false. Holding the second does the same with true, but only while
 * canAfford("energyCheckpoint") passes; otherwise the player is notified each frame instead. Laser
 * types added to the tile are also added to the player.
 */
package app.entity;

import app.ui2.SpineActor;
import com.badlogic.gdx.math.MathUtils;

public class EnergyTile extends FallingObject {

    /**
     * Not cleared when the input is released, so separate partial holds add up until the total
     * reaches 1 or reset runs.
     */
    private float timer;

    private void updateEnergy(float delta) {
        if (stage.isInputPressed(223)) {
            timer += delta;
            setShake(MathUtils.random(-2, 2), MathUtils.random(-2, 2));
            // The timer drops to 0 after each request, so holding the input for 2 seconds sends
            // two requests.
            if (timer >= 1) {
                timer = 0;
                stage.setPendingSwitch(false);
            }
        } else if (stage.isInputPressed(32)) {
            if (stage.canAfford("energyCheckpoint")) {
                timer += delta;
                setShake(MathUtils.random(-2, 2), MathUtils.random(-2, 2));
                if (timer >= 1) {
                    timer = 0;
                    stage.setPendingSwitch(true);
                }
            } else {
                stage.notifyPlayerUpdate();
            }
        }
    }

    @Override
    protected void addLaserType(BattleActor entity, int weapon) {
        super.addLaserType(entity, weapon);
        stage.player.addLaserType(entity, weapon);
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation(stage.characterSettings.energyTileAnim);
    }

    @Override
    public void reset() {
        super.reset();
        setCategoryBits(16113461);
        tint.set(0.3f, 0.3f, 0.3f, 1);
        timer = 0;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (!isInMotion()) {
            updateEnergy(delta);
        }
        // The player follows the tile even while it is in motion; only the input check waits for
        // the tile to come to rest.
        stage.player.setCell(cellX, cellY);
        stage.player.setPosition(getPosX(), getPosY());
    }

    @Override
    public void updateView(float delta) {
        ((SpineActor) getView()).setKey(stage.characterSettings.energyTileSkin);
        super.updateView(delta);
    }

    @Override
    public StateActor createCopy() {
        return new EnergyTile();
    }
}
