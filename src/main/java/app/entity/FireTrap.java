/*
 * Moves a fire hazard cell by cell around the edges of blocked cells, keeping a wall on one side,
 * and hurts the player when they share a cell. Each frame updateAnimation checks for water and the
 * player. Then moveAlongEdge picks the next cell once the previous step is done, and the rest of
 * updateAnimation slides the position toward that cell until both velocity components are zero.
 * The grid cell changes at the start of a step, so the stage sees the trap in its target cell
 * while it is still sliding there. loadFromMapProperties must run before syncView, which reads
 * clockWise and initEdge to choose the starting wall.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class FireTrap extends StateActor {
    /**
     * Each table holds four (dx, dy) pairs, one per edge, and is indexed by currentMove, an even
     * index 0, 2, 4 or 6. A plain table gives the wall cell kept alongside, and the matching ALT
     * table gives the travel direction. ALT entry e equals plain entry e + 1 (mod 4):
     * OFFSETS_CW_ALT[0..1] = (1, 0) = OFFSETS_CW[2..3].
     */
    private static final int[] OFFSETS_CW = {0, -1, 1, 0, 0, 1, -1, 0};
    private static final int[] OFFSETS_CW_ALT = {1, 0, 0, 1, -1, 0, 0, -1};
    private static final int[] OFFSETS_CCW = {0, -1, -1, 0, 0, 1, 1, 0};
    private static final int[] OFFSETS_CCW_ALT = {-1, 0, 0, 1, 1, 0, 0, -1};
    private int direction;

    private float velocityX;
    private float velocityY;
    private float destX;
    private float destY;
    private boolean moving;
    private boolean clockWise;

    /**
     * Even array index of the current edge, the edge number times two.
     */
    private int currentMove;
    private float velocity;
    /**
     * Index of the last step taken, or -1 before the first step after syncView or reset.
     */
    private int lastMove;
    private boolean justChanged;
    /**
     * The two flags form a small turn state for moveAlongEdge. justChanged marks a first turn back
     * toward a lost wall and straightMove a second one; a blocked travel cell while straightMove
     * is set turns the trap forward again.
     */
    private boolean straightMove;
    private int initEdge;

    public FireTrap() {
    }

    private void checkCollision() {
        // check to destroy
        if (stage.isWaterAtLeast(cellX, cellY)
                || (stage.hasWaterAt(cellX, cellY) && stage.hasWaterAt(cellX, cellY + 1))) {
            // Enough water here, or water both here and at cellY + 1, destroys the trap and grants
            // experience; only a trap that survives hits a player in the same cell.
            stage.addExp("expFireBall");
            spawn("fire/destroy");
        } else {
            if (stage.isSameCellAs(this, stage.player)) {
                stage.player.playHitEffect("energyBallFire", true, false, this);
            }
        }
    }

    private void moveAlongEdge() {
        // A step is still sliding; a new cell is chosen only after updateAnimation clears moving
        // on arrival.
        if (moving) return;
        int[] offsets;
        int[] alt;
        // With clockWise set the CCW tables are used, and the CW tables otherwise.
        if (clockWise) {
            offsets = OFFSETS_CCW;
            alt = OFFSETS_CCW_ALT;
        } else {
            offsets = OFFSETS_CW;
            alt = OFFSETS_CW_ALT;
        }
        // first check alt
        if (straightMove) {
            if (!canMoveTo(cellX + alt[currentMove], cellY + alt[currentMove + 1])) {
                // The travel cell is blocked, so advance to the next edge: index 6 (edge 3)
                // becomes ((3 + 1) % 4) << 1 = 0.
                currentMove = (((currentMove >> 1) + 1) % 4) << 1;
                straightMove = false;
            }
        } else {
            // same dir --> check to change dir
            if (justChanged) {
                justChanged = false;
                // adding -1 = adding +3
                if (canMoveTo(cellX + offsets[currentMove], cellY + offsets[currentMove + 1])) {
                    currentMove = (((currentMove >> 1) + 3) % 4) << 1;
                    straightMove = true;
                }
            } else {
                // lastMove is -1 until the first step, so no turn is tested before the trap has
                // moved once.
                if (lastMove != -1) {
                    // check whether both edges are free
                    if (canMoveTo(cellX + offsets[currentMove], cellY + offsets[currentMove + 1]) &&
                            canMoveTo(cellX + offsets[lastMove], cellY + offsets[lastMove + 1])) {
                        // test to change mCurrentMove
                        currentMove = (((currentMove >> 1) + 3) % 4) << 1;
                        // The wall cells beside both the current edge and the previous step are
                        // free, so the trap has passed the end of its wall and turns back one
                        // edge: index 0 becomes ((0 + 3) % 4) << 1 = 6.
                        justChanged = true;
                    }
                }
            }
        }
        // check step
        for (int i = 0; i < 4; ++i) {
            // Try the travel direction of the current edge first, then each following edge, and
            // take the first free cell; if all four are blocked the trap stays put and moving
            // stays false.
            int edge = ((currentMove >> 1) + i) % 4;
            int idx = edge << 1;
            int dx = cellX + alt[idx];
            int dy = cellY + alt[idx + 1];
            if (canMoveTo(dx, dy)) {
                currentMove = idx;
                moving = true;
                destX = stage.tileWidth * dx;
                destY = stage.tileHeight * dy;
                // ALT entries are unit steps, so one component is plus or minus velocity and the
                // other is zero: index 2 of OFFSETS_CW_ALT is (0, 1), giving velocityX 0 and
                // velocityY = velocity.
                velocityX = velocity * (dx - cellX);
                velocityY = velocity * (dy - cellY);
                // The entity leaves the stage grid before setCell and is placed again after it, so
                // the grid lists it under the new cell.
                stage.removeEntity(this);
                setCell(dx, dy);
                stage.placeEntity(this);
                // update mLastMove
                lastMove = currentMove;
                break;
            }
        }
    }

    /**
     * A cell is reachable when it is in bounds and either holds no entity, or holds an overlay
     * with the category bit WallTile sets while the current cell holds one too. So the trap can
     * move between such overlay cells but cannot enter one from a cell without it.
     */
    private boolean canMoveTo(int dx, int dy) {
        boolean next = false;
        if (!stage.isInBounds(dx, dy)) return false;
        BattleActor actor = stage.getOverlayEntity(dx, dy);
        if (actor != null && actor.hasAnyCategoryBit(33554432)) {
            actor = stage.getOverlayEntity(cellX, cellY);
            next = actor != null && actor.hasAnyCategoryBit(33554432);
        } else {
            actor = stage.getEntityAt(dx, dy);
            next = (actor == null);
        }
        return next;
    }

    @Override
    public void loadFromMapProperties(MapProperties p) {
        super.loadFromMapProperties(p);
        clockWise = p.get("clockWise", false, boolean.class);
        initEdge = p.get("initEdge", 0, int.class);
        // The map value is scaled by 72; the default 5 gives 360 position units per second, which
        // updateAnimation multiplies by the frame time.
        velocity = p.get("velocity", 5f, float.class) * 72;
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation("fire/idle");
        setCategoryBits(2228224);
        // init current
        currentMove = (initEdge << 1);
        int[] offsets;
        if (clockWise) {
            offsets = OFFSETS_CCW;
        } else {
            offsets = OFFSETS_CW;
        }
        for (int i = 0; i < 4; ++i) {
            int edge = (initEdge + i) % 4;
            int idx = edge << 1;
            int dx = cellX + offsets[idx];
            int dy = cellY + offsets[idx + 1];
            if (!canMoveTo(dx, dy)) {
                currentMove = idx;
                break;
            }
        }
        // -1 keeps moveAlongEdge from testing the previous wall before the first step.
        lastMove = -1;
    }

    @Override
    public StateActor createCopy() {
        return new FireTrap();
    }

    @Override
    public void copyFrom(BattleActor other) {
        super.copyFrom(other);
        FireTrap fb = (FireTrap) other;
        direction = fb.direction;
        velocityX = fb.velocityX;
        velocityY = fb.velocityY;
        destX = fb.destX;
        destY = fb.destY;
        moving = fb.moving;
        clockWise = fb.clockWise;
        currentMove = fb.currentMove;
        velocity = fb.velocity;
        lastMove = fb.lastMove;
        justChanged = fb.justChanged;
        straightMove = fb.straightMove;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        // Keys mirror those used by write; a missing key falls back to 0 or false.
        direction = json.readValue("fo.mDirection", int.class, 0, jsonData);
        velocityX = json.readValue("fo.mVelocityX", float.class, 0f, jsonData);
        velocityY = json.readValue("fo.mVelocityY", float.class, 0f, jsonData);
        destX = json.readValue("fo.destX", float.class, 0f, jsonData);
        destY = json.readValue("fo.destY", float.class, 0f, jsonData);
        moving = json.readValue("fo.moving", boolean.class, false, jsonData);
        clockWise = json.readValue("fo.clockWise", boolean.class, false, jsonData);
        currentMove = json.readValue("fo.currentMove", int.class, 0, jsonData);
        velocity = json.readValue("fo.velocity", float.class, 0f, jsonData);
        lastMove = json.readValue("fo.lastMove", int.class, 0, jsonData);
        justChanged = json.readValue("fo.justChanged", boolean.class, false, jsonData);
        straightMove = json.readValue("fo.straightMove", boolean.class, false, jsonData);
    }

    @Override
    public void reset() {
        super.reset();
        direction = 0;
        velocityX = 0;
        velocityY = 0;
        destX = 0;
        destY = 0;
        moving = false;
        clockWise = false;
        currentMove = 0;
        velocity = 0;
        // -1 again, so the turn check waits for a first step.
        lastMove = -1;
        justChanged = false;
        straightMove = false;
    }

    @Override
    public void updateAnimation(float dt) {
        super.updateAnimation(dt);
        if (isDestroyed()) return;
        stage.putSound(this, "sfx_fire_trap_loop", 1);
        // Collision uses the cell set by the last step, which may be the target of a step still
        // under way.
        checkCollision();
        // check to follow edge
        moveAlongEdge();

        if (moving) {
            // Each axis is clamped once it reaches or passes its target. With velocityX 360 and dt
            // 1/60 the trap gains 6 per frame, and a frame that would carry posX from 45 to 51
            // against destX 48 snaps it to 48 and zeroes velocityX.
            setPosition(getPosX() + velocityX * dt, getPosY() + velocityY * dt);
            // check x-vel
            if (velocityX > 0) {
                if (getPosX() >= destX) {
                    setPosX(destX);
                    velocityX = 0;
                }
            } else if (velocityX < 0) {
                if (getPosX() <= destX) {
                    setPosX(destX);
                    velocityX = 0;
                }
            }
            // check y
            if (velocityY > 0) {
                if (getPosY() >= destY) {
                    setPosY(destY);
                    velocityY = 0;
                }
            } else if (velocityY < 0) {
                if (getPosY() <= destY) {
                    setPosY(destY);
                    velocityY = 0;
                }
            }
            // With both components zero the step is over, and the next moveAlongEdge may choose
            // another cell.
            if (velocityX == 0 && velocityY == 0) moving = false;
        }
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("fo.mDirection", direction);
        json.writeValue("fo.mVelocityX", velocityX);
        json.writeValue("fo.mVelocityY", velocityY);
        json.writeValue("fo.destX", destX);
        json.writeValue("fo.destY", destY);
        json.writeValue("fo.moving", moving);
        json.writeValue("fo.clockWise", clockWise);
        json.writeValue("fo.currentMove", currentMove);
        json.writeValue("fo.velocity", velocity);
        json.writeValue("fo.lastMove", lastMove);
        json.writeValue("fo.justChanged", justChanged);
        json.writeValue("fo.straightMove", straightMove);
    }
}
