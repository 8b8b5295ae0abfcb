/*
 * Drives a saw blade that sits on a grid cell, waits, then rolls toward its facing side until
 * blocked, and falls when the cell below opens. Each updateAnimation call while the blade is at
 * rest asks chooseDirection for the next step, counts idle time against delayTime, swaps category
 * masks and pushes the blade. onMoveStarted and onMoveEnded handle sounds, the effect overlay and
 * the idle timer. Every frame it also checks whether it shares the player's cell and, if so,
 * starts a crush hit. Map properties, JSON read/write and copyFrom carry the same behaviour
 * fields.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import app.ui2.BaseActorGroup;
import app.ui2.SpineActor;

public class SawBlade extends FallingObject {
    /**
     * 0 means left and 1 means right, as set from the map. chooseDirection uses a different
     * encoding: -1 for left and 0 for falling.
     */
    private int direction;
    private float idleCounter;
    private float delayTime;
    private boolean idle;
    private float rollVelocity;
    private SpineActor effect;

    // Returns the horizontal roll direction, 0 when falling, or -2 when blocked.
    private int chooseDirection() {
        // The checks run in priority order: a highlighted cell blocks everything, then an empty or
        // flagged cell below beats any sideways roll.
        if (this.stage.isHighlighted(this.cellX, this.cellY)) {
            return -2;
        } else if (this.stage.isEmptyCell(this.cellX, this.cellY - 1)) {
            return 0;
        } else if (this.stage.hasFlagAt(this.cellX, this.cellY - 1, 524290)) {
            return 0;
        } else if (this.direction == 0 && (this.stage.isEmptyCell(this.cellX - 1, this.cellY) || this.stage.hasFlagAt(this.cellX - 1, this.cellY, 524290))) {
            return -1;
        } else {
            // A sideways roll needs the neighbour on the facing side to be empty or to carry the
            // same flag. For example, direction 1 with an open cell at cellX + 1 yields 1;
            // otherwise the result is -2.
            return this.direction == 1 && (this.stage.isEmptyCell(this.cellX + 1, this.cellY) || this.stage.hasFlagAt(this.cellX + 1, this.cellY, 524290)) ? 1 : -2;
        }
    }

    private void triggerCrush() {
        if (this.stage.isSameCellAs(this, this.stage.player)) {
            this.stage.player.startHitEffect("energyCrushBall", this);
        }

    }

    @Override
    public void requestEnergyPull() {
        super.requestEnergyPull();
        this.idle = false;
    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        String wDir = props.get("direction", "left", String.class);
        if ("left".equals(wDir)) {
            this.direction = 0;
        } else if ("right".equals(wDir)) {
            this.direction = 1;
        }

        this.delayTime = props.get("delayTime", 0.0F, Float.TYPE);
        // The map velocity is scaled by 72, so the default 6 gives a roll speed of 432, which is
        // passed to pushBy.
        this.rollVelocity = 72.0F * props.get("velocity", 6.0F, Float.TYPE);
    }

    @Override
    protected void onMoveEnded(int whichMove) {
        super.onMoveEnded(whichMove);
        // Setting the counter to delayTime means the next resting update already meets idleCounter
        // >= delayTime, so a blade that keeps rolling does not pause between steps. Only the
        // blocked branch resets the counter to zero.
        this.idleCounter = this.delayTime;
        // The impact sound plays only when a type-3 move ends with the blade blocked.
        if (whichMove == 3 && this.chooseDirection() == -2) {
            this.playSound("sfx_saw_blade_impact");
        }

    }

    @Override
    protected void onMoveStarted(int whichMove, int fromTx, int fromTy, int toTx, int toTy) {
        super.onMoveStarted(whichMove, fromTx, fromTy, toTx, toTy);
        if (whichMove == 3) {
            // The overlay is shown only while some entity lies directly below the blade's cell at
            // the start of the move.
            this.effect.setVisible(this.stage.getEntityAt(this.cellX, this.cellY - 1) != null);
            this.stage.putSound(this, "sfx_saw_blade_move", 1.0F);
        }

    }

    @Override
    protected boolean canCollectWith(BattleActor obj, int whichMove, int energyType) {
        // During moves 1 and 3, any object carrying the flag bit that chooseDirection tests can be
        // collected, whatever its energy type; otherwise the superclass decides.
        if ((whichMove == 3 || whichMove == 1) && obj.hasAnyCategoryBit(524290)) {
            return true;
        } else {
            return super.canCollectWith(obj, whichMove, energyType);
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        this.setAnimation(this.direction == 0 ? "ball/anti" : "ball/clock");
        this.setCategoryBits(16040752);
        this.effect.setVisible(false);
    }

    @Override
    public void copyFrom(BattleActor b) {
        super.copyFrom(b);
        // The effect overlay is not copied; each instance keeps the one made by its own
        // createView.
        SawBlade other = (SawBlade)b;
        this.direction = other.direction;
        this.idleCounter = other.idleCounter;
        this.idle = other.idle;
        this.delayTime = other.delayTime;
        this.rollVelocity = other.rollVelocity;
    }

    @Override
    protected BaseActorGroup createView() {
        BaseActorGroup view = super.createView();
        // The effect field is assigned only here, so syncView, spawnAt and the move callbacks rely
        // on createView having run first.
        view.addActor(this.effect = new SpineActor());
        return view;
    }

    @Override
    public void spawnAt(String typeName, float atX, float atY) {
        super.spawnAt(typeName, atX, atY);
        this.effect.setVisible(false);
    }

    @Override
    public void read(Json json, JsonValue jMap) {
        super.read(json, jMap);
        // The keys match those in write. Missing keys fall back to zero or false, so JSON lacking
        // rollVelocity yields 0 rather than the map default of 432.
        this.direction = json.readValue("bo.mDirection", Integer.TYPE, 0, jMap);
        this.idleCounter = json.readValue("bo.idleCounter", Float.TYPE, 0.0F, jMap);
        this.idle = json.readValue("bo.idle", Boolean.TYPE, false, jMap);
        this.delayTime = json.readValue("bo.delayTime", Float.TYPE, 0.0F, jMap);
        this.rollVelocity = json.readValue("bo.rollVelocity", Float.TYPE, 0.0F, jMap);
    }

    @Override
    public void reset() {
        super.reset();
        this.idle = false;
        this.direction = 0;
        this.idleCounter = 0.0F;
        this.rollVelocity = 0.0F;
        this.delayTime = 0.0F;
    }

    @Override
    public void updateAnimation(float dt) {
        int iDir;
        if (!this.isInMotion()) {
            iDir = this.chooseDirection();
            // When blocked, the idle timer restarts at zero, so a blade freed later waits the full
            // delayTime. For example, 1.5 s at 60 updates per second takes about 90 updates.
            if (iDir == -2) {
                this.effect.setVisible(this.stage.getEntityAt(this.cellX, this.cellY - 1) != null);
                this.idleCounter = 0.0F;
                this.idle = false;
                this.setCategoryBits(16040752);
                this.stage.putSound(this, "sfx_saw_blade", 0.5F);
            } else {
                if (iDir == 0) {
                    this.effect.setVisible(false);
                }

                this.idle = true;
            }

            if (this.idle) {
                this.idleCounter += dt;
                if (this.idleCounter >= this.delayTime) {
                    this.setCategoryBits(16042800);
                    // A result of 0 (falling) switches to the rolling mask but gives no sideways
                    // push.
                    if (iDir != 0) {
                        this.pushBy(iDir, 0, this.rollVelocity);
                    }
                } else {
                    this.stage.putSound(this, "sfx_saw_blade", 0.5F);
                }
            }
        } else if (this.getDropType() == 3) {
            this.stage.putSound(this, "sfx_saw_blade_move", 1.0F);
        }

        // The crush check runs every frame, moving or not, before the superclass update.
        this.triggerCrush();
        super.updateAnimation(dt);
    }

    @Override
    public void updateView(float dt) {
        super.updateView(dt);
        this.effect.play("ball/fx", this.direction == 0, true, this.stateTime, dt, this, this.atlases);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("bo.mDirection", this.direction);
        json.writeValue("bo.idleCounter", this.idleCounter);
        json.writeValue("bo.idle", this.idle);
        json.writeValue("bo.delayTime", this.delayTime);
        json.writeValue("bo.rollVelocity", this.rollVelocity);
    }

    @Override
    public StateActor createCopy() {
        return new SawBlade();
    }
}
