/*
 * A wall bow that appears, shoots one arrow per shot animation, and hides again after two seconds
 * without a trigger. bowState runs 0 hidden, 1 appearing, 2 shooting, 5 waiting after a shot, 4
 * hiding. Animation ends and the "shoot" animation event advance it. trigger() both starts the
 * cycle and resets the idle timer, so a caller that triggers every frame keeps the bow out.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class BowTrap extends GroupObject {
    private int direction;
    private float arrowSpeed;
    private int bowState;
    private float stateTimer;
    private MapProperties arrowProps = new MapProperties();

    /**
     * Each arrow is 64 by 12 when horizontal or 12 by 64 when vertical, centred across the cell,
     * with its leading end 20 units past the cell edge it flies toward. With 72-unit tiles, a left
     * arrow at cellX 5 starts at x 340 with a y offset of 30.
     */
    private void fireArrow() {
        float ax = 0.0f, ay = 0.0f, aw = 0.0f, ah = 0.0f;
        float vx = 0.0f, vy = 0.0f;
        switch (direction) {
            case 0: {
                ax = cellX * stage.tileWidth - 20;
                ay = cellY * stage.tileHeight + (stage.tileHeight - 12) / 2.0f;
                vx = -arrowSpeed;
                vy = 0;
                aw = 64;
                ah = 12;
                break;
            }
            case 1: {
                ax = cellX * stage.tileWidth + stage.tileWidth + 20 - 64;
                ay = cellY * stage.tileHeight + (stage.tileHeight - 12) / 2.0f;
                vx = arrowSpeed;
                vy = 0;
                aw = 64;
                ah = 12;
                break;
            }
            case 2: {
                // Direction 2 moves toward positive y, and the arrow's far end sits 20 beyond the
                // cell's high-y edge.
                ay = cellY * stage.tileHeight + stage.tileHeight + 20 - 64;
                ax = cellX * stage.tileWidth + (stage.tileWidth - 12) / 2.0f;
                vx = 0.0f;
                vy = arrowSpeed;
                aw = 12;
                ah = 64;
                break;
            }
            case 3: {
                ay = cellY * stage.tileHeight - 20;
                ax = cellX * stage.tileWidth + (stage.tileWidth - 12) / 2.0f;
                vx = 0.0f;
                vy = -arrowSpeed;
                aw = 12;
                ah = 64;
                break;
            }
        }
        // arrowProps is one map reused for every arrow, so each shot overwrites the velocity
        // before spawning.
        arrowProps.put("velocityX", vx);
        arrowProps.put("velocityY", vy);
        arrowProps.put("atlases", "data/graphics/map4.atlas");
        arrowProps.put("animationHorizontal", "map4/bow/Arrow");
        arrowProps.put("animationUp", "map4/bow/ArrowUp");
        arrowProps.put("animationDown", "map4/bow/ArrowDown");
        VelocityMover arrow = (VelocityMover) spawn(-1, ax, ay, aw, ah, getLayer(), arrowProps);
        arrow.setPushEffect("energyBow");
        // State 5 starts the two-second countdown to hiding in updateAnimation.
        setBowState(5);
    }

    private void setBowState(int s) {
        bowState = s;
        switch (bowState) {
            case 0: {
                setAnimationClearing("bow/in-wall", false, true);
                break;
            }
            case 1: {
                setAnimationClearing("bow/appear", false, false);
                break;
            }
            // after-shoot is queued to loop once the shot animation ends; the arrow itself comes
            // from the "shoot" event.
            case 2:
                setAnimationClearing("bow/shoot", false, false);
                queueAnimation("bow/after-shoot", false, true);
                break;
            case 4: {
                setAnimationClearing("bow/disappear", false, false);
                break;
            }
        }
    }

    public void trigger() {
        stateTimer = 0;
        switch (bowState) {
            case 0: {
                setBowState(1);
                break;
            }
            case 5: {
                // A waiting bow fires again only when getGroup().count() is zero. Otherwise, and
                // in states 1, 2 and 4, a trigger only restarts the idle timer.
                if (this.getGroup().count() == 0) {
                    setBowState(2);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void loadFromMapProperties(MapProperties data) {
        super.loadFromMapProperties(data);
        this.arrowProps.put("updateBound", 99999);
        this.arrowProps.put("zIndex", this.zIndex + 1);
        this.arrowProps.put("name", "dart-bullet");
        // Map velocity is scaled by 72, so the default 6 gives an arrow speed of 432; unrecognised
        // direction strings fall back to left.
        arrowSpeed = data.get("velocity", 6.0f, float.class) * 72;
        String dire = data.get("direction", "left", String.class);
        if ("right".equalsIgnoreCase(dire)) {
            direction = 1;
        } else if ("up".equalsIgnoreCase(dire)) {
            direction = 2;
        } else if ("down".equalsIgnoreCase(dire)) {
            direction = 3;
        } else {
            direction = 0;
        }
    }

    @Override
    public void finishAnimation(String animation) {
        super.finishAnimation(animation);
        if ("bow/appear".equals(animation)) {
            // Appearing leads straight into a shot, and hiding returns the bow to the idle in-wall
            // loop.
            setBowState(2);
        } else if ("bow/disappear".equals(animation)) {
            setBowState(0);
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        setBowState(0);
        // The sprite is rotated to match the firing direction: left 0, right 180, up 270, down 90.
        switch (direction) {
            case 0: {
                this.setRotationValue(0);
                break;
            }
            case 1: {
                this.setRotationValue(180);
                break;
            }
            case 2: {
                this.setRotationValue(270);
                break;
            }
            case 3: {
                this.setRotationValue(90);
                break;
            }
        }
    }

    @Override
    public void copyFrom(BattleActor actor) {
        super.copyFrom(actor);
        BowTrap o = (BowTrap) actor;
        direction = o.direction;
        bowState = o.bowState;
        stateTimer = o.stateTimer;
        arrowSpeed = o.arrowSpeed;
    }

    @Override
    public void onEvent(com.esotericsoftware.spine.Event event) {
        super.onEvent(event);
        String key = event.getData().getName();
        if ("shoot".equals(key)) {
            fireArrow();
        }
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public StateActor createCopy() {
        return new BowTrap();
    }

    @Override
    public void reset() {
        super.reset();
        bowState = 0;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (bowState == 5) {
            // Triggers reset stateTimer, so the bow hides only after two seconds with no trigger.
            if ((stateTimer += delta) >= 2.0f) {
                setBowState(4);
            }
        }
    }
}
