/*
 * Holds the actors a GroupObject spawns into its Level and can roll them back to a snapshot.
 * backup records the live list in retained and calls enterState on each actor. update removes
 * every live actor from the level and its view, pools those not in the snapshot, then makes the
 * snapshot the live list again and calls updateState on each. setLevel must be called before
 * spawn, remove, update or removeAll.
 */
package app.entity;

import app.world.Animator;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class ObjectGroup {
    private Level level;
    private Array objects = new Array();
    private Array retained = new Array();

    public void removeAll() {
        Iterator it = objects.iterator();
        while (it.hasNext()) {
            StateActor obj = (StateActor) it.next();
            level.removeEntity(obj);
            obj.getView().remove();
        }
        objects.clear();
        retained.clear();
    }

    public int count() {
        return objects.size;
    }

    public StateActor spawn(int kind, float cx, float cy, float cellWidth, float cellHeight, Animator mirror, MapProperties prop) {
        StateActor obj = (StateActor) level.spawnEntity(kind, cx, cy, cellWidth, cellHeight, mirror, prop);
        if (obj != null) {
            obj.setListener(this);
            objects.add(obj);
        }
        return obj;
    }

    public void remove(StateActor obj) {
        objects.removeValue(obj, true);
        // Snapshot members stay out of the pool because update brings them back.
        if (!retained.contains(obj, true)) {
            level.pool.release(obj);
        }
    }

    public void clear() {
        objects.clear();
        retained.clear();
    }

    public void update() {
        Iterator it = objects.iterator();
        while (it.hasNext()) {
            StateActor obj = (StateActor) it.next();
            level.removeEntity(obj);
            obj.getView().remove();
            // E.g. spawn A, backup, spawn B, then update: both leave the level, only B is pooled,
            // and A alone is live again.
            if (!retained.contains(obj, true)) {
                level.pool.release(obj);
            }
        }
        objects.clear();
        objects.addAll(retained);
        it = objects.iterator();
        while (it.hasNext()) {
            StateActor obj = (StateActor) it.next();
            obj.updateState();
        }
    }

    public void backup() {
        retained.clear();
        retained.addAll(objects);
        Iterator it = objects.iterator();
        while (it.hasNext()) {
            StateActor obj = (StateActor) it.next();
            obj.enterState();
        }
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}
