/*
 * Gate whose eye shows blue or red to match stage.isUpdateFlag(). When the flag changes,
 * updateAnimation plays the closing animation of the old colour, queues the new idle and marks the
 * gate inactive until an animation finishes. While active, weapon use or linking asks the stage to
 * toggle, and canUseWeapon also needs stage.isPlayerClearOfGates().
 */
package app.entity;

public class ColorGate extends StateActor {
    private boolean blue, active;

    @Override
    protected boolean onWeapon(int id) {
        if (active) {
            stage.requestToggle();
            // Returning true reports the weapon as handled; an inactive gate returns false and
            // requests nothing.
            return true;
        }
        return false;
    }

    @Override
    public void onLinked(BattleActor actor) {
        super.onLinked(actor);
        if (active) {
            stage.requestToggle();
        }
    }

    @Override
    public void finishAnimation(String track) {
        super.finishAnimation(track);
        // Any finished track re-enables the gate, which ends the inactive window opened by a
        // colour change.
        active = true;
    }

    @Override
    public void syncView() {
        super.syncView();
        active = true;
        // Taking the current flag here means the gate starts without a closing animation.
        blue = stage.isUpdateFlag();
        if (blue) {
            setAnimation("gate5/eye_blue_idle");
        } else {
            setAnimation("gate5/eye_red_idle");
        }
    }

    @Override
    public void copyFrom(BattleActor src) {
        super.copyFrom(src);
        ColorGate other = (ColorGate) src;
        blue = other.blue;
        active = other.active;
    }

    @Override
    public void reset() {
        super.reset();
        blue = false;
        setCategoryBits(0x35D041);
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (blue != stage.isUpdateFlag()) {
            blue = stage.isUpdateFlag();
            active = false;
            if (blue) {
                setAnimationClearing("gate5/eye_red_close", false, false);
                queueAnimation("gate5/eye_blue_idle", false, true);
            } else {
                setAnimationClearing("gate5/eye_blue_close", false, false);
                queueAnimation("gate5/eye_red_idle", false, true);
            }
        }
    }

    @Override
    public boolean canUseWeapon(int id) {
        if (active) {
            return stage.isPlayerClearOfGates();
        }
        return false;
    }

    @Override
    public StateActor createCopy() {
        return new ColorGate();
    }
}
