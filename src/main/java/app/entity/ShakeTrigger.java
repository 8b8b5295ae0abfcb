/*
 * Acts as a one-shot camera trigger that fires once the player's centre point enters its
 * rectangle. With shake set, it makes the camera follow it after shakeDuration and may start dust;
 * without shake, it unlocks the camera and stops dust. Either way it then finishes, so it fires at
 * most once.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class ShakeTrigger extends BattleActor {
    private boolean shake;
    private float shakeDuration;
    private int dustType;

    public ShakeTrigger() {
        this.shake = false;
    }

    @Override
    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);

        this.shake = properties.get("shake", false, boolean.class);
        this.shakeDuration = properties.get("shakeDuration", 0f, float.class);
        // -1 means no dust; that value skips setDustType.
        this.dustType = properties.get("dustType", -1, int.class);
    }

    @Override
    public void copyFrom(BattleActor other) {
        super.copyFrom(other);
        ShakeTrigger obj = (ShakeTrigger)other;

        this.shake = obj.shake;
        this.shakeDuration= obj.shakeDuration;
        this.dustType = obj.dustType;
    }

    @Override
    public void reset() {
        super.reset();
        shake = false;
        shakeDuration = 0;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);

        if (isInside(getPosX(), getPosY(), getWidth(), getHeight())) {
            if (shake) {
                stage.cameraController.followWithDelay(this, shakeDuration);
                if (dustType != -1) {
                    // The dust duration is shakeDuration + 1 when positive, for example 2 gives 3;
                    // a zero duration passes -1.
                    stage.cameraController.setDustType((shakeDuration > 0) ? shakeDuration + 1 : -1, dustType);
                }
            }
            else {
                stage.cameraController.unlock();
                stage.cameraController.stopDust();
            }

            finish();
        }
    }

    @Override
    public int getKind() {
        return 1;
    }

    /**
     * Tests the player's centre, which is the position plus half a tile on each axis; lower edges
     * are inclusive and upper edges exclusive.
     */
    public boolean isInside(float px, float py, float width, float height) {
        BattleActor chara = stage.player;

        float cx = chara.getPosX() + stage.tileWidth / 2;
        float cy = chara.getPosY() + stage.tileHeight / 2;

        return cx >= px && cy >= py && cx < px + width && cy < py + height;
    }
}
