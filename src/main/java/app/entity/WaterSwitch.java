/*
 * Acts as a checkpoint. The first time the player stands on it, it records the state of its linked
 * StateActors and, optionally, the ground map; restoreGrid later moves the player back and puts
 * all of that back. syncView resolves stateIds into targets and pairs each with a blank copy from
 * createCopy. The applied flag limits recording to once until reset. MazeController calls
 * restoreGrid when its checks fail.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;

import app.ui2.BaseActorGroup;
import app.util.StringUtils;

public class WaterSwitch extends StateActor {
    private int[] stateIds;
    private boolean restoreWater;
    /**
     * Allocated as cols by rows in syncView only when restoreWater is set, and indexed
     * [column][row] like groundMap.
     */
    private int[][] savedGrid;
    /**
     * snapshots and targets are parallel lists: entry i of snapshots holds the stored state of
     * entry i of targets.
     */
    private Array snapshots = new Array();
    private Array targets = new Array();
    private boolean applied = false;

    // Stores the current state of the targets and, if enabled, of the water grid.
    private void applySnapshots() {
        int index;
        for(index = 0; index < this.snapshots.size; ++index) {
            ((StateActor)this.snapshots.get(index)).copyFrom((BattleActor)this.targets.get(index));
        }

        if (this.restoreWater && this.savedGrid != null) {
            for(int c = 0; c < this.stage.cols; ++c) {
                for(index = 0; index < this.stage.rows; ++index) {
                    this.savedGrid[c][index] = this.stage.state.groundMap[c][index];
                }
            }
        }

    }

    // Puts the player back on this switch and brings back the stored states.
    public void restoreGrid() {
        // Keeping the player's offset from the scroll position moves the camera with the teleport.
        // A player at (300, 200) with scroll (100, 50) gives an offset of (200, 150), so a switch
        // at (800, 400) sets the camera to (600, 250).
        float offsetX = this.stage.player.getPosX() - this.stage.getScrollX();
        float offsetY = this.stage.player.getPosY() - this.stage.getScrollY();
        this.stage.cameraController.setCameraPosition(this.getPosX() - offsetX, this.getPosY() - offsetY);
        this.stage.player.setPosition(this.getPosX(), this.getPosY());
        this.stage.player.setCell(this.cellX, this.cellY);

        for(int c = 0; c < this.snapshots.size; ++c) {
            ((StateActor)this.targets.get(c)).replaceWith((BattleActor)this.snapshots.get(c));
        }

        if (this.restoreWater && this.savedGrid != null && this.restoreWater && this.savedGrid != null) {
            for(int c = 0; c < this.stage.cols; ++c) {
                for(int r = 0; r < this.stage.rows; ++r) {
                    this.stage.state.groundMap[c][r] = this.savedGrid[c][r];
                }
            }

            // The dirty flag is raised only when the ground map was rewritten.
            this.stage.state.dirty = true;
        }

    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        this.stateIds = StringUtils.parseInts(props.get("stateIds", null, String.class));
        this.restoreWater = props.get("restoreWater", false, Boolean.class);
    }

    @Override
    public void syncView() {
        super.syncView();
        if (this.stateIds != null) {
            int[] ids = this.stateIds;
            int i = 0;

            for(int len = ids.length; i < len; ++i) {
                int id = ids[i];
                BattleActor ba = this.stage.getEntityById(id);
                // Only StateActors are kept, because recording and restoring use createCopy,
                // copyFrom and replaceWith.
                if (ba != null && ba instanceof StateActor) {
                    StateActor target = (StateActor)ba;
                    this.targets.add(target);
                    // The copy stays blank until applySnapshots fills it with the target's fields.
                    this.snapshots.add(target.createCopy());
                }
            }
        }

        if (this.restoreWater) {
            this.savedGrid = new int[this.stage.cols][this.stage.rows];
        }

    }

    @Override
    public void copyFrom(BattleActor b) {
        super.copyFrom(b);
        WaterSwitch other = (WaterSwitch)b;
        this.applied = other.applied;
        this.snapshots.clear();
        // The lists are refilled with the same snapshot and target objects, and savedGrid is
        // shared by reference, so both switches read and write one set of stored states.
        this.snapshots.addAll(other.snapshots);
        this.targets.clear();
        this.targets.addAll(other.targets);
        this.restoreWater = other.restoreWater;
        this.savedGrid = other.savedGrid;
    }

    @Override
    protected BaseActorGroup createView() {
        return null;
    }

    @Override
    public void reset() {
        super.reset();
        this.applied = false;
        this.snapshots.clear();
        this.targets.clear();
        this.restoreWater = false;
        this.savedGrid = null;
    }

    @Override
    public void updateAnimation(float dt) {
        super.updateAnimation(dt);
        // Recording happens once; later visits find applied set and keep the first snapshot, so
        // restoreGrid returns to the state at first arrival until reset clears the flag.
        if (!this.applied && this.stage.isPlayerEntity(this) && !this.stage.player.hidden) {
            this.applied = true;
            this.applySnapshots();
        }

    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public StateActor createCopy() {
        return new WaterSwitch();
    }
}
