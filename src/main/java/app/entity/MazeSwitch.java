/*
 * A switch that turns on at the first weapon hit. It plays a turn-on animation and then a looping
 * on animation. When the turn-on animation finishes, it finishes the MummyPack whose entity id
 * comes from the map's "maze" property. That link is looked up in syncView, so the map properties
 * must be loaded before views are synced.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import com.badlogic.gdx.maps.MapProperties;

public class MazeSwitch extends StateActor {
    private boolean switched;

    private int mazeId;

    private MummyPack linkedMaze;

    @Override
    protected boolean onWeapon(int weapon) {
        // Only the first hit changes state, so the turn-on sequence plays once and later hits go
        // straight to the base handler.
        if (!this.switched) {
            this.switched = true;
            this.setAnimationClearing("switch-maze/turn-on", false, false);
            this.queueAnimation("switch-maze/on", false, true);
        }
        return super.onWeapon(weapon);
    }

    @Override
    public void loadFromMapProperties(MapProperties mapProperties) {
        super.loadFromMapProperties(mapProperties);
        this.mazeId = mapProperties.get("maze", 0, Integer.TYPE);
    }

    @Override
    public void finishAnimation(String animation) {
        super.finishAnimation(animation);
        // The pack is finished when the turn-on animation ends, not at the moment of the hit; with
        // no linked pack nothing happens.
        if ("switch-maze/turn-on".equals(animation) && this.linkedMaze != null) {
            this.linkedMaze.finish();
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        this.setAnimation("switch-maze/off");
        // The cast requires the entity with this id to be a MummyPack.
        this.linkedMaze = (MummyPack)this.stage.getEntityById(this.mazeId);
    }

    @Override
    protected BaseActorGroup createView() {
        return super.createView();
    }

    @Override
    public void copyFrom(BattleActor source) {
        super.copyFrom(source);
        MazeSwitch other = (MazeSwitch)source;
        this.switched = other.switched;
    }

    @Override
    public void reset() {
        super.reset();
        this.linkedMaze = null;
        this.switched = false;
        this.setCategoryBits(3526721);
    }

    @Override
    public boolean canUseWeapon(int weapon) {
        // Until the switch is on, every weapon is accepted; after that the base class decides.
        if (!this.switched) return true;
        return super.canUseWeapon(weapon);
    }

    @Override
    public StateActor createCopy() {
        return new MazeSwitch();
    }
}
