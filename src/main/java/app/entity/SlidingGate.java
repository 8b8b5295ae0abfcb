/*
 * Drives a gate bar whose clip height, offset, moves between the bar's gap (closed) and its full
 * height (open). Each animation update either looks for an occupant of the gate's cell or, once
 * triggered, checks whether the cell has been vacated. The offset then moves at a fixed speed or
 * follows the occupant's height. Reaching the closed position calls applyShake, which queues an
 * unlock on a linked LockedGate and can drive the camera; reopening queues a lock instead.
 * syncView sets the bar fully open and resolves the linked gate by id.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import app.ui2.BaseActorGroup;
import app.ui2.GateBar;

public class SlidingGate extends StateActor {

    private GateBar motion;

    /**
     * Occupant whose height the offset follows while it is still moving in; null when none.
     */
    private BattleActor target;

    /**
     * Units per second added to offset: -108 closes, 108 opens, and 0 means idle or following
     * target.
     */
    private float speed;

    private float offset;


    private boolean shake;

    private boolean triggered;

    private LockedGate linkedSwitch;

    private int gateId;

    private float shakeDuration;

    /**
     * Dust type passed to the camera controller; -1 means none.
     */
    private int dustType;

    public SlidingGate() {
    }

    @Override
    protected BaseActorGroup createView() {
        motion = new GateBar(stage.uiSkin);
        return motion;
    }

    @Override
    public void reset() {
        super.reset();
        triggered = false;
        linkedSwitch = null;
        gateId = 0;
        shakeDuration = 0;
        shake = false;
        offset = 0;
        speed = 0;
        target = null;
        dustType =-1;
        setCategoryBits(16);
    }

    @Override
    public StateActor createCopy() {
        return new SlidingGate();
    }


    /**
     * Runs when the bar reaches closed. A linked switch that is locked or pending lock gets an
     * unlock queued. With shake enabled, a duration of zero or less unlocks the camera and clears
     * the dust. Otherwise the camera follows this gate with that delay, and the dust lasts one
     * unit longer.
     */
    private void applyShake() {
        if (linkedSwitch != null) {

            if (linkedSwitch.isLocked() || linkedSwitch.isPendingLock()) {
                linkedSwitch.queueUnlock();
            }

        }

        if (shake) {
            if (shakeDuration <= 0) {
                stage.cameraController.unlock();
                if(dustType!=-1)
                stage.cameraController.setDustType(-1,dustType);
            } else {
                stage.cameraController.followWithDelay(this, shakeDuration);
                if(dustType!=-1)
                stage.cameraController.setDustType(shakeDuration + 1,dustType);
            }

        }
    }

    @Override
    public void updateState() {
        super.updateState();
        motion.setClipHeight(offset);

    }

    public float getOffsetLimit() {
        return motion.getGateHeight();
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);

        // An occupant is the player in this cell, or an entity here that carries category bit 16,
        // the same bit reset gives the gate. An occupant level with the gate starts a timed close;
        // one that is still moving in is followed.
        if(!triggered){
            BattleActor occupy=null;
            if(this.stage.isPlayerCell(cellX,cellY)){
                occupy=this.stage.player;
            }
            else{
                occupy=this.stage.getEntityAt(cellX,cellY);
                if(occupy!=null&&(!occupy.hasAnyCategoryBit(16))){
                    occupy=null;
                }
            }
            if(occupy!=null){
                triggered=true;
                if(occupy.getPosY()==this.getPosY()){
                    speed=-108;
                }
                else
                    target=occupy;
            }

        }else{
            // Once triggered, the gate reopens when the cell loses flag 16 and the player is gone.
            // A linked switch that is unlocked or pending unlock then gets a lock queued.
            if(!stage.hasFlagAt(cellX,cellY,16)&&!this.stage.isPlayerCell(cellX,cellY)){
                target=null;
                triggered=false;
                speed=108;
                //OPEN
                if (linkedSwitch != null) {
                    if ((!linkedSwitch.isLocked() || linkedSwitch.isPendingUnlock())) {
                        linkedSwitch.queueLock();
                    }
                }
            }
        }
        // Example: offset 60, speed -108 and delta 1/60 s give 58.2. Clamping pins the offset at
        // closed or open, where speed drops to 0, and only the closing stop calls applyShake.
        if(speed!=0){
            float closed = motion.getGap();
            float open = motion.getGateHeight();
            offset = offset + speed * delta;
            offset = MathUtils.clamp(offset, closed, open);
            if (offset == closed && speed < 0) {
                speed = 0;
                applyShake();

            } else if (offset == open && speed > 0) {
                speed = 0;

            }
        }else if(target!=null){
            float closed = motion.getGap();
            float open = motion.getGateHeight();
            offset = target.getPosY() - this.getPosY();
            offset = MathUtils.clamp(offset, closed, open);
            if (target.cellY == this.cellY && offset == closed) {
                target = null;
                applyShake();
            }
        }

    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public void updateView(float delta) {
        super.updateView(delta);
        motion.setClipHeight(offset);
    }

    @Override
    public void copyFrom(BattleActor other) {
        // The linked switch and the target are object references, so the copy shares them with the
        // source.
        super.copyFrom(other);
        SlidingGate gate = (SlidingGate)other;
        triggered=gate.triggered;
        linkedSwitch=gate.linkedSwitch;
        gateId=gate.gateId;
        shake=gate.shake;
        shakeDuration=gate.shakeDuration;
        offset=gate.offset;
        speed=gate.speed;
        target=gate.target;
        dustType=gate.dustType;
    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        // The default of -1 keeps syncView from resolving a linked switch.
        gateId = props.get("gate", -1, int.class);
        shakeDuration = props.get("shakeDuration", 0f, float.class);
        shake = props.get("shake", false, boolean.class);
        dustType=props.get("dustType", -1, int.class);
    }

    @Override
    public void syncView() {
        super.syncView();
        offset = motion.getGateHeight();
        motion.setClipHeight(offset);

        if (gateId != -1) {
            // The entity with this id is cast to LockedGate; an entity of another type throws
            // ClassCastException.
            linkedSwitch = (LockedGate) stage.getEntityById(gateId);
        }
    }

}
