/*
 * Ice spike that breaks when the player stands directly below it in the same column with no
 * 0x4000-flagged tile in between, or when startBreak is called. Breaking plays a shake animation,
 * then the broken one. The Spine "fall" event marks the spike broken, clears its blocked tile and
 * spawns an actor of kind -1 through the inherited ObjectGroup, using a copy of the map properties
 * renamed to spike-ice. startBreak and startRestore take a delay, which updateAnimation counts
 * down before repeating the call with zero.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.esotericsoftware.spine.Event;

public class BreakableSpike extends GroupObject {
    private boolean shaking, broken, manualTrigger;
    private float breakDelay;
    private boolean breakPending, restorePending;
    private float restoreDelay;
    /**
     * Private copy of the map properties, refilled on each load and passed to the spawned actor.
     */
    private MapProperties properties;

    @Override
    public void updateState() {
        super.updateState();
        if (!broken) {
            stage.setBlockedTile(cellX, cellY, false);
        }
    }

    public void startBreak(float delay) {
        // Ignored while a break is already shaking, done or scheduled, so repeated triggers do not
        // restart the animation.
        if (!(shaking || broken || breakPending)) {
            if (delay == 0) {
                shaking = true;
                setAnimationClearing("spike-ice/shake", false, false);
                queueAnimation("spike-ice/broken", false, true);
            } else {
                breakDelay = delay;
                breakPending = true;
            }
        }
    }

    public void startRestore(float delay) {
        // Acts only when the spike is broken or on its way to breaking, and not when a restore is
        // already scheduled.
        if ((broken || breakPending || shaking) && !restorePending) {
            if (delay == 0) {
                shaking = false;
                broken = false;
                breakPending = false;
                breakDelay = 0;
                setAnimationClearing("spike-ice/spawn", false, false);
                queueAnimation("spike-ice/idle", false, true);
                stage.setBlockedTile(cellX, cellY, false);
            } else {
                restoreDelay = delay;
                restorePending = true;
            }
        }
    }

    @Override
    public void loadFromMapProperties(MapProperties prop) {
        super.loadFromMapProperties(prop);
        broken = prop.get("broken", Boolean.FALSE, boolean.class);
        manualTrigger = prop.get("manualTrigger", Boolean.FALSE, boolean.class);
        if (properties == null) {
            properties = new MapProperties();
        }
        properties.clear();
        properties.putAll(prop);
        properties.put("name", "spike-ice");
    }

    @Override
    public void syncView() {
        super.syncView();
        if (broken) {
            setAnimation("spike-ice/broken");
        } else {
            stage.setBlockedTile(cellX, cellY, false);
            setAnimation("spike-ice/idle");
        }
    }

    @Override
    public void copyFrom(BattleActor src) {
        super.copyFrom(src);
        BreakableSpike other = (BreakableSpike) src;
        shaking = other.shaking;
        broken = other.broken;
        manualTrigger = other.manualTrigger;
        breakDelay = other.breakDelay;
        breakPending = other.breakPending;
        restorePending = other.restorePending;
        restoreDelay = other.restoreDelay;
    }

    @Override
    public void onEvent(Event e) {
        super.onEvent(e);
        // The break takes effect only on this animation event, not when shaking starts, so the
        // tile stays blocked for the whole shake.
        if ("fall".equals(e.getData().getName())) {
            broken = true;
            stage.clearBlockedTile(cellX, cellY, false);
            spawn(-1, getPosX(), getPosY(), getWidth(), getHeight(), getLayer(), properties);
        }
    }

    @Override
    public void reset() {
        super.reset();
        shaking = broken = manualTrigger = breakPending = false;
        breakDelay = 0;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        // manualTrigger turns off the automatic check, leaving startBreak as the only way to
        // break.
        if (!(broken || shaking || manualTrigger)) {
            if (stage.isEntityOnScreen(this)) {
                BattleActor plr = stage.player;
                // A smaller cellY counts as below the spike; e.g. spike at (4,9) and player at
                // (4,5) means cells 6 to 8 are checked.
                if (plr.cellX == cellX && plr.cellY < cellY) {
                    // Break only when no blocking tile lies between the player and the spike
                    shaking = true;
                    for (int i = plr.cellY + 1; i < cellY; ++i) {
                        if (stage.hasFlagAt(cellX, i, 0x4000)) {
                            shaking = false;
                            break;
                        }
                    }
                    // shaking served only as a scratch flag for the scan; it is cleared so that
                    // startBreak's guard lets the break start.
                    if (shaking) {
                        shaking = false;
                        startBreak(0);
                    }
                }
            }
        }
        // Counts down a delayed break; e.g. startBreak(0.5) calls startBreak(0) on the first frame
        // where deltas summing to 0.5 have passed.
        if (breakPending) {
            breakDelay -= delta;
            if (breakDelay <= 0) {
                breakPending = false;
                breakDelay = 0;
                startBreak(0);
            }
        }
        if (restorePending) {
            restoreDelay -= delta;
            if (restoreDelay <= 0) {
                restoreDelay = 0;
                restorePending = false;
                startRestore(0);
            }
        }
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public StateActor createCopy() {
        return new BreakableSpike();
    }
}
