/*
 * A crawling enemy that walks left or right, turns at walls, climbs one-tile steps and drops off
 * edges after a pre-fall pause. While at rest, each updateAnimation asks findMove for a code and
 * acts on it: it pushes the snail one cell, starts a climb, or waits on an idle timer. That timer
 * is bound to the length of the landing or pre-fall animation. A climb sets movingUp and blocks
 * further choices until moveHtoV finishes; finishAnimation then snaps the snail to its new cell
 * and sets justEndUp for one skipped frame.
 */
package app.entity;

import app.ui2.AnimationCache;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class Snail extends StunnableEnemy {
    /**
     * moveDirection is 0 for left, 1 for right and 2 while climbing; lastDirection keeps the
     * horizontal direction to resume after a climb and sets the facing of animations.
     */
    private int moveDirection, lastDirection;
    private float idleCounter;
    private float delayTime, landingTime, preFallTime;
    private float rollVelocity;
    private String fallingAnim, freezeAnim, landingAnim, moveHtoVAnim, moveLeftRightAnim, moveUpAnim, preFallAnim, stunAnim, moveVtoHAnim;
    private boolean idle;
    private boolean justEndUp = false;
    public boolean movingUp = false;

    /**
     * Codes: -2 stay (highlighted cell, or blocked and turning), 0 fall, -1 or 1 step left or
     * right, -3 climb. The checks run in order, so apart from a highlighted cell an empty cell
     * below wins over any horizontal move.
     */
    private int findMove() {
        if (stage.isHighlighted(cellX, cellY)) {
            return -2;
        }
        // try to move down
        if (stage.isEmptyCell(cellX, cellY - 1) && lastDirection != 2) {
            return 0;
        }

        if (moveDirection == 0 && stage.isEmptyCell(cellX - 1, cellY)) { // if the snail is moving to left
            lastDirection = 0;
            return -1;
        }

        if (moveDirection == 1 && stage.isEmptyCell(cellX + 1, cellY)) { // if the snail is moving to right
            lastDirection = 1;
            return 1;
        }

        // corner, currently moving to right
        if (moveDirection == 1 && stage.isEmptyCell(cellX, cellY + 1) && stage.isEmptyCell(cellX + 1, cellY + 1)) {
            moveDirection = 2;
            lastDirection = 1;
            return -3;
        }

        if (moveDirection == 0 && stage.isEmptyCell(cellX, cellY + 1) && stage.isEmptyCell(cellX - 1, cellY + 1)) {
            moveDirection = 2;
            lastDirection = 0;
            return -3;
        }

        // Blocked with no room to climb: the snail reverses and stays put this call, and the next
        // call tries the new way.
        if (moveDirection == 0 && !stage.isEmptyCell(cellX - 1, cellY)) {
            moveDirection = 1;
            return -2;
        }

        if (moveDirection == 1 && !stage.isEmptyCell(cellX + 1, cellY)) {
            moveDirection = 0;
            return -2;
        }

        // Still marked as climbing: the snail resumes its saved horizontal direction.
        if (moveDirection == 2) {
            moveDirection = lastDirection;
            if (moveDirection == 1) {
                return 1;
            }
            if (moveDirection == 0) {
                return -1;
            }
        }
        return -2;
    }

    @Override
    public void requestEnergyPull() {
        super.requestEnergyPull();
        // Clearing idle stops any landing or pre-fall countdown when the snail is pulled.
        idle = false;
    }

    @Override
    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);
        String direction = properties.get("direction", "left", String.class);
        if ("left".equals(direction)) {
            moveDirection = 0;
        } else if ("right".equals(direction)) {
            moveDirection = 1;
        }
        // An unknown direction string leaves moveDirection as it was, 0 after reset.
        lastDirection = moveDirection;
        delayTime = properties.get("delayTime", 0.0f, float.class);

        // The map value is multiplied by 72; the default 3 gives 216.
        rollVelocity = properties.get("rollVelocity", 3.0f, float.class) * 72.0f;

        fallingAnim = properties.get("animFalling", String.class);
        freezeAnim = properties.get("animFreeze", String.class);
        landingAnim = properties.get("animLanding", String.class);
        moveHtoVAnim = properties.get("animMoveHtoV", String.class);
        moveVtoHAnim = properties.get("animMoveVtoH", String.class);
        moveLeftRightAnim = properties.get("animMoveLeftRight", String.class);
        moveUpAnim = properties.get("animMoveUp", String.class);
        preFallAnim = properties.get("animPreFall", String.class);
        stunAnim = properties.get("animStun", String.class);
    }

    @Override
    protected void onMoveStarted(int moveType, int startX, int startY, int endX, int endY) {
        super.onMoveStarted(moveType, startX, startY, endX, endY);
        // For move type 3 the climb sound plays and the walk loop faces moveDirection.
        if (moveType == 3) {
            stage.putSound(this, "sfx_character_climb", 1.0f);
            setAnimationLooped(moveLeftRightAnim, moveDirection == 1);
        }
    }
    @Override
    public void finishAnimation(String name) {
        super.finishAnimation(name);
        // End of a climb: the pixel position snaps onto the new cell, the horizontal direction is
        // restored and justEndUp gives updateAnimation one cleanup frame.
        if(name.equalsIgnoreCase(moveHtoVAnim)){
            setPosition(cellX * stage.tileWidth,cellY * stage.tileHeight);
            moveDirection = lastDirection;
            movingUp = false;
            justEndUp = true;
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimationLooped(moveLeftRightAnim, moveDirection == 1);
        setCategoryBits(5605666);
        // The idle waits reuse these lengths, so the landing and pre-fall pauses last as long as
        // those animations.
        preFallTime = AnimationCache.getInstance().getDuration(preFallAnim);
        landingTime = AnimationCache.getInstance().getDuration(landingAnim);
    }


    @Override
    public void copyFrom(BattleActor o) {
        super.copyFrom(o);
        Snail s = (Snail) o;
        moveDirection = s.moveDirection;
        lastDirection = s.lastDirection;
        idleCounter = s.idleCounter;
        idle = s.idle;
        delayTime = s.delayTime;
        rollVelocity = s.rollVelocity;
        movingUp = s.movingUp;
        justEndUp = s.justEndUp;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        // Keys must match those used in write; a missing key falls back to the given default.
        moveDirection = (int) json.readValue("snail.mDirection", int.class, 0, jsonData);
        lastDirection = (int) json.readValue("snail.lastDirection", int.class, 0, jsonData);
        idleCounter = (float) json.readValue("snail.idleCounter", float.class, 0.0f, jsonData);
        idle = (boolean) json.readValue("snail.idle", boolean.class, false, jsonData);
        delayTime = (float) json.readValue("snail.delayTime", float.class, 0.0f, jsonData);
        rollVelocity = (float) json.readValue("snail.rollVelocity", float.class, 0.0f, jsonData);
        movingUp = (boolean) json.readValue("snail.movingUp", boolean.class, false, jsonData);
        justEndUp = (boolean) json.readValue("snail.justEndUp", boolean.class, false, jsonData);
    }

    @Override
    public void reset() {
        super.reset();
        idle = false;
        moveDirection = 0;
        idleCounter = 0;
        rollVelocity = 0;
        delayTime = 0;
        lastDirection = 0;
        movingUp = false;
        justEndUp = false;
    }

    @Override
    public void updateAnimation(float delta) {
        // The frame after a climb only restores the walk loop facing lastDirection and skips both
        // the decision logic and the superclass update.
        if (justEndUp) {
            justEndUp = false;
            setAnimationLooped(moveLeftRightAnim, lastDirection == 1);
            return;
        }
        // Moves are chosen only at rest: not moving, not hooking, not frozen and not mid-climb.
        if(!isInMotion() && !isHooking() && !isFrozen() && !movingUp) {
            int action = findMove();
            if (action == -2) {
                idle = true;
                setAnimationClearing(landingAnim, lastDirection == 1, false);
            } else if (action == -3) { // roll on wall
                // tung dung len
                setCategoryBits(5603618);
                movingUp = true;
                setAnimationClearing(moveVtoHAnim, lastDirection == 1, false);
                queueAnimation(moveHtoVAnim, lastDirection == 1, false);
                // The snail is taken off the stage grid, moved one cell diagonally up toward
                // lastDirection if that cell is empty, and placed again, so the grid holds it at
                // the destination while the climb animations play.
                stage.removeEntity(this);
                if (lastDirection == 1) {
                    if (stage.isEmptyCell(cellX + 1, cellY + 1)) {
                        setCell(cellX + 1, cellY + 1);
                    }
                } else if (lastDirection == 0) {
                    if (stage.isEmptyCell(cellX - 1, cellY + 1)) {
                        setCell(cellX - 1, cellY + 1);
                    }
                }
                stage.placeEntity(this);
            } else if (action == -1 || action == 1) {
                idle = false;
                idleCounter = 0;
                if (!movingUp) {
                    pushBy(action, 0, rollVelocity);
                }
            } else if (action == 0) {
                if (!movingUp) {
                    idle = true;
                    // Before a fall the snail switches category mask and loops the pre-fall
                    // animation; the drop itself waits for the idle timer below.
                    setCategoryBits(5603618);
                    setAnimationLooped(preFallAnim, lastDirection == 1);
                }
            }
            if (idle) {
                // idleCounter adds delta on each idle frame; with a 0.5 landing animation at 1/60
                // per frame, the turn comes after about 30 idle frames.
                idleCounter += delta;
                if (action == -2) {
                    // After the landing animation's length, the facing flips and the landing
                    // animation restarts toward the new side.
                    if (idleCounter >= landingTime) {
                        if (lastDirection == 0) {
                            lastDirection = 1;
                        } else if (lastDirection == 1) {
                            lastDirection = 0;
                        }
                        setAnimationClearing(landingAnim, lastDirection == 1, false);
                        idle = false;
                        idleCounter = 0;
                    }
                } else if (idleCounter >= preFallTime && action == 0) {
                    if (!movingUp) {
                        // Pre-fall time is over: the falling effect spawns one z step above, the
                        // walking mask returns and the falling loop plays.
                        stage.spawnEffect(getLayer(), zIndex + 1, "snail/fx-falling", getPosX(), getPosY());
                        setCategoryBits(5605666);
                        setAnimationLooped(fallingAnim, lastDirection == 1);
                        idle = false;
                        idleCounter = 0;
                    }
                }
            }
        }
        // The superclass update runs last, after this frame's choice of move.
        super.updateAnimation(delta);
    }

        @Override
        public void write(Json json) {
            super.write(json);
            // Eight fields are written here; the animation names and the two animation durations
            // are not among them.
            json.writeValue("snail.mDirection", moveDirection);
            json.writeValue("snail.lastDirection", lastDirection);
            json.writeValue("snail.idleCounter", idleCounter);
            json.writeValue("snail.idle", idle);
            json.writeValue("snail.delayTime", delayTime);
            json.writeValue("snail.rollVelocity", rollVelocity);
            json.writeValue("snail.movingUp", movingUp);
            json.writeValue("snail.justEndUp", justEndUp);
        }

        @Override
        public StateActor createCopy() {
            return new Snail();
        }
}
