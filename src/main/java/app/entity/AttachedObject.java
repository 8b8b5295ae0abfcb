/*
 * Pooled actor that rides along on another BattleActor and reports its life to an optional
 * Listener. attachTo or attachWithOffset store a target and an offset, and every updateAnimation
 * then moves this object to the target's position plus its shake and that offset. Spine events go
 * to the listener after the parent handles them. When no animation track is left the object
 * finishes itself, and on destruction it leaves the stage's state actors, notifies the listener
 * and returns to the stage pool unless the stage still tracks it.
 */
package app.entity;

import com.esotericsoftware.spine.Event;

public class AttachedObject extends StateActor {
    public static interface Listener {
        void onRemoved(AttachedObject obj);

        void onAnimationEvent(BattleActor obj, Event evt);
    }

    private Listener listener;
    private BattleActor target;
    private float offsetX2;
    private float offsetY2;
    private int kind = 3;

    public AttachedObject setListener(Listener l) {
        this.listener = l;
        return this;
    }

    public AttachedObject attachTo(BattleActor target) {
        return attachWithOffset(target, 0, 0);
    }

    public AttachedObject attachWithOffset(BattleActor target, float offsetX, float offsetY) {
        this.target = target;
        this.offsetX2 = offsetX;
        this.offsetY2 = offsetY;
        return this;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    @Override
    public void finishAnimation(String track) {
        super.finishAnimation(track);
        // Checked after the parent has handled the finished track, so a queued follow-up animation
        // keeps the object alive.
        if (animations.size == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        stage.removeStateActor(this);
        Listener l = this.listener;
        if (l != null) {
            l.onRemoved(this);
        }
        // Objects the stage still tracks are kept out of the pool.
        if (!stage.isTrackedEntity(this)) {
            stage.pool.release(this);
        }
    }

    @Override
    public void copyFrom(BattleActor src) {
        super.copyFrom(src);
        AttachedObject other = (AttachedObject) src;
        this.listener = other.listener;
        this.target = other.target;
        offsetX2 = other.offsetX2;
        offsetY2 = other.offsetY2;
        kind = other.kind;
    }

    @Override
    public void onEvent(Event e) {
        super.onEvent(e);
        Listener l = this.listener;
        if (l != null) {
            l.onAnimationEvent(this, e);
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.listener = null;
        kind = 3;
        updateBound = 99999;
        // Dropping the target stops a reused pooled object from following the actor it was last
        // attached to.
        this.target = null;
        offsetX2 = offsetY2 = 0;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        BattleActor tgt = this.target;
        if (tgt != null) {
            setPosition(tgt.getPosX() + tgt.shakeX + offsetX2, tgt.getPosY() + tgt.shakeY + offsetY2);
        }
    }

    @Override
    public int getKind() {
        return kind;
    }

    @Override
    public StateActor createCopy() {
        return new AttachedObject();
    }
}
