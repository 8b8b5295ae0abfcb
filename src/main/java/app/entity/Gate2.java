/*
 * Runs a gate enemy with hit points that stays hidden until a linked LockedGate reports locked for
 * one second. It then becomes active, shows a boss HP bar, and starts a hit effect on the player
 * while the center of the player's tile is inside its bounds. loadFromMapProperties reads hp, the
 * linked gate id and the hit type. createView builds the bar. syncView places the bar, resolves
 * the trigger by id and puts the gate in waiting state -2. Falling objects cost one hp each while
 * the gate is active; at zero it enters state -3, which setState then refuses to leave.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import app.ui2.BossHpBar;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;

public class Gate2 extends StateActor {
    /**
     * Seconds gathered while the trigger is locked in state -2; setState(-2) sets it back to 0.
     */
    protected float timer;
    // -2 waiting for the gate to lock, -1 active, -3 destroyed
    protected int state;
    private int hp;
    private BossHpBar hpBar;
    /**
     * Resolved in syncView from gateId; updateAnimation dereferences it in state -2, so syncView
     * must run first.
     */
    private LockedGate trigger;
    private int gateId;
    /**
     * Set by a hit the gate survives and consumed by the next updateView, so several hits in one
     * frame lead to a single onHitEnd call.
     */
    private boolean hitPending;
    private String hitType;

    /**
     * The gate uses simple player collision to trigger the collision: the player gets the hit event while the
     * center of the player's tile is inside the gate's bounds.
     */
    private void tryCollide () {
        // The gate's width here is getWidth().
        if (playerInside(getPosX(), getPosY(), getWidth(), getHeight())) {
            stage.player.startHitEffectWithSource(hitType, this, "collide");
        }
    }

    @Override
    public void updateState() {
        super.updateState();
        // Visible only in a state other than the waiting state -2 and the destroyed state -3.
        setVisible(state != -2 && state != -3);
    }

    protected boolean isActive() {
        return state != -3 && state != -2;
    }

    public boolean isArmed() {
        return state != -2;
    }

    /**
     * Only adds the HP bar to the stage or removes it; it has no other visibility effect.
     */
    public void setVisible (boolean visible) {
        if (visible) {
            stage.addActor(hpBar);
        }
        else {
            hpBar.remove();
        }
    }

    public int getHp() {
        return hp;
    }

    @Override
    public void loadFromMapProperties (MapProperties props) {
        super.loadFromMapProperties(props);
        // Defaults are 30 hp, gate id 0 and no hit type.
        hp = props.get("hp", 30, int.class);
        gateId = props.get("gate", 0, int.class);
        hitType = props.get("hitType", null, String.class);
    }

    /**
     * @return Whether the center of the player's tile is inside the given area
     */
    public boolean playerInside (float oX, float oY, float oW, float oH) {
        // The player's center comes from the tile size, not the player's own size as in
        // entityInside.
        float pX = stage.player.getPosX() + stage.tileWidth / 2.0f;
        float pY = stage.player.getPosY() + stage.tileHeight / 2.0f;
        // The bounds are half-open: for an area at x 0 with width 72, a center at 72 is outside.
        return (pX >= oX) && (pY >= oY) && (pX < oX + oW) && (pY < oY + oH);
    }

    /**
     * @return Whether the center of the given entity is inside the given area
     */
    public boolean entityInside (BattleActor actor, float oX, float oY, float oW, float oH) {
        float pX = actor.getPosX() + actor.getWidth() / 2.0f;
        float pY = actor.getPosY() + actor.getHeight() / 2.0f;
        return (pX >= oX) && (pY >= oY) && (pX < oX + oW) && (pY < oY + oH);
    }

    protected void onHitEnd () {

    }

    public void setHp (int newHp) {
        // Negative values are clamped, so setHp(-2) stores 0 and the bar shows 0.
        if (newHp < 0) {
            newHp = 0;
        }
        hp = newHp;
        hpBar.setValue(newHp);
    }

    public boolean setState (int newState) {
        // Once the gate is destroyed, every later state change is ignored and reported with true.
        if (state == -3)
        {
            return true;
        }
        state = newState;
        if (newState == -2) {
            timer = 0;
        }
        return false;
    }

    public void updateCell (boolean forceUpdate) {
        // Rounds to the nearest cell: posX 100 with tileWidth 72 gives 1.39, so cell 1.
        int destX = MathUtils.round(getPosX() / stage.tileWidth);
        int destY = MathUtils.round(getPosY() / stage.tileHeight);
        if (destX != cellX || destY != cellY || forceUpdate) {
            // The entity is taken off the stage before its cell changes, and each other entity in
            // a covered cell explodes before the gate is placed again.
            stage.removeEntity(this);
            setCell(destX, destY);

            for (int cellOffX = 0;cellOffX < cellWidth; ++cellOffX) {
                for (int cellOffY = 0;cellOffY < cellHeight; ++cellOffY) {
                    BattleActor other = stage.getEntityAt(cellX + cellOffX, cellY + cellOffY);
                    if (other != stage.emptyTile && other != null) {
                        other.explode(this);
                    }
                }
            }

            stage.placeEntity(this);
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        hpBar.remove();
        // Centered horizontally, shifted right by a quarter of the icon width, 40 below the top
        // edge.
        hpBar.setPosition((stage.getWidth() - hpBar.getWidth()) / 2.0f + hpBar.icon.getWidth() * 0.25f, stage.getHeight() - hpBar.getHeight() - 40);
        // The maximum is the current hp, so the bar starts full.
        hpBar.setMax(hp);
        setHp(hp);
        trigger = (LockedGate)stage.getEntityById(gateId);
        setState(-2);
    }

    @Override
    public boolean onHit (FallingObject object, int impact) {
        // The falling object is destroyed even when the gate is inactive; each active hit costs
        // exactly one hp, whatever the impact.
        object.requestDestroy();
        if (isActive()) {
            setHp(hp - 1);
            if (hp <= 0) {
                hitPending = false;
                setState(-3);
            }
            else {
                hitPending = true;
            }
        }
        return false;
    }

    @Override
    public void copyFrom(BattleActor gate2) {
        super.copyFrom(gate2);
        // Callers must pass a Gate2, or the cast throws.
        Gate2 copied = (Gate2)gate2;
        hp = copied.hp;
        trigger = copied.trigger;
        gateId = copied.gateId;
        timer = copied.timer;
        timer = copied.timer;
        state = copied.state;
        hitPending = copied.hitPending;
        hitType = copied.hitType;
    }

    @Override
    protected BaseActorGroup createView() {
        BaseActorGroup actor = super.createView();
        // setVisible, setHp and syncView all use the bar, so createView must run before them.
        hpBar = new BossHpBar();
        return actor;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        updateCell(false);
    }

    @Override
    public void reset() {
        super.reset();
        setCategoryBits(5341218);
        hp = 0;
        gateId = 0;
        trigger = null;
        timer = 0;
        state = -2;
        hitPending = false;
        hitType = null;
    }

    @Override
    public void setPosX(float x) {
        super.setPosX(x);
        updateCell(false);
    }

    @Override
    public void setPosY(float y) {
        super.setPosY(y);
        updateCell(false);
    }

    @Override
    public void updateAnimation(float dt) {
        super.updateAnimation(dt);
        // Collision is tested only while the gate is not destroyed and not in waiting state -2.
        if (!isDestroyed()) {
            if (isArmed()) {
                tryCollide();
            }
        }
        if (state == -2) {
            // Unlocking the trigger pauses the timer without resetting it; at dt 1/60 the gate
            // activates after 60 locked frames.
            if (trigger.isLocked()) {
                timer += dt;
                if (timer >= 1f) {
                    setVisible(true);
                    setState(-1);
                }
            }
        }
    }

    @Override
    public void updateView(float delta) {
        if(hitPending) {
            hitPending = false;
            onHitEnd();
        }
        super.updateView(delta);
    }

    @Override
    public StateActor createCopy() {
        return new Gate2();
    }
}
