/*
 * An enemy that weapon hits can stun for stunTime seconds. With a positive hammerHit it dies after
 * that many unstunned hits. While it is neither frozen, stunned nor hooking, it hits a player in
 * its cell with energyType. setStunAnim maps the frozen, stunned, canHook and blockMove flags onto
 * category bit sets. When a subclass reports isMoveLocked, these bit changes wait in
 * requestCompleteMove until applyPendingAnim. Configuration comes from map properties, and state
 * is copied in copyFrom and saved under "be."-prefixed JSON keys.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class StunnableEnemy extends FreezableActor {
    private boolean blockMove;

    private boolean canStun;

    private boolean hitDye;

    private int hammerHit;

    private float stunTime;

    private float stunCounter;

    private float stunOffsetX;

    private float stunOffsetY;

    private boolean canHook;

    private boolean requestCompleteMove;

    private String energyType;

    private AttachedObject stunEffect;

    private boolean stunned;

    @Override
    protected boolean onWeapon(int weapon) {
        // Returns true only when this class applies a stun; when the base class handles the
        // weapon, the result is false.
        if (!super.onWeapon(weapon) && this.canStun && !this.isFrozen()) {
            this.advanceStun();
            return true;
        }
        return false;
    }

    @Override
    public void onLinked(BattleActor source) {
        super.onLinked(source);
        // Any linking actor, such as a passing SlideMover, kills the enemy unless it is frozen.
        if (!this.isFrozen()) {
            this.spawnAt("effect/enemy_dye", 0.0f, 0.0f);
        }
    }

    @Override
    public void loadFromMapProperties(MapProperties mapProperties) {
        super.loadFromMapProperties(mapProperties);
        this.canStun = mapProperties.get("canStun", Boolean.FALSE, Boolean.TYPE);
        this.canHook = mapProperties.get("canHook", Boolean.FALSE, Boolean.TYPE);
        this.stunTime = mapProperties.get("stunTime", Float.valueOf(2.0f), Float.TYPE).floatValue();
        this.energyType = mapProperties.get("energyType", "energyBlueSnake", String.class);
        // The default -1 turns hammer-hit counting off; see advanceStun.
        this.hammerHit = mapProperties.get("hammerHit", -1, Integer.TYPE);
        this.blockMove = mapProperties.get("blockMove", Boolean.FALSE, Boolean.TYPE);
        this.hitDye = mapProperties.get("hitDye", Boolean.FALSE, Boolean.TYPE);
        // These offsets place the stun effect relative to the actor; the X offset is mirrored when
        // flipX is set.
        this.stunOffsetY = mapProperties.get("stunOffsetY", Float.valueOf(0.0f), Float.TYPE);
        this.stunOffsetX = mapProperties.get("stunOffsetX", Float.valueOf(0.0f), Float.TYPE);
    }

    @Override
    public void syncView() {
        super.syncView();
        this.setStunAnim(false, false);
    }

    @Override
    protected void onUnfreeze() {
        super.onUnfreeze();
        // A thawed enemy that can be stunned is stunned again at once, or loses a hammer hit, by
        // way of advanceStun.
        if (this.canStun) {
            this.advanceStun();
        } else {
            this.setStunAnim(false, false);
        }
    }

    @Override
    protected void onFreeze() {
        super.onFreeze();
        // Freezing cancels any stun and its effect, and the frozen bits wait while the move is
        // locked.
        this.stunned = false;
        this.stunCounter = 0.0f;
        if (this.stunEffect != null) {
            this.stunEffect.finish();
            this.stunEffect = null;
        }
        if (this.isMoveLocked()) {
            this.requestCompleteMove = true;
        } else {
            this.setStunAnim(true, false);
        }
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Each destroyed enemy adds one to the stage's enemy count.
        ++this.stage.state.enemies;
    }

    protected boolean hasStunEffect() {
        return false;
    }

    /**
     * Plays the player hit effect when both share a cell; the result tells whether a hit happened.
     */
    protected boolean tryHookAttack() {
        if (this.stage.isSameCellAs(this, this.stage.player)) {
            this.stage.player.playHitEffect(this.energyType, false, this.hitDye, this);
            return true;
        }
        return false;
    }

    protected void setStunAnim(boolean frozen, boolean stunned) {
        // Frozen wins over stunned; a stunned enemy ignores blockMove, and canHook selects a
        // different bit set in each case.
        if (frozen) {
            this.setCategoryBits(16113461);
        } else if (stunned) {
            if (this.canHook) {
                this.setCategoryBits(5603874);
            } else {
                this.setCategoryBits(5603362);
            }
        } else if (this.canHook) {
            if (this.blockMove) {
                this.setCategoryBits(5607970);
            } else {
                this.setCategoryBits(5603874);
            }
        } else if (this.blockMove) {
            this.setCategoryBits(5607458);
        } else {
            this.setCategoryBits(5603362);
        }
    }

    protected boolean isMoveLocked() {
        return false;
    }

    public boolean isCompleteMoveRequested() {
        return this.requestCompleteMove;
    }

    public boolean isStunned() {
        return this.stunned;
    }

    protected void clearStunEffect() {
        if (this.stunEffect != null) {
            this.stunEffect.finish();
            this.stunEffect = null;
        }
        this.setStunAnim(false, false);
    }

    protected void onStunTick(float delta, boolean moveLocked) {
    }

    @Override
    public void copyFrom(BattleActor source) {
        super.copyFrom(source);
        StunnableEnemy other = (StunnableEnemy)source;
        this.canStun = other.canStun;
        this.stunned = other.stunned;
        this.stunCounter = other.stunCounter;
        this.stunTime = other.stunTime;
        this.energyType = other.energyType;
        this.requestCompleteMove = other.requestCompleteMove;
        this.canHook = other.canHook;
        this.hammerHit = other.hammerHit;
        this.blockMove = other.blockMove;
        this.hitDye = other.hitDye;
        // The copy and the source share the same stun effect object.
        this.stunEffect = other.stunEffect;
    }

    /**
     * Does nothing unless a bit change was deferred, and then applies the bits for the current
     * frozen and stunned state.
     */
    protected void applyPendingAnim() {
        if (this.requestCompleteMove) {
            this.requestCompleteMove = false;
            this.setStunAnim(this.isFrozen(), this.isStunned());
        }
    }

    protected void startStun() {
        this.playSound("sfx_snake_stun");
        // With width 64, stunOffsetX 10 and flipX set, offsetX is 32 - 10 = 22; offsetY sits
        // stunOffsetY above the actor's height.
        float offsetX = this.getWidth() / 2.0f + (this.flipX ? -this.stunOffsetX : this.stunOffsetX);
        float offsetY = this.getHeight() + this.stunOffsetY;
        // The sound always plays, but only subclasses whose hasStunEffect returns true spawn the
        // attached stun effect.
        if (this.hasStunEffect()) {
            this.stunEffect = this.stage.spawnFx(this.layer, this.zIndex + 1, "fx/stun", true, false, this.getPosX() + offsetX, this.getPosY() + offsetY, this.stage.tileWidth, this.stage.tileHeight).attachWithOffset(this, offsetX, offsetY);
        }
        if (this.isMoveLocked()) {
            this.requestCompleteMove = true;
        } else {
            this.setStunAnim(false, true);
        }
    }

    public void advanceStun() {
        if (this.canStun) {
            // Each accepted hit restarts the timer, so hits during a stun extend it without using
            // up a hammer hit.
            this.stunCounter = 0.0f;
            if (!this.stunned) {
                // a positive hammerHit counts the hits left before the enemy dies
                if (this.hammerHit > 0 && --this.hammerHit == 0) {
                    this.spawn("effect/enemy_dye");
                    return;
                }
                this.stunned = true;
                this.startStun();
            }
        }
    }

    @Override
    public void onExplode() {
        this.spawnAt("effect/enemy_dye", 0.0f, 0.0f);
    }

    @Override
    public void read(Json json, JsonValue jsonValue) {
        super.read(json, jsonValue);
        // The keys must match write; missing keys fall back to the defaults given here.
        this.canStun = json.readValue("be.canStun", Boolean.TYPE, false, jsonValue);
        this.stunned = json.readValue("be.stun", Boolean.TYPE, false, jsonValue);
        this.stunCounter = json.readValue("be.stunCounter", Float.TYPE, Float.valueOf(0.0f), jsonValue);
        this.stunTime = json.readValue("be.stunTime", Float.TYPE, Float.valueOf(0.0f), jsonValue);
        this.energyType = json.readValue("be.energyType", String.class, (String) null, jsonValue);
        this.requestCompleteMove = json.readValue("be.requestCompleteMove", Boolean.TYPE, false, jsonValue);
        this.canHook = json.readValue("be.canHook", Boolean.TYPE, false, jsonValue);
        this.hammerHit = json.readValue("be.hammerHit", Integer.TYPE, 0, jsonValue);
        this.blockMove = json.readValue("be.blockMove", Boolean.TYPE, false, jsonValue);
        this.hitDye = json.readValue("be.hitDye", Boolean.TYPE, false, jsonValue);
    }

    @Override
    public void reset() {
        super.reset();
        this.stunned = false;
        this.canStun = false;
        this.stunTime = 0.0f;
        this.stunCounter = 0.0f;
        this.energyType = null;
        this.requestCompleteMove = false;
        this.canHook = false;
        this.hammerHit = -1;
        this.blockMove = false;
        this.hitDye = false;
        this.stunEffect = null;
    }

    @Override
    public void updateAnimation(float delta) {
        // The normal update is skipped when a bit change is deferred, or when the actor is
        // highlighted, has bit 0x400000 and is move locked; then only stateTime advances and
        // onStunTick gets moveLocked true.
        if (!this.requestCompleteMove && (!this.stage.isHighlighted(this.cellX, this.cellY) || !this.hasAnyCategoryBit(0x400000) || !this.isMoveLocked())) {
            super.updateAnimation(delta);
            // Laser type 2 kills the enemy before any stun handling.
            if (this.hasLaserType(2)) {
                this.spawnAt("effect/enemy_dye", 0.0f, 0.0f);
            } else {
                // The counter grows only while stunned; with stunTime 2 and delta 0.5, the stun
                // ends on the fourth frame.
                if (this.stunned && (this.stunCounter += delta) >= this.stunTime) {
                    this.stunned = false;
                    this.clearStunEffect();
                }
                if (!this.isFrozen() && !this.stunned && !this.isHooking()) {
                    // A destroyed enemy stops here, so it neither attacks nor ticks.
                    if (this.isDestroyed()) return;
                    this.tryHookAttack();
                    this.onStunTick(delta, false);
                }
            }
        } else {
            this.stateTime += delta;
            this.onStunTick(delta, true);
        }
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("be.canStun", this.canStun);
        json.writeValue("be.stun", this.stunned);
        json.writeValue("be.stunCounter", Float.valueOf(this.stunCounter));
        json.writeValue("be.stunTime", Float.valueOf(this.stunTime));
        json.writeValue("be.energyType", this.energyType);
        json.writeValue("be.requestCompleteMove", this.requestCompleteMove);
        json.writeValue("be.canHook", this.canHook);
        json.writeValue("be.hammerHit", this.hammerHit);
        json.writeValue("be.blockMove", this.blockMove);
        json.writeValue("be.hitDye", this.hitDye);
    }

    @Override
    public boolean canUseWeapon(int weapon) {
        // An enemy that can be stunned and is not frozen accepts every weapon; otherwise the base
        // class decides.
        if (!this.canStun || this.isFrozen()) return super.canUseWeapon(weapon);
        return true;
    }

    @Override
    public StateActor createCopy() {
        return new StunnableEnemy();
    }
}
