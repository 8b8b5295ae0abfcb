/*
 * Runs a fire-breathing head. It idles for idleTime seconds, then opens its mouth, loops an attack
 * animation and spawns a fire effect three tiles wide in front of itself. While it is firing,
 * animation events turn a flag on and off for each of the three cells ahead, and updateAnimation
 * hits the player when the player stands in a cell whose flag is on. The spawned effect has this
 * head as its listener, so removing the effect calls onRemoved, which closes the mouth and puts
 * the head back in the idle countdown. copyFrom duplicates this state, and write and read save and
 * restore it under keys that start with hf.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Event;

public class HeadFire extends StateActor implements AttachedObject.Listener {
    private float idleTime;
    private boolean faceLeft, idle, firing;
    private int fireZIndex;
    private float counter;
    private boolean[] fireActive = new boolean[3];

    /**
     * Resets counter so that it now measures time spent firing rather than idling.
     */
    private void shootFire() {
        counter = 0;
        idle = false;
        firing = true;
        setAnimationClearing("head-fire/open-mouth", !faceLeft, false);
        queueAnimation("head-fire/attack", !faceLeft, true);

        // The effect starts one tile to the right when facing right, or three tiles to the left
        // when facing left, so it covers the three cells beside the mouth either way; with
        // tileWidth 32 and posX 100 facing left, x is 4.
        stage.spawnEffectAt(getLayer(), fireZIndex, "head-fire/fire-fx", faceLeft,
                getPosX() + (!faceLeft? stage.tileWidth:-stage.tileWidth*3), getPosY(),
                stage.tileWidth * 3, stage.tileHeight)
                .setListener(this);

    }

    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);
        faceLeft = properties.get("faceLeft", false, boolean.class);
        idleTime = properties.get("idleTime", 1f, float.class);
        // Defaults to the head's own zIndex, so the fire draws at the same depth unless the map
        // overrides it.
        fireZIndex = properties.get("fireZIndex", zIndex, int.class);
    }

    public void syncView() {
        super.syncView();

        setAnimationClearing("head-fire/idle", !faceLeft, true);
        idle = true;
    }

    @Override
    public void onRemoved(AttachedObject object) {
        idle = true;
        firing = false;
        counter = 0;
        setAnimationClearing("head-fire/close-mouth", !faceLeft, false);
        queueAnimation("head-fire/idle", !faceLeft, true);
    }

    public void copyFrom(BattleActor other) {
        super.copyFrom(other);

        HeadFire e = (HeadFire)other;
        faceLeft = e.faceLeft;
        counter = e.counter;
        idle = e.idle;
        idleTime = e.idleTime;
        fireZIndex = e.fireZIndex;

        firing = e.firing;
        for (int i = 0; i < 3; i++)
            fireActive[i] = e.fireActive[i];
    }

    /**
     * The event's int value indexes fireActive directly, so the animation must send 0, 1 or 2.
     */
    public void onAnimationEvent(BattleActor targetActor, Event event) {
        String key = event.getData().getName();
        if ("fire-end".equals(key)) {
            fireActive[event.getInt()] = false;
        } else if ("fire-start".equals(key)) {
            fireActive[event.getInt()] = true;
        }
    }

    public void read(Json json, JsonValue data) {
        super.read(json, data);
        faceLeft = json.readValue("hf.faceLeft", boolean.class, false, data);
        counter = json.readValue("hf.counter", float.class, 0f, data);
        idle = json.readValue("hf.idle", boolean.class, false, data);
        idleTime = json.readValue("hf.idleTime", float.class, 0f, data);
        fireZIndex = json.readValue("hf.fireZIndex", int.class, 0, data);
        firing = json.readValue("hf.firing", boolean.class, false, data);
        fireActive = json.readValue("hf.fireActive", boolean[].class, new boolean[3], data);
    }

    public void reset() {
        super.reset();

        faceLeft = false;
        counter = 0f;
        idle = false;
        firing = false;
        fireZIndex = 0;
        for (int i = 0; i < fireActive.length; i++)
            fireActive[i] = false;

        setCategoryBits(3461185);
    }

    public void updateAnimation(float delta) {
        super.updateAnimation(delta);

        if (idle) {
            // The counter only advances while idle; once it reaches idleTime, shootFire runs and
            // clears idle, so firing starts a single time per cycle.
            if ((counter += delta) >= idleTime) shootFire();
        } else if (firing) {
            counter += delta;

            // check the three cells in front of the mouth
            int dx = faceLeft? -1:1;
            for (int i = 0; i < 3; i++) {
                if (fireActive[i]) {
                    // Cell i+1 steps along the facing direction; facing right from cellX 5, flags
                    // 0, 1 and 2 map to cells 6, 7 and 8.
                    int tx = cellX + (i+1) * dx;
                    if (stage.isSameCell(stage.player, tx, cellY))
                        stage.player.playHitEffect("energyHeadFire", true, false, this);
                }
            }
        }
    }

    public void write(Json json) {
        super.write(json);

        json.writeValue("hf.faceLeft", faceLeft);
        json.writeValue("hf.counter", counter);
        json.writeValue("hf.idle", idle);
        json.writeValue("hf.idleTime", idleTime);
        json.writeValue("hf.fireZIndex", fireZIndex);

        json.writeValue("hf.firing", firing);
        json.writeValue("hf.fireActive", fireActive);
    }

    public StateActor createCopy() { return new HeadFire(); }
}
