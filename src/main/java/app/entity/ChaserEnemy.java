/*
 * Drives a grid-walking enemy that steps one tile at a time in its facing direction, reverses and
 * pauses when blocked, and can switch into a chase mode that steers toward the player. Each stun
 * tick, onStunTick may start a chase, then calls chaseStep to choose and commit the next cell,
 * then moves the pixel position toward that cell. The stage cell is updated as soon as a move
 * starts, so cellX/cellY run ahead of the pixel position until the move ends. Chase routes come
 * from a PathFinder over a 20x20 window whose corner is originX/originY; canEnterTile answers its
 * tile queries in window-local coordinates. Map properties configure the enemy, write/read persist
 * it, copyFrom duplicates it and reset restores defaults.
 */
package app.entity;

import app.path.PathFinder;
import app.ui2.SpineActor;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ChaserEnemy extends StunnableEnemy implements PathFinder.Listener {
    /**
     * Direction codes. 0, set by reset or by a missing saved value, matches no case, so chaseStep
     * computes no neighbour and the enemy stays put.
     */
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;
    private static final int DIRECTION_UP = 3;
    private static final int DIRECTION_DOWN = 4;

    /**
     * When true, clearStunEffect turns chasing back on, and syncView creates a path finder.
     */
    private boolean chaseCharacter;
    private PathFinder pathFinder;
    /**
     * Bottom-left cell of the path-search window, recomputed on each chase step; canEnterTile adds
     * it to the finder's local coordinates to get stage cells.
     */
    private int originX;
    private int originY;
    /**
     * With autoChase, chaseCounter accumulates delta until chaseMoveTime, and chasing starts only
     * if the player is within chaseRadar cells on both axes. A chaseRadar of 0 or less removes the
     * range check.
     */
    private boolean autoChase;
    private float chaseCounter;
    private int chaseRadar;

    /**
     * Time spent in the current idle pause; compared with idleTime and cleared when the pause
     * ends.
     */
    private float idleCounter = 0;
    /**
     * Speeds are the property values times 72, applied per unit of delta in onStunTick.
     */
    private float idleTime, velocity, chaseVelocity;
    private boolean moving, idle, chasing;
    private String animDown, animUp, animRight, animStun, animFreeze, animClimb;
    private int direction;
    /**
     * Signed per-axis speed of the move in progress; each axis is set to 0 once it reaches
     * destX/destY.
     */
    private float velocityX, velocityY;
    private float destX, destY;
    private String expType, sfxMove;
    /**
     * Non-zero: a pitched move sound plays at the start of each step. Zero: stage.putSound gets
     * the move sound with sfxMultiplier on every tick instead.
     */
    private float sfxDif;
    private float sfxMultiplier;
    private String skin;
    private float chaseMoveTime;

    /**
     * Acts only between moves, meaning neither moving nor idle. While chasing it first turns
     * toward the next path cell, then in any mode tries to step one cell forward, or reverses and
     * pauses if blocked.
     */
    private void chaseStep() {
        if (!moving && !idle)
        {
            // Nothing is decided while the enemy's own cell is highlighted on the stage.
            if (stage.isHighlighted(cellX, cellY)) return;

            if (chasing) {
                int pathWidth = 20;

                // The window starts two cells left of and below the stage-centre cell, clamped at
                // 0, and spans 20 cells to match PathFinder(20, 20). Example: centre x 480 with
                // tileWidth 48 gives floor(10) - 2 = 8, so columns 8 to 27.
                originX = (MathUtils.floor(stage.getCenterX() / stage.tileWidth)) - 2;
                if (originX < 0) originX = 0;
                originY = (MathUtils.floor(stage.getCenterY() / stage.tileHeight)) - 2;
                if (originY < 0) originY = 0;
                int endX = originX + pathWidth;
                int endY = originY + pathWidth;
                boolean chaseValid = false;
                BattleActor ch = stage.player;
                int x1 = cellX;
                int y1 = cellY;
                int x2 = ch.cellX;
                int y2 = ch.cellY;

                // Both the enemy and the player must lie inside the window; otherwise no search
                // runs and the chase is dropped below.
                if (x1 >= originX && x1 < endX && y1 >= originY && y1 < endY && x2 >= originX && x2 < endX && y2 >= originY && y2 < endY)
                {
                    IntArray path = null;

                    // Any exception from findPath is swallowed and leaves path null, which ends
                    // the chase.
                    try { path = pathFinder.findPath(x1 - originX, y1 - originY, x2 - originX, y2 - originY); } catch (Exception e) { }

                    // The last x,y pair in the path is taken as the next cell and converted back
                    // to stage cells by adding the window origin.
                    if (path != null && path.size >= 2) {
                        x1 = path.get(path.size - 2) + originX;
                        y1 = path.get(path.size - 1) + originY;
                        chaseValid = true;

                        // Only an orthogonal neighbour changes the facing. clearIfMoving is false,
                        // so turning toward the target causes no idle pause; any other result
                        // keeps the current direction.
                        if (x1 == cellX) {
                            if (y1 == cellY + 1) setDirection(DIRECTION_UP, false);
                            else if (y1 == cellY - 1) setDirection(DIRECTION_DOWN, false);
                        }
                        else if (y1 == cellY) {
                            if (x1 == cellX + 1) setDirection(DIRECTION_RIGHT, false);
                            else if (x1 == cellX - 1) setDirection(DIRECTION_LEFT, false);
                        }
                    }
                }

                // With no usable path the enemy keeps walking in its current direction as a plain
                // patrol.
                if (!chaseValid) {
                    chasing = false;
                }
            }

            // Up is y + 1, so stage y grows upward; the same convention is used in canMoveTo and
            // playDirectionAnim.
            int x = cellX, y = cellY, nextX, nextY;

            switch (direction) {
                case DIRECTION_LEFT:  nextX = x - 1; nextY = y;     break;
                case DIRECTION_RIGHT: nextX = x + 1; nextY = y;     break;
                case DIRECTION_UP:    nextX = x;     nextY = y + 1; break;
                case DIRECTION_DOWN:  nextX = x;     nextY = y - 1; break;
                default: nextX = x; nextY = y; break;
            }

            if (nextX != x || nextY != y) {
                if (canMoveTo(nextX, nextY)) {
                    moving = true;
                    // Playing the sound here ties it to the start of each step; the sfxDif == 0
                    // case is handled per tick in onStunTick.
                    if (sfxMove != null && sfxDif != 0) playSoundWithPitch(sfxMove, sfxDif);

                    // Target pixel origin of the new cell. Example: cell (5, 3) with 48-pixel
                    // tiles gives (240, 144).
                    destX = nextX * stage.tileWidth;
                    destY = nextY * stage.tileHeight;
                    if (chasing) {
                        // Each cell difference is -1, 0 or +1, so the velocity sign follows the
                        // direction. Chase speed applies only if the chase survived the path step
                        // above.
                        velocityX = chaseVelocity * (nextX - cellX);
                        velocityY = chaseVelocity * (nextY - cellY);
                    }
                    else {
                        velocityX = velocity * (nextX - cellX);
                        velocityY = velocity * (nextY - cellY);
                    }
                    // Re-placing the entity records it at the destination cell at once, while
                    // onStunTick moves the pixel position there over the following ticks.
                    stage.removeEntity(this);
                    setCell(nextX, nextY);
                    stage.placeEntity(this);
                }
                else {
                    // When blocked, the chase ends and the enemy reverses. clearIfMoving is true,
                    // so the reversal starts an idle pause of idleTime.
                    chasing = false;

                    switch (direction) {
                        case DIRECTION_LEFT:  setDirection(DIRECTION_RIGHT, true); break;
                        case DIRECTION_RIGHT: setDirection(DIRECTION_LEFT, true); break;
                        case DIRECTION_UP:    setDirection(DIRECTION_DOWN, true); break;
                        case DIRECTION_DOWN:  setDirection(DIRECTION_UP, true); break;
                    }
                }
            }
        }
    }

    /**
     * Left and right both use animRight. animClimb replaces it when it is set and the stage lacks
     * flag 1 at the cell diagonally below the forward neighbour. For left, true is passed as the
     * second argument, the slot onFreeze fills from flipX.
     */
    private void playDirectionAnim() {
        switch (direction) {
            case DIRECTION_LEFT:
                if (animClimb == null) setAnimationLooped(animRight, true);
                else if (stage.hasFlagAt(cellX - 1, cellY - 1, 1)) setAnimationLooped(animRight, true);
                else setAnimationLooped(animClimb, true);
                break;

            case DIRECTION_RIGHT:
                if (animClimb == null) setAnimation(animRight);
                else if (stage.hasFlagAt(cellX + 1, cellY - 1, 1)) setAnimation(animRight);
                else setAnimation(animClimb);
                break;

            case DIRECTION_UP:    setAnimation(animUp); break;
            case DIRECTION_DOWN:  setAnimation(animDown); break;
        }
    }

    /**
     * The target must be in bounds and hold no entity. An overlay that is a HintCheckpoint, Exit
     * or Teleporter blocks it. The flag bit tied to the approach side must be clear: 1 when moving
     * right, 4 left, 8 up and 2 down.
     */
    private boolean canMoveTo(int x, int y) {
        if (!stage.isInBounds(x, y)) return false;

        BattleActor entity = stage.getOverlayEntity(x, y);
        if (entity != null) {
            if (entity instanceof HintCheckpoint || entity instanceof Exit || entity instanceof Teleporter) {
                return false;
            }
        }

        if (stage.getEntityAt(x, y) != null) return false;

        if (x - cellX == 1) {
            if (stage.hasFlags(x, y, 1)) {
                return false;
            }
        }
        if (x - cellX == -1) {
            if (stage.hasFlags(x, y, 4)) {
                return false;
            }
        }
        if (y - cellY == 1) {
            if (stage.hasFlags(x, y, 8)) {
                return false;
            }
        }
        if (y - cellY == -1) {
            if (stage.hasFlags(x, y, 2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * An idle pause starts only when clearIfMoving is set and the direction actually changes; the
     * animation is replayed in every case.
     */
    private void setDirection(int direction, boolean clearIfMoving) {
        if (this.direction != direction && clearIfMoving) {
            moving = false;
            idle = true;
            idleCounter = 0;
        }
        this.direction = direction;
        playDirectionAnim();
    }

    @Override
    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);

        // An unrecognised direction string leaves direction unchanged.
        String cfgDirection = properties.get("direction", "left", String.class);
        if ("left".equals(cfgDirection)) direction = DIRECTION_LEFT;
        else if ("right".equals(cfgDirection)) direction = DIRECTION_RIGHT;
        else if ("up".equals(cfgDirection)) direction = DIRECTION_UP;
        else if ("down".equals(cfgDirection)) direction = DIRECTION_DOWN;

        boolean flipX = properties.get("flipX", false, boolean.class);
        boolean flipY = properties.get("flipY", false, boolean.class);

        // Flips mirror the configured facing; for example "left" with flipX gives DIRECTION_RIGHT,
        // while flipX has no effect on up or down.
        if (flipX) {
            if (direction == DIRECTION_LEFT) direction = DIRECTION_RIGHT;
            else if (direction == DIRECTION_RIGHT) direction = DIRECTION_LEFT;
        }

        if (flipY) {
            if (direction == DIRECTION_DOWN) direction = DIRECTION_UP;
            else if (direction == DIRECTION_UP) direction = DIRECTION_DOWN;
        }

        this.animDown = properties.get("animDown", null, String.class);
        this.animRight = properties.get("animRight", null, String.class);
        this.animUp = properties.get("animUp", null, String.class);
        this.animStun = properties.get("animStun", null, String.class);
        this.animFreeze = properties.get("animFreeze", null, String.class);
        this.animClimb = properties.get("animClimb", null, String.class);

        idleTime = properties.get("idleTime", 0.5f, float.class);
        chaseCharacter = properties.get("chaseCharacter", false, boolean.class);
        chasing = properties.get("chaseNow", false, boolean.class);
        // Default speeds work out to 3 * 72 = 216 for patrol and 5 * 72 = 360 for chasing.
        velocity = properties.get("velocity", 3f, float.class) * 72f;
        chaseVelocity = properties.get("chaseVelocity", 5f, float.class) * 72f;

        expType = properties.get("expType", "expBlueSnake", String.class);
        sfxMove = properties.get("sfx", null);
        sfxDif = properties.get("sfxDif", 3f, float.class);
        sfxMultiplier = properties.get("sfxMultiplier", 1f, float.class);
        autoChase = properties.get("autoChase", false, boolean.class);
        skin = properties.get("skin", null, String.class);
        // A chaseMoveTime of 0 lets autoChase start on the first tick where the radar check
        // passes.
        chaseMoveTime = properties.get("chaseMoveTime", 0f, float.class);
        chaseRadar = properties.get("chaseRadar", 0, int.class);
    }

    @Override
    public void syncView() {
        super.syncView();

        playDirectionAnim();

        // The path finder is created once, and only when some chase mode can occur; its 20x20 size
        // must match pathWidth in chaseStep.
        if (chaseCharacter || chasing || autoChase) {
            if (pathFinder == null) {
                pathFinder = new PathFinder(20, 20);
                pathFinder.setListener(this);
            }
        }
    }

    /**
     * On unfreeze the enemy stops any move. If the player is one column away while the enemy faces
     * horizontally, it turns up; otherwise, if the player is one row away while it faces
     * vertically, it turns right. The new facing is applied without an idle pause unless the enemy
     * is stunned.
     */
    @Override
    protected void onUnfreeze() {
        super.onUnfreeze();
        if (isDestroyed()) return;

        moving = false;

        BattleActor chara = stage.player;
        int ch = chara.cellX;
        int cv = chara.cellY;

        boolean turned = false;
        if (Math.abs(ch - cellX) == 1) {
            if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
                direction = DIRECTION_UP;
                turned = true;
            }
        }
        if (!turned && Math.abs(cv - cellY) == 1) {
            if (direction == DIRECTION_UP || direction == DIRECTION_DOWN) {
                direction = DIRECTION_RIGHT;
            }
        }

        if (!isStunned()) setDirection(direction, false);
    }

    @Override
    protected void onFreeze() {
        super.onFreeze();
        setAnimationLooped(animFreeze, flipX);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Destruction credits the stage with experience of expType.
        stage.addExp(expType);
    }

    @Override
    protected boolean hasStunEffect() {
        return animDown.startsWith("scorpion") || animDown.startsWith("mummy");
    }

    @Override
    protected boolean tryHookAttack() {
        boolean result = super.tryHookAttack();
        if (result)
        {
            // A successful hook attack ends the chase; the enemy continues as a patrol.
            chasing = false;
        }

        return result;
    }

    @Override
    protected boolean isMoveLocked() {
        // Reports a move lock for the whole tile move, from the start of a step until both axes
        // reach the destination.
        return moving;
    }

    @Override
    protected void clearStunEffect() {
        super.clearStunEffect();
        setDirection(direction, false);
        // Only chaseCharacter enemies resume chasing here; autoChase enemies wait for their
        // counter in onStunTick.
        if (chaseCharacter) chasing = true;
    }

    // PathFinder.Listener impl
    @Override
    public boolean canEnterTile(int x, int y) {
        // Converts window-local coordinates from the path finder into stage cells.
        int mx = originX + x;
        int my = originY + y;

        // The enemy's own cell is always enterable, so the search can start from it.
        if (mx == cellX && my == cellY) return true;

        BattleActor chara = stage.player;
        // The player's cell is enterable unless flag 8 is set there. Any other cell must be empty,
        // and an overlay entity there must carry one of the category bits in the mask.
        if (mx == chara.cellX && my == chara.cellY) {
            return !stage.hasFlagAt(originX + x, originY + y, 8);
        }

        if (!stage.isEmptyCell(originX + x, originY + y)) {
            return false;
        }
        else {
            BattleActor ent = stage.getOverlayEntity(originX + x, originY + y);
            if (ent == null) return true;
            else if (ent.hasAnyCategoryBit(33558528)) return true;
            else return false;
        }
    }


    @Override
    protected void onStunTick(float delta, boolean isViewVisible) {
        super.onStunTick(delta, isViewVisible);

        // The autoChase counter runs only while not chasing. It keeps growing past chaseMoveTime
        // until the radar check passes, and only then resets.
        if (autoChase && !chasing) {
            chaseCounter += delta;
            if (chaseCounter >= chaseMoveTime) {
                if (chaseRadar <= 0 || (Math.abs(cellX - stage.player.cellX) <= chaseRadar && Math.abs(cellY - stage.player.cellY) <= chaseRadar)) {
                    chaseCounter = 0;
                    chasing = true;
                }
            }
        }

        // chaseStep runs before the position update, so a move started on this tick also advances
        // on this tick.
        chaseStep();

        if (sfxDif == 0) stage.putSound(this, sfxMove, sfxMultiplier);

        // Ending an idle pause also clears moving, so the next tick's chaseStep can start a fresh
        // step.
        if (idle) {
            idleCounter += delta;
            if (idleCounter >= idleTime) {
                idleCounter = 0;
                idle = false;
                moving = false;
            }
        }
        else if (moving) {
            // Each axis is clamped to its destination on overshoot. Example: posX 200, destX 240,
            // velocityX 216, delta 0.2 gives 243.2, which is snapped to 240 with velocityX set to
            // 0.
            setPosition(getPosX() + velocityX * delta, getPosY() + velocityY * delta);
            if (velocityX > 0) {
                if (getPosX() >= destX) {
                    setPosX(destX); velocityX = 0;
                }
            }
            else if (velocityX < 0) {
                if (getPosX() <= destX) {
                    setPosX(destX); velocityX = 0;
                }
            }

            if (velocityY > 0) {
                if (getPosY() >= destY) {
                    setPosY(destY); velocityY = 0;
                }
            }
            else if (velocityY < 0) {
                if (getPosY() <= destY) {
                    setPosY(destY); velocityY = 0;
                }
            }

            // The move ends only when both axes have arrived, and any animation queued during the
            // move is applied then.
            if (velocityX == 0 && velocityY == 0) {
                moving = false;
                applyPendingAnim();
            }
        }
    }

    @Override
    public void copyFrom(BattleActor other) {
        super.copyFrom(other);

        // other must be a ChaserEnemy, or the cast throws ClassCastException.
        ChaserEnemy obj = (ChaserEnemy)other;

        this.idleTime = obj.idleTime;
        this.direction = obj.direction;
        this.velocityX = obj.velocityX;
        this.velocityY = obj.velocityY;
        this.destX = obj.destX;
        this.destY = obj.destY;
        this.moving = obj.moving;
        this.idle = obj.idle;
        this.idleCounter = obj.idleCounter;
        this.animDown = obj.animDown;
        this.animClimb = obj.animClimb;
        this.animUp = obj.animUp;
        this.animRight = obj.animRight;
        this.animStun = obj.animStun;
        this.animFreeze = obj.animFreeze;
        this.velocity = obj.velocity;
        this.chaseVelocity = obj.chaseVelocity;
        this.chaseCharacter = obj.chaseCharacter;
        this.chasing = obj.chasing;
        this.originX = obj.originX;
        this.originY = obj.originY;
        this.expType = obj.expType;
        this.sfxMove = obj.sfxMove;
        this.sfxDif = obj.sfxDif;
        this.autoChase = obj.autoChase;
        this.chaseCounter = obj.chaseCounter;
        this.skin = obj.skin;
        this.chaseMoveTime = obj.chaseMoveTime;
        this.chaseRadar = obj.chaseRadar;
    }

    @Override
    protected void startStun() {
        super.startStun();
        setAnimationLooped(animStun, flipX);

        if (!isCompleteMoveRequested()) {
            idle = false;
            idleCounter = 0;
        }
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        // Keys match those in write. A missing key falls back to 0, false or null, not to the
        // map-property defaults.
        idleTime = json.readValue("ce.idleTime", float.class, 0.0f, jsonData);
        direction = json.readValue("ce.mDirection", int.class, 0, jsonData);
        velocityX = json.readValue("ce.mVelocityX", float.class, 0.0f, jsonData);
        velocityY = json.readValue("ce.mVelocityY", float.class, 0.0f, jsonData);
        destX = json.readValue("ce.destX", float.class, 0.0f, jsonData);
        destY = json.readValue("ce.destY", float.class, 0.0f, jsonData);
        moving = json.readValue("ce.moving", boolean.class, false, jsonData);
        idle = json.readValue("ce.idle", boolean.class, false, jsonData);
        idleCounter = json.readValue("ce.idleCounter", float.class, 0.0f, jsonData);
        animDown = json.readValue("ce.animDown", String.class, (String)null, jsonData);
        animUp = json.readValue("ce.animUp", String.class, (String)null, jsonData);
        animRight = json.readValue("ce.animRight", String.class, (String)null, jsonData);
        animStun = json.readValue("ce.animStun", String.class, (String)null, jsonData);
        animFreeze = json.readValue("ce.animFreeze", String.class, (String)null, jsonData);
        animClimb = json.readValue("ce.animClimb", String.class, (String)null, jsonData);
        velocity = json.readValue("ce.velocity", float.class, 0.0f, jsonData);
        chaseVelocity = json.readValue("ce.chaseVelocity", float.class, 0.0f, jsonData);
        chaseCharacter = json.readValue("ce.chaseCharacter", boolean.class, false, jsonData);
        chasing = json.readValue("ce.chasing", boolean.class, false, jsonData);
        originX = json.readValue("ce.ox", int.class, 0, jsonData);
        originY = json.readValue("ce.oy", int.class, 0, jsonData);
        expType = json.readValue("ce.expType", String.class, (String)null, jsonData);
        sfxMove = json.readValue("ce.sfxMove", String.class, (String)null, jsonData);
        sfxDif = json.readValue("ce.sfxDif", float.class, 0.0f, jsonData);
        autoChase = json.readValue("ce.autoChase", boolean.class, false, jsonData);
        skin = json.readValue("ce.skin", String.class, (String)null, jsonData);
        chaseMoveTime = json.readValue("ce.chaseMoveTime", float.class, 0f, jsonData);
        chaseRadar = json.readValue("ce.chaseRadar", int.class, 0, jsonData);
        chaseCounter = json.readValue("ce.chaseCounter", float.class, 0f, jsonData);
    }

    @Override
    public void reset() {
        super.reset();
        chasing = idle = moving = false;
        direction = 0;
        destX = destY = velocityX = velocityY = idleCounter = idleTime = velocity = chaseVelocity = chaseCounter = chaseMoveTime = 0;
        animDown = animRight = animUp = animStun = animFreeze = animClimb = expType = sfxMove = skin = null;
        chaseCharacter = autoChase = false;
        // -1 marks the origin as not yet computed; chaseStep sets it before any path search.
        originX = originY = -1;
        chaseRadar = 0;
        sfxDif = 0;
        // Reset also restores this tint value on the inherited tint.
        tint.set(0f, 0f, 1f, 1f);
    }

    @Override
    public StateActor createCopy() {
        // Returns a blank instance; copyFrom fills in the state.
        return new ChaserEnemy();
    }

    @Override
    public void updateView(float delta) {
        ((SpineActor)getView()).setKey(skin);
        super.updateView(delta);
    }

    @Override
    public void write(Json json) {
        // Every field read back in read is written under the same key; the order of writes does
        // not matter for reading.
        super.write(json);
        json.writeValue("ce.mDirection", direction);
        json.writeValue("ce.mVelocityX", velocityX);
        json.writeValue("ce.mVelocityY", velocityY);
        json.writeValue("ce.destX", destX);
        json.writeValue("ce.destY", destY);
        json.writeValue("ce.moving", moving);
        json.writeValue("ce.idle", idle);
        json.writeValue("ce.idleCounter", idleCounter);
        json.writeValue("ce.chasing", chasing);
        json.writeValue("ce.ox", originX);
        json.writeValue("ce.oy", originY);
        json.writeValue("ce.animDown", animDown);
        json.writeValue("ce.animUp", animUp);
        json.writeValue("ce.animRight", animRight);
        json.writeValue("ce.animStun", animStun);
        json.writeValue("ce.animFreeze", animFreeze);
        json.writeValue("ce.animClimb", animClimb);
        json.writeValue("ce.chaseCounter", chaseCounter);
        json.writeValue("ce.idleTime", idleTime);
        json.writeValue("ce.velocity", velocity);
        json.writeValue("ce.chaseVelocity", chaseVelocity);
        json.writeValue("ce.chaseCharacter", chaseCharacter);
        json.writeValue("ce.autoChase", autoChase);
        json.writeValue("ce.skin", skin);
        json.writeValue("ce.chaseMoveTime", chaseMoveTime);
        json.writeValue("ce.chaseRadar", chaseRadar);
        json.writeValue("ce.expType", expType);
        json.writeValue("ce.sfxMove", sfxMove);
        json.writeValue("ce.sfxDif", sfxDif);
    }
}
