/*
 * Drives a set of linked electric walls from a two-state switch that flips whenever a mummy, or a
 * stunnable enemy that is not stunned, newly steps onto its cell. syncView turns the wall ids read
 * from map properties into linkedTiles and sets each wall's power from on. toggle plays the
 * transition animation and pushes the new state to every linked wall. updateAnimation compares the
 * current occupant with the previous frame, so the switch flips once per arrival. copyFrom and
 * reset carry over or clear this state.
 */
package app.entity;

import app.util.StringUtils;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;

public class ElectricSwitch extends StateActor {

    /**
     * Entity ids of the walls to link, read from the "walls" property; null after reset, in which
     * case syncView links nothing.
     */
    private int[] walls;
    private boolean on;
    /**
     * Whether a qualifying actor stood on the cell at the last check; updateAnimation compares
     * against it to catch only the moment of arrival.
     */
    private boolean powered;
    /**
     * Filled in syncView; copyFrom copies the wall references, so the copy drives the same wall
     * objects.
     */
    private Array<ElectricWall> linkedTiles = new Array<ElectricWall>();

    /**
     * Plays the one-shot transition, then queues the looping rest animation for the new state,
     * flips on, and sets every linked wall to match.
     */
    private void toggle() {
        if (on) {
            setAnimationClearing("switch-electric/turn-off", false, false);
            queueAnimation("switch-electric/off", false, true);
        } else {
            setAnimationClearing("switch-electric/turn-on", false, false);
            queueAnimation("switch-electric/on", false, true);
        }
        on = !on;
        for (ElectricWall t : linkedTiles) {
            t.setPowered(on);
        }
    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        on = props.get("on", Boolean.FALSE, boolean.class);
        walls = StringUtils.parseInts(props.get("walls", null, String.class));
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Each onInit call flips the state once, so the switch ends up opposite to the value
        // loaded from the "on" property.
        toggle();
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation(on ? "switch-electric/on" : "switch-electric/off");
        if (walls != null) {
            for (int id : walls) {
                // The cast assumes every id names an ElectricWall; ids with no entity return null
                // and are skipped.
                ElectricWall b = (ElectricWall) stage.getEntityById(id);
                if (b != null) {
                    b.setSkin("Yellow");
                    linkedTiles.add(b);
                    b.setPowered(on);
                }
            }
        }
        // Seeding powered here means a mummy already on the switch at sync time does not count as
        // a new arrival on the first update; only Mummy is checked here, while updateAnimation
        // also counts stunnable enemies.
        BattleActor o = stage.getEntityAt(cellX, cellY);
        if (o != null && o instanceof Mummy) {
            powered = true;
        }
    }

    @Override
    public void copyFrom(BattleActor entity) {
        super.copyFrom(entity);
        walls = ((ElectricSwitch) entity).walls;
        on = ((ElectricSwitch) entity).on;
        linkedTiles.clear();
        linkedTiles.addAll(((ElectricSwitch) entity).linkedTiles);
        powered = ((ElectricSwitch) entity).powered;
    }

    @Override
    public void reset() {
        super.reset();
        walls = null;
        on = false;
        linkedTiles.clear();
        powered = false;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        boolean wasPowered = powered;
        BattleActor o = stage.getEntityAt(cellX, cellY);
        // For example, a stunned StunnableEnemy gives false, and when it recovers the value turns
        // true and the switch flips.
        powered = o != null && (o instanceof Mummy || (o instanceof StunnableEnemy && !((StunnableEnemy) o).isStunned()));
        if (powered != wasPowered) {
            // toggle only when something newly stands on the switch
            if (powered) {
                toggle();
            }
        }
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public StateActor createCopy() {
        return new ElectricSwitch();
    }
}
