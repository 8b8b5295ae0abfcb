/*
 * Fires a linked set of bow traps while stage.isPlayerCell reports the player on this actor's
 * cell, then stops. The "archers" map property is read at load as comma-separated ids. In syncView
 * those ids are resolved to BowTrap entities, which must already exist by then. While active,
 * every bow that isn't destroyed is triggered on each animation update.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;

public class ArcherTrapGroup extends StateActor {
    private int[] archerIds;
    private Array bows = new Array();
    private boolean active;

    @Override
    public void loadFromMapProperties(MapProperties data) {
        super.loadFromMapProperties(data);
        String ids = data.get("archers", "", String.class).trim();
        if (ids.length() > 0) {
            String[] readIds = ids.split(",");
            if (readIds != null && readIds.length > 0) {
                archerIds = new int[readIds.length];
                for (int i = 0; i < archerIds.length; i++) {
                    // Only the whole string is trimmed, so an entry with spaces such as "3, 4"
                    // makes parseInt throw.
                    archerIds[i] = Integer.parseInt(readIds[i]);
                }
            }
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        active = true;
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation("map4/bow/TrapSymbol");
        if (archerIds != null) {
            for (int id : archerIds) {
                // Ids that resolve to nothing are skipped, but an id naming an entity that isn't a
                // BowTrap fails the cast.
                BowTrap archer = (BowTrap) stage.getEntityById(id);
                if (archer != null) {
                    bows.add(archer);
                }
            }
        }
    }

    @Override
    public void copyFrom(BattleActor actor) {
        super.copyFrom(actor);
        ArcherTrapGroup o = (ArcherTrapGroup) actor;
        active = o.active;
        bows.clear();
        // The bow references are shared with the source group, so both groups trigger the same
        // bows.
        bows.addAll(o.bows);
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public StateActor createCopy() {
        return new ArcherTrapGroup();
    }

    @Override
    public void reset() {
        super.reset();
        bows.clear();
        archerIds = null;
        active = false;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (active) {
            for (Object o : bows) {
                BowTrap bow = ((BowTrap) o);
                if (!bow.isDestroyed()) {
                    bow.trigger();
                }
            }
            // The check comes after triggering, so the first update after onInit fires the bows
            // wherever the player is. Once active is cleared, only onInit or copyFrom set it
            // again.
            if (!stage.isPlayerCell(cellX, cellY)) {
                active = false;
            }
        }
    }
}
