/*
 * Falling ice spike built on SlideMover: it moves straight down at the map velocity and leaves an
 * effect where its slide ends.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class IceSpike extends SlideMover {
    @Override
    protected void onSlideEnd(boolean forced) {
        spawnAt("effect/enemy_dye", 0, 0);
    }

    @Override
    public void loadFromMapProperties(MapProperties prop) {
        super.loadFromMapProperties(prop);
        setPushEffect("energyIceSpike");
        // The default velocity 5 becomes a vertical speed of -5 * 72 = -360.
        setSpeed(0, -prop.get("velocity", 5f, float.class) * 72);
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation("spike-ice/fall");
        setHitMask(0x100000);
    }

    @Override
    public StateActor createCopy() {
        return new IceSpike();
    }
}
