/*
 * Moves an enemy at a constant velocity set from map properties and picks a horizontal, up or down
 * animation from that velocity. When a slide ends, it snaps to its cell, plays an impact sound and
 * spawns an effect. It finishes once it is off screen and already past the stage centre in its
 * direction of travel.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class VelocityMover extends SlideMover {
    private boolean facingLeft;
    private String animHorizontal, animUp, animDown;

    @Override
    protected void onSlideEnd(boolean nearlocked) {
        // Snaps the pixel position to the current cell's origin, removing any leftover offset from
        // the slide.
        setPosition(cellX * stage.tileWidth, cellY * stage.tileHeight);
        playSound("sfx_monk_impact");
        spawnAt("effect/enemy_dye", 0, 0);
    }

    @Override
    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);

        float velX = properties.get("velocityX", 0f, float.class);
        float velY = properties.get("velocityY", 0f, float.class);

         animHorizontal = properties.get("animationHorizontal", null, String.class);
         animUp = properties.get("animationUp", null, String.class);
         animDown = properties.get("animationDown", null, String.class);

        setSpeed(velX, velY);

        // Only a negative x velocity faces left; zero or positive faces right.
        if (velX < 0) {
            facingLeft = true;
        }
        else {
            facingLeft = false;
        }
    }

    @Override
    public void syncView() {
        super.syncView();

        // Any horizontal speed selects the horizontal animation. Otherwise positive y selects
        // animUp, and zero or negative y selects animDown.
        if (getSpeedX() != 0) setAnimationLooped(animHorizontal, facingLeft);
        else if (getSpeedY() > 0) setAnimationLooped(animUp, facingLeft);
        else setAnimationLooped(animDown, facingLeft);
    }

    @Override
    public void copyFrom(BattleActor other) {
        super.copyFrom(other);
        VelocityMover obj = (VelocityMover)other;
        this.facingLeft = obj.facingLeft;
    }

    @Override
    public void reset() {
        super.reset();
        // Every reset sets the hit mask to bit 15.
        setHitMask(1 << 15);
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);

        // An off-screen mover is kept while it is still approaching the centre. Example: moving
        // right with posX below the centre x returns early; only one that has passed the centre is
        // finished.
        if (!stage.isEntityOnScreen(this)) {
            float velX = getSpeedX();
            float velY = getSpeedY();
            if (velX > 0 && getPosX() < stage.getCenterX()) return;
            if (velX < 0 && getPosX() > stage.getCenterX()) return;
            if (velY < 0 && getPosY() > stage.getCenterY()) return;
            if (velY > 0 && getPosY() < stage.getCenterY()) return;

            finish();
        }
    }

    @Override
    public StateActor createCopy() {
        return new VelocityMover();
    }
}
