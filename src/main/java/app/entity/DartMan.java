/*
 * An enemy that waits on the grid until the player lines up with it, then fires a spike dart along
 * that row or up that column. updateAnimation watches the player's cell, picks a direction into
 * attackPhase and starts a fight animation. The Spine "fight" event from that animation calls
 * launchAttack, which spawns the dart through the private bulletSpawner group. The enemy counts as
 * attacking until that group is empty again. syncView must run before the first update, since it
 * creates bulletSpawner and the bulletProperties map that every launch rewrites. Freezing and
 * falling interrupt the cycle, and an optional timer can break a freeze.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.esotericsoftware.spine.Event;

public class DartMan extends StunnableEnemy {
    /**
     * fighting is set once a shot is chosen and the wind-up animation starts; attacking is set
     * only once the dart exists, and stays set until every spawned dart is gone.
     */
    private boolean facingRight, fighting, attacking;
    /**
     * attackPhase holds the pending shot (0 none, 1 left, 2 right, 3 up) and launchAttack resets
     * it to 0; targetX and targetY cache the player's last seen cell so the idle pose is refreshed
     * only when the player moves.
     */
    private int targetX, targetY, attackPhase, lastAttackPhase;
    /**
     * velocity is the map value multiplied by 72; freezeTimer counts frozen time toward
     * breakFreezeTime, and a breakFreezeTime of 0 turns the automatic unfreeze off.
     */
    private float velocity, freezeTimer, breakFreezeTime;
    private boolean disableHook;
    private ObjectGroup bulletSpawner;
    private MapProperties bulletProperties;

    private void launchAttack() {
        // With no pending phase a repeated or stray "fight" event spawns nothing.
        if (attackPhase == 0) {
            return;
        }
        lastAttackPhase = attackPhase;
        // The dart starts in the cell next to the enemy in the chosen direction: one left, one
        // right or one above.
        int gx = cellX;
        int gy = cellY;
        if (attackPhase == 3) {
            gy = gy + 1;
        } else if (attackPhase == 1) {
            gx = gx - 1;
        } else if (attackPhase == 2) {
            gx = gx + 1;
        }
        float gridX = gx * stage.tileWidth;
        float gridY = gy * stage.tileHeight;
        float width, height;
        float velX = 0;
        float velY = 0;

        // Horizontal darts are 81 by 12 and centred in the row; a rightward dart is shifted back
        // by width minus tileWidth so its far end sits on the far edge of the next cell. Example
        // with 72-wide tiles: cellX 4 gives gx 5 and gridX 360 - 9 = 351, so the dart spans 351 to
        // 432, which is the right edge of cell 5.
        if (attackPhase == 2) {
            width = 81;
            height = 12;
            velX = velocity;
            gridX -= width - stage.tileWidth;
            gridY += (stage.tileHeight / 2.0f - height / 2);
        } else if (attackPhase == 1) {
            width = 81;
            height = 12;
            velX = -velocity;
            gridY += (stage.tileHeight / 2.0f - height / 2);
        } else {
            width = 12;
            height = 81;
            velY = velocity;
            gridX += stage.tileWidth / 2.0f - width / 2;
            gridY -= (height - stage.tileHeight);
        }

        attacking = true;
        // Clearing the phase here sends a second "fight" event from the same animation into the
        // early return.
        attackPhase = 0;

        // bulletProperties is one map reused for every shot, so the velocity entries are
        // overwritten before spawn reads them; the result is cast to VelocityMover, so the spawned
        // object must be of that type.
        bulletProperties.put("velocityX", velX);
        bulletProperties.put("velocityY", velY);
        bulletProperties.put("animationHorizontal", "dart-man/spike");
        bulletProperties.put("animationUp", "dart-man/spike_up");
        VelocityMover d = (VelocityMover) bulletSpawner.spawn(-1, gridX, gridY, width, height, getLayer(), bulletProperties);
        d.setPushEffect("energyDart");
    }

    /**
     * Called from updateAnimation once no dart remains; it lets the enemy choose a new shot and
     * restores the idle pose.
     */
    private void endAttack() {
        fighting = false;
        attacking = false;
        updateIdleAnimation();
    }

    /**
     * Picks the resting animation from where the player is. A player in the cell to the right or
     * left, or in the cell above, gives a defense pose. Otherwise the enemy turns toward the
     * player's column and looks up when the player is two or more rows above. While frozen it does
     * nothing, so the freeze animation stays.
     */
    private void updateIdleAnimation() {
        if (isFrozen()) {
            return;
        }
        if (stage.isPlayerCell(cellX + 1, cellY)) {
            facingRight = true;
            setAnimationLooped("dart-man/defense", true);
        } else if (stage.isPlayerCell(cellX - 1, cellY)) {
            facingRight = false;
            setAnimationLooped("dart-man/defense", false);
        } else if (stage.isPlayerCell(cellX, cellY + 1)) {
            setAnimationLooped("dart-man/defense_up", facingRight);
        } else {
            if (cellX > stage.player.cellX) {
                facingRight = false;
                if (stage.player.cellY - cellY >= 2) {
                    setAnimationLooped("dart-man/up", false);
                } else {
                    setAnimationLooped("dart-man/idle", false);
                }
            } else if (cellX < stage.player.cellX) {
                facingRight = true;
                if (stage.player.cellY - cellY >= 2) {
                    setAnimationLooped("dart-man/up", true);
                } else {
                    setAnimationLooped("dart-man/idle", true);
                }
            } else {
                if (stage.player.cellY - cellY >= 2) {
                    setAnimationLooped("dart-man/up", facingRight);
                } else {
                    setAnimationLooped("dart-man/idle", facingRight);
                }

            }
        }
    }

    @Override
    public void updateState() {
        super.updateState();
        // Darts live in bulletSpawner, so they are stepped here together with the enemy.
        bulletSpawner.update();
    }

    @Override
    public void enterState() {
        super.enterState();
        // Snapshots the dart group together with this actor when a state is entered.
        bulletSpawner.backup();
    }

    @Override
    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);
        // The map value is multiplied by 72; the default 6 gives 432.
        velocity = properties.get("velocity", 6.0f, float.class) * 72.0f;
        disableHook = properties.get("disableHook", false, boolean.class);
        breakFreezeTime = properties.get("breakFreezeTime", 0.0f, float.class);
    }

    @Override
    protected void onMoveEnded(int moveType) {
        super.onMoveEnded(moveType);
        if (!isFrozen()) {
            // After landing, a solid cell below plays the one-shot fall animation, and
            // finishAnimation then restores the idle pose.
            if (!stage.isEmptyCell(cellX, cellY - 1)) {
                setAnimationClearing("dart-man/fall", facingRight, false);
            }
        }
    }

    @Override
    protected void onMoveStarted(int moveType, int startX, int startY, int endX, int endY) {
        super.onMoveStarted(moveType, startX, startY, endX, endY);
        if (!isFrozen()) {
            setAnimationLooped("dart-man/falling", facingRight);
        }
    }

    @Override
    public void finishAnimation(String name) {
        super.finishAnimation(name);
        if ("dart-man/fall".equals(name)) {
            updateIdleAnimation();
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        updateIdleAnimation();
        // The cache starts at the player's current cell, so the first update does not count it as
        // a change.
        targetX = stage.player.cellX;
        targetY = stage.player.cellY;
        // The spawner and its property map are built only once and survive reset, which only
        // clears the spawner's contents.
        if(bulletSpawner == null){
            bulletSpawner = new ObjectGroup();
        }
        bulletSpawner.setLevel(stage);
        if (bulletProperties == null) {
            bulletProperties = new MapProperties();
            bulletProperties.put("updateBound", 99999);
            // Darts draw one z step above the enemy, using the zIndex current when the map is
            // first built.
            bulletProperties.put("zIndex", zIndex + 1);
            bulletProperties.put("name", "dart-bullet");
        }
    }

    @Override
    protected void onUnfreeze() {
        super.onUnfreeze();
        updateIdleAnimation();
    }

    @Override
    protected void onFreeze() {
        super.onFreeze();
        setAnimationLooped("dart-man/freeze", facingRight);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        stage.addExp("expDartMan");
    }

    @Override
    protected void setStunAnim(boolean isStun, boolean force) {
        // While stunned, the collision category mask depends on disableHook; leaving stun without
        // force sets a third mask, and only a forced unstun goes through the superclass.
        if (isStun) {
            if (disableHook) {
                setCategoryBits(16112949);
            } else {
                setCategoryBits(16113461);
            }
        } else {
            if (!force) {
                setCategoryBits(5605410);
            } else {
                super.setStunAnim(isStun,force);
            }
        }
    }
    @Override
    public void copyFrom(BattleActor o) {
        super.copyFrom(o);
        // The cast requires o to be a DartMan.
        DartMan e = (DartMan) o;
        facingRight = e.facingRight;
        fighting = e.fighting;
        targetX = e.targetX;
        targetY = e.targetY;
        attackPhase = e.attackPhase;
        lastAttackPhase = e.lastAttackPhase;
        attacking = e.attacking;
        velocity = e.velocity;
        disableHook = e.disableHook;
        freezeTimer = e.freezeTimer;
        breakFreezeTime = e.breakFreezeTime;
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        String name = event.getData().getName();
        // launchAttack fires at the animation's "fight" event and uses the attackPhase chosen
        // earlier in updateAnimation.
        if ("fight".equals(name)) {
            launchAttack();
        }
    }

    @Override
    public void reset() {
        super.reset();
        facingRight = true;
        fighting = false;
        attacking = false;
        targetX = targetY = 0;
        // The chained assignment sets the float velocity and both int phases to 0.
        velocity = attackPhase = lastAttackPhase = 0;
        disableHook = false;
        breakFreezeTime = freezeTimer = 0.0f;
        if (bulletSpawner != null) {
            bulletSpawner.clear();
        }
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        // A count of 0 means every dart from this attack is gone, which ends the attack.
        if (attacking && bulletSpawner.count() == 0) {
            endAttack();
        }
        // A wind-up cut short by a freeze or a fall is dropped so a later attack can start.
        if (fighting && !attacking && (isFrozen() || isInMotion())) {
            fighting = false;
            attackPhase = 0;
        }
        // Only an enemy at rest that is not frozen and not already fighting looks for a shot.
        if (!isFrozen() && !isInMotion() && !fighting) {
            boolean ok;
            if (targetX != stage.player.cellX || targetY != stage.player.cellY) {
                targetX = stage.player.cellX;
                targetY = stage.player.cellY;
                updateIdleAnimation();
            }
            // Returns unless the player is in the same column at least two rows above, or in the
            // same row at least two columns away. Example: with the enemy at (5,3), a player at
            // (5,4) is adjacent and returns, while a player at (2,3) is three columns left and
            // passes.
            if ((cellX != targetX || (targetY - cellY < 2)) && (cellY != targetY || Math.abs(cellX - targetX) < 2)) {
                return;
            }
            // The enemy must be fully visible on stage, and the adjacent cell the dart would start
            // in must not carry flag 32768.
            ok = stage.isFullyVisible(this);
            if (ok && cellX == targetX) {
                ok = !stage.hasFlagAt(cellX, cellY + 1, 32768);
            }
            if (ok && cellY == targetY) {
                ok = !(cellX > targetX ? stage.hasFlagAt(cellX - 1, cellY, 32768) : stage.hasFlagAt(cellX + 1, cellY, 32768));
            }
            if(ok){
                fighting = true;
                setAnimationClearing(cellX == targetX ? "dart-man/fight_up" : "dart-man/fight", facingRight, false);
                // cellX - targetX >= 2 means the player is to the left, so phase 1 fires left; the
                // remaining same-row case is the player to the right, phase 2.
                if(cellX == targetX){
                    attackPhase = 3;
                }else if(cellX - targetX >= 2){
                    attackPhase = 1;
                }else{
                    attackPhase = 2;
                }
            }
        }
        // With breakFreezeTime above 0, freezeTimer adds delta on every frozen frame and the enemy
        // unfreezes once the sum reaches the limit; a limit of 1.5 takes 90 frames at 1/60.
        if(isFrozen() && breakFreezeTime > 0){
            freezeTimer += delta;
            if(freezeTimer >= breakFreezeTime){
                freezeTimer = 0.0f;
                setFrozen(false);
            }
        }
    }

    @Override
    public StateActor createCopy() {
        return new DartMan();
    }
}
