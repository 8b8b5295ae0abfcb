/*
 * StateActor that owns an ObjectGroup of the actors it spawns and passes state changes to it:
 * enterState snapshots the group with backup, and updateState restores it with update. The group
 * is created in syncView, so syncView has to run before updateState, enterState or spawn.
 */
package app.entity;

import app.world.Animator;
import com.badlogic.gdx.maps.MapProperties;

public class GroupObject extends StateActor {
    private ObjectGroup group;

    @Override
    public void updateState() {
        super.updateState();
        group.update();
    }

    @Override
    public void enterState() {
        super.enterState();
        group.backup();
    }

    public ObjectGroup getGroup() {
        return group;
    }

    public StateActor spawn(int kind, float cx, float cy, float cellWidth, float cellHeight, Animator mirror, MapProperties prop) {
        return group.spawn(kind, cx, cy, cellWidth, cellHeight, mirror, prop);
    }

    @Override
    public void syncView() {
        super.syncView();
        if (group == null) {
            group = new ObjectGroup();
        }
        group.setLevel(stage);
    }

    @Override
    public void copyFrom(BattleActor src) {
        super.copyFrom(src);
        GroupObject other = (GroupObject) src;
        // The group object is shared with the source, not duplicated.
        this.group = other.group;
    }

    @Override
    public void reset() {
        super.reset();
        if (group != null) {
            group.clear();
        }
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public StateActor createCopy() {
        return new GroupObject();
    }
}
