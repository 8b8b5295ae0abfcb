/*
 * Runs a grid enemy that chases the player one cell at a time. While idle, onStunTick faces the
 * player and counts idle time. After idleMoving seconds, or idleCatching when the monkey is beside
 * the player, it calls chooseMove. chooseMove picks a target cell, and tryMove checks it with
 * canMoveTo, re-registers the cell at once and sets a velocity and pixel destination. The slide
 * itself runs in onStunTick only after doMove is set or the complete flag is passed, and on
 * arrival the monkey turns idle again. copyFrom, read/write under "mo." keys and reset mirror this
 * state.
 */
package app.entity;

import app.ui2.AnimationCache;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Event;

public class Monkey extends StunnableEnemy {
    /**
     * True from a successful tryMove until the slide arrives; isMoveLocked reports it, and
     * chooseMove returns early while it is set.
     */
    private boolean moving3;
    /**
     * Pixels per unit of dt, with the sign taken from the cell delta of the step.
     */
    private float velocityX, velocityY;
    /**
     * Pixel target of the slide: target cell times tile size.
     */
    private float destX2, destY2;
    /**
     * Counts in the same units as dt and is compared against idleMoving or idleCatching.
     */
    private float idleCounter;
    private float idleMoving, idleCatching;
    private float speed;
    private boolean idle, faceLeft;
    private boolean doMove;
    /**
     * Passed as the pitch argument each time the move sound plays.
     */
    private float sfxDiff;

    /** Tries to move the monkey one cell horizontally/vertically towards the target cell. Checks on
     * collisions before moving. It will prioritize moving vertically first unless the vertical cell is not empty.
     * @param destCellX The target cell x
     * @param destCellY The target cell y
     * @return Returns true if monkey was able to move, false otherwise
     */
    private boolean tryMove (int destCellX, int destCellY) {
        boolean moved = false;
        int monkeyCellX = cellX;
        int monkeyCellY = cellY;

        // The vertical step is probed first and kept only if isEmptyCell accepts it; otherwise the
        // horizontal step is taken from the original row.
        if (monkeyCellY != destCellY) {
            if (destCellY > monkeyCellY) {
                monkeyCellY += 1;
            }
            else {
                monkeyCellY -= 1;
            }

            moved = stage.isEmptyCell(monkeyCellX, monkeyCellY);
        }

        if (!moved) {
            monkeyCellY = cellY;
            if (destCellX > monkeyCellX) {
                monkeyCellX += 1;
            }
            else if (destCellX < monkeyCellX) {
                monkeyCellX -= 1;
            }
        }

        if ((monkeyCellY == cellX && monkeyCellX == cellY) || !canMoveTo(monkeyCellX, monkeyCellY)) {
            return false;
        }
        else {
            // A left step reuses the right animation with the looped flag true, the flag faceLeft
            // fills elsewhere.
            if (monkeyCellX > cellX) {
                faceLeft = false;
                setAnimation("monkey/right");
            }
            else if (monkeyCellX < cellX){
                faceLeft = true;
                setAnimationLooped("monkey/right", true);
            }
            else if (monkeyCellY > cellY) {
                setAnimation("monkey/up");
            }
            else if (monkeyCellY < cellY) {
                setAnimation("monkey/down");
            }
            moving3 = true;
            playSoundWithPitch("sfx_monkey_move", sfxDiff);
            idleCounter = 0f;
            // At cell 3 with tileWidth 72 the destination is x 216.
            destX2 = monkeyCellX * stage.tileWidth;
            destY2 = monkeyCellY * stage.tileHeight;
            // With the default speed 3 * 72 = 216, a step right gives velocityX 216 and velocityY
            // 0.
            velocityX = speed * (monkeyCellX - cellX);
            velocityY = speed * (monkeyCellY - cellY);
            // The new cell is registered before the slide starts, so other entities already see it
            // occupied while the monkey travels.
            stage.removeEntity(this);
            setCell(monkeyCellX, monkeyCellY);
            stage.placeEntity(this);
            return true;
        }
    }

    /** Whether the monkey can move to the target cell
     *
     * @param destCellX The destination cell x
     * @param destCellY The destination cell y
     * @return True if monkey can safely move, false otherwise
     */
    private boolean canMoveTo (int destCellX, int destCellY) {
        // Cells outside the stage and cells under a Teleporter overlay are refused.
        if (!stage.isInBounds(destCellX, destCellY)) {
            return false;
        }
        BattleActor e = stage.getOverlayEntity(destCellX, destCellY);
        if (e != null && e instanceof Teleporter) {
            return false;
        }

        // The target must hold no entity, and each direction of the step tests its own flag on the
        // target cell; a diagonal target tests two.
        return stage.getEntityAt(destCellX, destCellY) == null &&
               !((destCellX - cellX == 1) && stage.hasFlags(destCellX, destCellY, 1)) &&
               !((destCellX - cellX == -1) && stage.hasFlags(destCellX, destCellY, 4)) &&
               !((destCellY - cellY == 1) && stage.hasFlags(destCellX, destCellY, 8)) &&
               !((destCellY - cellY == -1) && stage.hasFlags(destCellX, destCellY, 2));
    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);

        idleMoving = props.get("idleMoving", 0.0f, float.class);
        idleCatching = props.get("idleCatching", 0.0f, float.class);
        // The map value is multiplied by 72; the default 3 becomes 216.
        speed = props.get("velocity", 3.0f, float.class) * 72.0f;
        sfxDiff = props.get("sfxDif", 3.0f, float.class);
    }

    @Override
    public void syncView() {
        super.syncView();

        setAnimation("monkey/idle");
        idle = true;
        // Shortens the idle wait by 4/15 of the down animation: a duration of 0.75 takes 0.2 off,
        // on every syncView call.
        idleMoving -= AnimationCache.getInstance().getDuration("monkey/down") * 4 / 15.0f;
    }

    @Override
    protected void onUnfreeze() {
        super.onUnfreeze();
        if (!isStunned()) {
            setAnimationLooped("monkey/idle", faceLeft);
        }
    }

    @Override
    protected void onFreeze() {
        super.onFreeze();
        setAnimationLooped("monkey/freeze", !faceLeft);
        // If a complete move is requested mid-step, doMove lets onStunTick finish the slide during
        // the freeze.
        if (this.isCompleteMoveRequested()) {
            if (moving3) {
                doMove = true;
            }
        }
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        stage.addExp("expMonkey");
    }

    @Override
    protected boolean isMoveLocked() {
        return moving3;
    }

    @Override
    protected void clearStunEffect() {
        super.clearStunEffect();
        setAnimationLooped("monkey/idle", faceLeft);
    }

    @Override
    protected void onStunTick (float dt, boolean complete) {
        super.onStunTick(dt, complete);

        if (idle) {
            idleCounter += dt;

            faceLeft = cellX > stage.player.cellX;
            // On a highlighted cell the monkey only plays its move animation toward the player and
            // does not walk.
            boolean playerInPath = stage.isHighlighted(cellX, cellY);
            setAnimationLooped(playerInPath ? "monkey/right" : "monkey/idle", faceLeft);
            if (!playerInPath) {
                // Only the four orthogonal neighbours count as being beside the player.
                boolean aroundPlayer = stage.isPlayerCell(cellX - 1, cellY) || stage.isPlayerCell(cellX + 1, cellY) ||
                                       stage.isPlayerCell(cellX, cellY - 1) || stage.isPlayerCell(cellX, cellY + 1);

                // With idleMoving 1.5 and idleCatching 0.5, a monkey beside the player moves after
                // 0.5.
                if ((!aroundPlayer && idleCounter >= idleMoving) || (aroundPlayer && idleCounter >= idleCatching)) {
                    // The counter is held at the threshold instead of 0; a successful move sets it
                    // to 0, and a failed one retries on the next tick.
                    idleCounter = idleMoving;
                    chooseMove();
                }
            }
        }

        if (moving3) {
            // The slide waits for the Spine "move" event, a freeze or stun with a complete move
            // requested, or the complete flag.
            if (doMove || complete) {
                // Overshoot is clamped per axis: from x 144 toward 216 at 216 per second with dt
                // 0.1, x passes 165.6, 187.2 and 208.8, then 230.4 is clamped to 216.
                setPosition(getPosX() + velocityX * dt, getPosY() + velocityY * dt);
                if (velocityX > 0) {
                    if (getPosX() >= destX2) {
                        setPosX(destX2);
                        velocityX = 0;
                    }
                }
                else if (velocityX < 0) {
                    if (getPosX() <= destX2) {
                        setPosX(destX2);
                        velocityX = 0;
                    }
                }

                if (velocityY > 0) {
                    if (getPosY() >= destY2) {
                        setPosY(destY2);
                        velocityY = 0;
                    }
                }
                else if (velocityY < 0) {
                    if (getPosY() <= destY2) {
                        setPosY(destY2);
                        velocityY = 0;
                    }
                }

                //Check if we have any speed left in either direction, otherwise we've completed our move
                if (velocityX == 0 && velocityY == 0) {
                    moving3 = false;
                    doMove = false;
                    idle = true;
                    idleCounter = 0f;
                    applyPendingAnim();
                }
            }
        }
    }

    @Override
    public void copyFrom(BattleActor actor) {
        super.copyFrom(actor);
        // Callers must pass a Monkey, or the cast throws.
        Monkey oMonkey = ((Monkey)(actor));
        moving3 = oMonkey.moving3;
        velocityX = oMonkey.velocityX;
        velocityY = oMonkey.velocityY;
        destX2 = oMonkey.destX2;
        destY2 = oMonkey.destY2;
        idleMoving = oMonkey.idleMoving;
        idleCatching = oMonkey.idleCatching;
        speed = oMonkey.speed;
        idle = oMonkey.idle;
        idleCounter = oMonkey.idleCounter;
        faceLeft = oMonkey.faceLeft;
        doMove = oMonkey.doMove;
    }

    @Override
    protected void startStun() {
        super.startStun();
        setAnimationLooped("monkey/stun", faceLeft);
        // As in onFreeze, a requested complete move lets a slide in progress finish while stunned.
        if (this.isCompleteMoveRequested()) {
            if (moving3) {
                doMove = true;
            }
        }
    }

    @Override
    public void onEvent (Event event) {
        super.onEvent(event);
        // The slide begins only when the animation fires its "move" event, so the animation's
        // timing decides when travel starts.
        if ("move".equals(event.getData().getName())) {
            doMove = true;
        }
    }

    public void chooseMove () {
        if (moving3) {
            return;
        }
        boolean playerInPath = stage.isHighlighted(cellX, cellY);
        // When the player's column differs, the monkey turns toward it; an equal column keeps the
        // old facing.
        if (playerInPath) {
            if (cellX > stage.player.cellX) {
                faceLeft = true;
            }
            else if (cellX < stage.player.cellX) {
                faceLeft = false;
            }

            playSoundWithPitch("sfx_monkey_move", sfxDiff);
            setAnimationLooped("monkey/right", faceLeft);
        }
        else {
            // The monkey never starts a move while the player is pushing.
            if (stage.player.isPushing()) {
                return;
            }

            int monkeyCellX = cellX;
            int monkeyCellY = cellY;
            int destCellX = stage.player.cellX;
            int destCellY = stage.player.cellY;
            // Sharing a row or column with the player, the monkey steps straight toward it.
            if (destCellX == monkeyCellX || destCellY == monkeyCellY) {
                tryMove(stage.player.cellX, stage.player.cellY);
            }
            else {
                // Steps back from the player diagonally toward the monkey until a row or column
                // matches: monkey (2,2), player (5,4) gives (4,3), then (3,2), one step right.
                int signX = destCellX > monkeyCellX ? -1 : 1;
                int signY = destCellY > monkeyCellY ? -1 : 1;
                while (destCellX != monkeyCellX && destCellY != monkeyCellY) {
                    destCellX += signX;
                    destCellY += signY;
                }

                // If the diagonal target is blocked, the monkey tries heading straight for the
                // player instead.
                if (!tryMove(destCellX, destCellY)) {
                    tryMove(stage.player.cellX, stage.player.cellY);
                }
            }

            // moving3 is set only by a successful tryMove, so it picks between staying idle and
            // leaving idle.
            if (!moving3) {
                setAnimationLooped("monkey/idle", faceLeft);
            }
            else {
                idle = false;
                idleCounter = 0f;
            }
        }
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        // Keys and defaults must match write; "mo.velocity" holds the speed already scaled, so it
        // is not multiplied by 72 again.
        moving3 = json.readValue("mo.moving", boolean.class, false, jsonData);
        velocityX = json.readValue("mo.mVelocityX", float.class, 0.0f, jsonData);
        velocityY = json.readValue("mo.mVelocityY", float.class, 0.0f, jsonData);
        destX2 = json.readValue("mo.destX", float.class, 0.0f, jsonData);
        destY2 = json.readValue("mo.destY", float.class, 0.0f, jsonData);
        idleMoving = json.readValue("mo.idleMoving", float.class, 0.0f, jsonData);
        idleCatching = json.readValue("mo.idleCatching", float.class, 0.0f, jsonData);
        speed = json.readValue("mo.velocity", float.class, 0.0f, jsonData);
        idle = json.readValue("mo.idle", boolean.class, false, jsonData);
        idleCounter = json.readValue("mo.idleCounter", float.class, 0.0f, jsonData);
        faceLeft = json.readValue("mo.faceLeft", boolean.class, false, jsonData);
        doMove = json.readValue("mo.doMove", boolean.class, false, jsonData);
    }

    @Override
    public void reset() {
        super.reset();
        idleCounter = 0f;
        destY2 = 0.0f;
        destX2 = 0.0f;
        velocityX = 0.0f;
        velocityY = 0.0f;
        moving3 = false;
        idleMoving = 0.0f;
        idleCatching = 0.0f;
        speed = 0.0f;
        idle = false;
        faceLeft = false;
        doMove = false;
    }

    @Override
    public void write(Json json) {
        super.write(json);
        // Each key here must match the one read uses.
        json.writeValue("mo.moving", moving3);
        json.writeValue("mo.mVelocityX", velocityX);
        json.writeValue("mo.mVelocityY", velocityY);
        json.writeValue("mo.destX", destX2);
        json.writeValue("mo.destY", destY2);
        json.writeValue("mo.idleMoving", idleMoving);
        json.writeValue("mo.idleCatching", idleCatching);
        json.writeValue("mo.velocity", speed);
        json.writeValue("mo.idle", idle);
        json.writeValue("mo.idleCounter", idleCounter);
        json.writeValue("mo.faceLeft", faceLeft);
        json.writeValue("mo.doMove", doMove);
    }

    @Override
    public StateActor createCopy() {
        return new Monkey();
    }
}
