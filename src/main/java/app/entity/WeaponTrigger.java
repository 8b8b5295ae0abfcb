/*
 * Shows a ThinkBubble for a weapon while a target makes that weapon usable, and removes the
 * trigger when that stops holding. The target is the cell at offsetX3, offsetY3 from the trigger,
 * or the water above for the dive code. attachTo decides once whether to show the bubble, hide it
 * or finish; after that, while active, updateAnimation rechecks the condition each frame. The
 * weapon code comes from the map's weapon string. The trigger adds itself to
 * stage.state.otherEntities in syncView and removes itself when destroyed.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import app.ui2.ThinkBubble;
import com.badlogic.gdx.maps.MapProperties;

public class WeaponTrigger extends StateActor {
    public int weapon, offsetX3, offsetY3;
    private boolean active;
    private ThinkBubble hud;

    /**
     * Codes 1, 2 and 5 trigger on any entity at the target cell, and hide and finish when it is
     * empty. Code 3 triggers only on a FreezableActor or LaserBox, and hides without finishing
     * when the cell is empty. Code 4 triggers on water above while hasTool(8) is false, and hides
     * and finishes once it is true.
     */
    public void attachTo(ThinkBubble treasure) {
        boolean trigger = false;
        boolean hide = false;
        boolean erase = false;
        int w = weapon;

        if (weapon == 1 || weapon == 2 || weapon == 5) {
            BattleActor actor = stage.getEntityAt(cellX + offsetX3, cellY + offsetY3);
            if (actor != null) {
                trigger = true;
            } else {
                hide = true;
                erase = true;
            }
        } else if (weapon == 3) {
            BattleActor actor = stage.getEntityAt(cellX + offsetX3, cellY + offsetY3);
            if (actor != null) {
                if (actor instanceof FreezableActor) {
                    trigger = true;

                    // A frozen target shows the bubble for code 1 instead of 3; any other entity
                    // kind leaves the bubble untouched.
                    if (((FreezableActor) actor).isFrozen()) w = 1;
                } else if (actor instanceof LaserBox) {
                    trigger = true;
                }
            } else {
                trigger = false;
                hide = true;
            }
        } else if (weapon == 4) {
            if (stage.hasWaterAbove(cellX, cellY - 1) && !stage.hasTool(8)) trigger = true;

            erase = stage.hasTool(8);
            hide = erase;
        }

        if (trigger) {
            active = true;
            hud = treasure;

            treasure.setTreasure(w);
            // The bubble is kept in hud so that updateAnimation can hide it when the condition
            // ends.
            stage.root.addActor(treasure);
        } else {
            if (hide) treasure.hide();
            if (erase) finish();
        }
    }

    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);

        offsetX3 = properties.get("offsetX", 0, int.class);
        offsetY3 = properties.get("offsetY", 0, int.class);

        // A missing or unknown value leaves weapon at 0, for which attachTo neither shows nor
        // hides anything.
        String kind = properties.get("weapon", null, String.class);
        if ("hammer".equals(kind)) weapon = 1;
        else if ("hook".equals(kind)) weapon = 2;
        else if ("freeze".equals(kind)) weapon = 3;
        else if ("dive".equals(kind)) weapon = 4;
        else if ("block".equals(kind)) weapon = 5;
    }

    public void syncView() {
        super.syncView();

        stage.state.otherEntities.add(this);
    }

    protected void onDestroyed() {
        super.onDestroyed();

        stage.state.otherEntities.removeValue(this, true);
    }

    public void copyFrom(BattleActor other) {
        super.copyFrom(other);

        WeaponTrigger e = (WeaponTrigger)other;
        weapon = e.weapon;
        offsetX3 = e.offsetX3;
        offsetY3 = e.offsetY3;
        active = e.active;
    }

    public int getKind() { return 3; }
    public StateActor createCopy() { return new WeaponTrigger(); }
    protected BaseActorGroup createView() { return null; }

    public void reset() {
        super.reset();

        weapon = 0;
        offsetX3 = 0;
        offsetY3 = 0;
        active = false;
        hud = null;
    }

    public void updateAnimation(float delta) {
        super.updateAnimation(delta);

        // Code 3 has no per-frame check, so once shown its bubble stays until something else
        // removes it.
        if (!active) return;

        if (weapon == 1 || weapon == 2 || weapon == 5) {
            BattleActor actor = stage.getEntityAt(cellX + offsetX3, cellY + offsetY3);
            if (actor == null) {
                finish();

                if (hud != null) hud.hide();
            }
        } else if (weapon == 4) {
            if (!stage.hasWaterAbove(cellX, cellY - 1) || stage.hasTool(8)) {
                finish();
                if (hud != null) hud.hide();
            }
        }
    }
}
