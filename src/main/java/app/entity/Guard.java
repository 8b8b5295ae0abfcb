/*
 * Runs a two-cell-tall guard that swings at the player when the player stands in the cell column
 * directly in front of it. updateAnimation starts the fight animation when the player is in front.
 * The Spine events fight-start and fight-end mark the window in which hits apply, and
 * finishAnimation clears fighting when the fight animation ends, so a new swing can start.
 * faceLeft chooses both the side that is checked and whether the animations are mirrored.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.esotericsoftware.spine.Event;

public class Guard extends StateActor {

    private boolean faceLeft;
    private boolean fighting;
    private boolean fightStarted;

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        // The guard covers cellY and cellY + 1, which is why both rows are checked in front of it.
        setCellSize(1, 2);
        faceLeft = props.get("faceLeft", Boolean.FALSE, boolean.class);
    }

    @Override
    public void finishAnimation(String id) {
        super.finishAnimation(id);
        if (id.equals("guard/fight")) {
            fighting = false;
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        setSizeValue(stage.tileWidth, stage.tileHeight * 2);
        setAnimationLooped("guard/idle", !faceLeft);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Experience is granted only through the destroy path, not when a fight ends.
        stage.addExp("expGuard");
    }

    @Override
    public void copyFrom(BattleActor entity) {
        super.copyFrom(entity);
        faceLeft = ((Guard) entity).faceLeft;
        fighting = ((Guard) entity).fighting;
        fightStarted = ((Guard) entity).fightStarted;
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        String evtId = event.getData().getName();
        if ("fight-start".equals(evtId)) {
            fightStarted = true;
        } else if ("fight-end".equals(evtId)) {
            fightStarted = false;
        }
    }

    @Override
    public void reset() {
        super.reset();
        faceLeft = false;
        fightStarted = false;
        fighting = false;
        setCategoryBits(3985473);
        tint.set(0, 1, 0, 1);
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (!fighting) {
            // +1 checks the cell to the right when facing right, -1 the cell to the left. In the
            // condition below, && binds tighter than ||, so the isPushing check applies only to
            // the upper cell.
            int offset = !faceLeft ? 1 : -1;
            // attack
            if (stage.isPlayerCell(cellX + offset, cellY)
                    || stage.isPlayerCell(cellX + offset, cellY + 1) && !stage.player.isPushing()) {
                // fight
                fighting = true;
                // The fight animation returns to a queued looping idle; fighting stays true until
                // finishAnimation reports "guard/fight", which blocks a second trigger during the
                // swing.
                setAnimationClearing("guard/fight", !faceLeft, false);
                queueAnimation("guard/idle", !faceLeft, true);
            }
        } else {
            // During the event window the hit is requested on every frame the player stays in
            // either front cell; startHitEffect receives this guard as the source.
            if (fightStarted) {
                int offset = !faceLeft ? 1 : -1;
                if (stage.isPlayerCell(cellX + offset, cellY) || stage.isPlayerCell(cellX + offset, cellY + 1)) {
                    stage.player.startHitEffect("energyFightGuard", this);
                }
            }
        }
    }

    @Override
    public StateActor createCopy() {
        return new Guard();
    }
}
