/*
 * Adds a freeze state to a falling object: weapon 4 or a type-1 laser freezes it when canFreeze is
 * set, and weapon 1 thaws it. setFrozen is the single switch and runs onFreeze or onUnfreeze only
 * on a real change. onFreeze saves zIndex and raises it to 70, and onUnfreeze restores the saved
 * value. Weapons arrive through StateActor.setWeapon, so onWeapon runs on the next
 * updateAnimation.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class FreezableActor extends FallingObject {
    public boolean canFreeze;
    private boolean frozen;
    private int beforeFreezeZ;

    public FreezableActor() {
    }

    @Override
    protected boolean onWeapon(int weaponType) {
        // Returns true only when the weapon changed the state; any other weapon type is ignored.
        if (frozen && weaponType == 1) {
            setFrozen(false);
            return true;
        }
        if (canFreeze && !frozen && weaponType == 4) {
            setFrozen(true);
            return true;
        }
        return false;
    }

    @Override
    public void loadFromMapProperties(MapProperties p) {
        super.loadFromMapProperties(p);
        canFreeze = p.get("canFreeze", false, boolean.class);
    }

    @Override
    public boolean canUseWeapon(int weaponType) {
        // Same two conditions that onWeapon acts on, so this reports exactly the weapons that
        // would change the state.
        if (frozen && weaponType == 1)
            return true;
        return canFreeze && weaponType == 4 && !frozen;
    }

    @Override
    public StateActor createCopy() {
        return new FreezableActor();
    }

    public boolean isFrozen() {
        return frozen;
    }

    protected void onUnfreeze() {
        zIndex = beforeFreezeZ;
        // The current layer is re-applied after zIndex changes, and the break effect is placed
        // just above the player.
        setLayer(getLayer());
        stage.spawnEffect(stage.player.getLayer(), stage.player.zIndex + 1, "effect/break", getPosX(), getPosY());
    }

    protected void onFreeze() {
        beforeFreezeZ = zIndex;
        zIndex = 70;
        setLayer(getLayer());
        playSound("sfx_freezes");
    }

    public void setFrozen(boolean f) {
        // Ignoring a repeat keeps a second freeze from overwriting beforeFreezeZ with 70.
        if (frozen == f) return;
        frozen = f;
        if (frozen) {
            onFreeze();
        } else {
            onUnfreeze();
        }
    }

    @Override
    public void copyFrom(BattleActor other) {
        super.copyFrom(other);
        FreezableActor pausable = (FreezableActor) other;
        canFreeze = pausable.canFreeze;
        frozen = pausable.frozen;
        beforeFreezeZ = pausable.beforeFreezeZ;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        canFreeze = json.readValue("fo2.canFreeze", boolean.class, false, jsonData);
        frozen = json.readValue("fo2.inFreeze", boolean.class, false, jsonData);
        beforeFreezeZ = json.readValue("fo2.beforeZ", int.class, 0, jsonData);
    }

    @Override
    public void reset() {
        super.reset();
        frozen = false;
        canFreeze = false;
        beforeFreezeZ = 0;
    }

    @Override
    public void updateAnimation(float dt) {
        super.updateAnimation(dt);
        // Checked every frame, so a type-1 laser freezes the actor as soon as it is present.
        if (canFreeze && !frozen && hasLaserType(1)) setFrozen(true);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("fo2.canFreeze", canFreeze);
        json.writeValue("fo2.inFreeze", frozen);
        json.writeValue("fo2.beforeZ", beforeFreezeZ);
    }
}
