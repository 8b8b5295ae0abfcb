/*
 * Moves the player character over the tile grid and handles its tools, damage and teleports, one
 * updateAnimation call per frame. updateAnimation first runs the timers (flash, lift, water,
 * chest, hammer, hook). Then, only while input is unlocked and no transition runs, it settles
 * pending hits, calls handleMovement and slides an active step. handleMovement reads stage input
 * or a DirectionalTile marker and starts a walk, a push, a hammer swing, a hook throw or a
 * checkpoint teleport. A step sets the new cell at once, moves the position toward targetX/targetY
 * and calls resolveTileAction on arrival. finishAnimation reacts to named skin animations to
 * unlock input, extend the hook or request a restore, and reset and syncView return the shared
 * flags to their defaults.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import app.ui2.HookActor;
import app.hud.CharacterSettings;
import app.ui2.SpineActor;
import app.world.Animator;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;

/**
 * Player-controlled character: walking, pushing stones, hammer and hook
 * actions, damage handling and checkpoint teleports.
 */
public class PlayerEntity extends BattleActor implements FadeActor.FadeListener {

    /**
     * swimSoundIndex moves forward before each play, so starting from 0 the first swim step plays
     * the second entry, then the first, and so on.
     */
    public static final String[] swimSounds = new String[]{
            "sfx_character_swim1", "sfx_character_swim2"
    };

    /**
     * Set when a type-1 laser hits during a push; updateAnimation then calls freeze once the push
     * ends instead of calling resolveTileAction.
     */
    private boolean freezePending;
    /**
     * Seconds that onGround may last before the energyLift hint is charged again; read from map
     * properties, default 1.
     */
    private float liftCounterThreshold;
    /**
     * Tool code of the current swing, 1 for input 16 or 4 for input 128; it is passed to
     * canUseWeapon and setWeapon and picks the exp key in finishAnimation.
     */
    private int hammerType;
    /**
     * Energy key charged by canPayHint when updateAnimation resolves the pending hit.
     */
    private String pendingHitSource;
    private boolean hitIsStrong;
    /**
     * Copied from applyHit's visible argument; when the hit is paid, true still ends in die(true,
     * false) while false only starts a flash.
     */
    public boolean fadeVisible;
    private boolean hookLaunched;
    private boolean hookHit;
    /**
     * Set once a hammer hit is paid; finishAnimation awards expHammer or expFreeze a single time
     * and clears it.
     */
    private boolean weaponExpPending;
    /**
     * Set when a push is paid; resolveTileAction awards expPush on arrival, before its bounds
     * check.
     */
    private boolean pushExpPending;
    /**
     * Chest being opened; it stays set through repeated reward rounds until the chest reports
     * itself opened in updateAnimation.
     */
    private ChestObject openingChest;
    /**
     * Seconds spent in water between energyInWater charges; read from map properties, default 1.
     */
    private float waterCounterThreshold;
    /**
     * When breakStone gets isArrival true it sets this, and the next handleMovement takes the
     * reset/checkpoint branch as if input 32 were pressed.
     */
    private boolean breakIsFreeze;
    /**
     * Arms portalCallback: resetState sets it and the callback clears it, so the callback acts
     * once per arming.
     */
    public boolean portalPending = false;
    /**
     * Index into swimSounds, kept modulo its length.
     */
    private int swimSoundIndex = 0;
    private float pushVelX = 0f;
    private float pushVelY = 0f;
    /**
     * Pixel destination of the current step, the target cell times the tile size; updateAnimation
     * snaps to it on arrival.
     */
    private float targetX;
    private float targetY;
    /**
     * Facing stored by saveDirection and restored by resetState and portalCallback's flip choice.
     */
    private int savedFacing;
    /**
     * True while the player slides toward targetX/targetY; handleMovement returns at once while it
     * is set.
     */
    private boolean pushing;
    /**
     * While true, updateAnimation resolves no pending hits and calls no handleMovement.
     */
    public boolean inputLocked;
    public boolean inFight;
    private boolean stoneHitPending;
    private CharacterSettings skin;
    /**
     * Cell history shifted by setCell: lastCell is the cell before the latest move and prevCell
     * the one before that; -1 means no history.
     */
    public int lastCellX;
    public int lastCellY;
    public int prevCellX;
    public int prevCellY;
    /**
     * Portal effects spawned by playPortalIntro; finishAnimation ends both with portal/end when
     * portalOut completes.
     */
    private AttachedObject startPortalEffect;
    private AttachedObject endPortalEffect;
    public boolean hidden;
    /**
     * Layer captured in syncView; onFinished moves the player back onto it after
     * spawnTeleportEffect moved it to stage.root.
     */
    public Animator animator;
    /**
     * Makes finishAnimation call stage.requestRestore once per die or respawn; die and the
     * checkpoint branch clear it again.
     */
    private boolean restoreRequested;
    /**
     * Properties fetched once from the stage's shadow object and used for each spawned FadeActor.
     */
    private MapProperties shadowProperties;
    private AttachedObject disappearEffect;
    /**
     * Incremented for each teleport fade; onFinished acts only on the id of the newest one.
     */
    private int effectCounter;
    /**
     * Non-null while a teleport fade exists; spawnTeleportEffect refuses to start a second one
     * until cancelPendingHit or reset clears it.
     */
    private FadeActor fadeEffect;
    /**
     * Drops the disappearEffect reference once the effect is removed, so onFinished no longer sets
     * its layer.
     */
    private AttachedObject.Listener effectListener
            = new AttachedObject.Listener() {
        @Override
        public void onRemoved(AttachedObject obj) {
            disappearEffect = null;
        }

        @Override
        public void onAnimationEvent(BattleActor actor
                , com.esotericsoftware.spine.Event event) {

        }
    };

    /**
     * Built in createView; added to the view while the hook animates and removed when it returns.
     */
    private HookActor hook;
    private boolean hammerPending;
    private boolean hammerSwinging;
    /**
     * True while the hook animates after the throw: hookOffset grows at hookSpeed up to the hook
     * length, then shrinks back to the hook width.
     */
    private boolean hookRetracting;
    /**
     * Whether flag 1 was set at cellY - 1 when the hook was thrown; it picks the Solid throw and
     * return animations and the hook's draw order.
     */
    private boolean hookOnSolid;
    /**
     * Pixels per second for steps and pushes; the default velocity 5 times 72 gives 360.
     */
    private float moveVelocity;
    /**
     * Current hook extension in pixels, starting at the hook width.
     */
    private float hookOffset;
    /**
     * Signed hook speed: +432 while extending, -432 while coming back, 0 when done.
     */
    private float hookSpeed;
    /**
     * Direction code: 0 moves x by -1 and draws flipped, 1 moves x by +1, 2 moves y by +1, 3 moves
     * y by -1.
     */
    private int facing = 1;
    /**
     * Calls spent holding the current direction; a step starts once it reaches
     * hintPlayer.sensitivity.
     */
    private int moveCounter = 0;
    /**
     * Calls spent holding against a pushable actor; the push starts once it reaches
     * hintPlayer.rollCounter.
     */
    private int pushCounter = 0;
    /**
     * Marks that the idle animation must be rebuilt; handleMovement does so once direction input
     * is released.
     */
    private boolean dirty = false;
    /**
     * Set by die and by the checkpoint respawn; it blocks applyHit, the body of updateAnimation
     * and the end-of-hit unlock until portalOut clears it.
     */
    private boolean transitioning = false;
    /**
     * While true the chest countdown runs and the water timer pauses.
     */
    private boolean chestWaiting;
    private float chestTimer;
    /**
     * A hit recorded by applyHit and resolved in updateAnimation; while set, further hits are
     * ignored.
     */
    private boolean hitPending;
    /**
     * Time spent frozen; updateAnimation ends the frozen window at 2 seconds.
     */
    private float fadeTimer;
    /**
     * Damage flash window after a paid hit; during it, hits that are not visible are ignored.
     */
    public boolean frozen;
    /**
     * Seconds spent with onGround set, compared to liftCounterThreshold.
     */
    private float groundCounter;
    private boolean onGround;
    /**
     * Cell the hammer swing strikes; -1 when no swing is pending.
     */
    private int hammerX;
    private int hammerY;
    /**
     * Scratch list reused by the hammer search and the hook-free swing check; cleared before each
     * use.
     */
    private Array neighborTiles = new Array();
    private float waterCounter;
    /**
     * Indices 2, 4, 6 and 8 are x+1, x-1, y+1 and y-1, which handleMovement maps to facings 1, 0,
     * 2 and 3.
     */
    private int[] neighborOffsets = new int[]{0, 0, 1, 0, -1, 0, 0, 1, 0, -1};
    /**
     * Runnables run once, in order, and then cleared after the next portalOut animation finishes.
     */
    private Array pendingActions = new Array();
    /**
     * Scratch rectangles for overlapsTile; playerBounds holds the tested actor's bounds, not
     * necessarily the player's.
     */
    private Rectangle playerBounds = new Rectangle();
    private Rectangle tileBounds = new Rectangle();

    /**
     * When armed, plays portalOut from frame zero with the saved flip, starts a 0.5 s teleport
     * fade, locks input and clears the stage's entities. The disappear effect is spawned only when
     * no start portal effect exists, one z below the player.
     */
    public Runnable portalCallback = new Runnable() {
        @Override
        public void run() {
            if (portalPending) {
                portalPending = false;
                stateTime = 0;
                resetVisuals();
                setAnimationClearing(skin.portalOut
                        , savedFacing == 0, false);
                spawnTeleportEffect(0.5f);
                lockInput();
                stage.clearAllEntities();
                if (startPortalEffect == null) {
                    disappearEffect = stage
                            .spawnEffect(stage.root
                                            , zIndex - 1, "portal/disappear"
                                    , getPosX(), getPosY());
                    disappearEffect.setListener(effectListener);
                }
            }
        }
    };

    /**
     * A type-2 laser becomes a strong, visible hit; once resolved it always calls die, either paid
     * (die(true, false)) or unpaid (die(true, true)).
     */
    @Override
    protected void addLaserType(BattleActor actor, int laserType) {
        super.addLaserType(actor, laserType);
        if (laserType == 2) {
            playHitEffect("energyRedLaser", true
                    , true, actor);
        }
    }

    /**
     * Spawns a start portal at the destination and one at the player, both of kind 4 with
     * portal/loop queued to loop; they stay until portalOut finishes.
     */
    private void playPortalIntro(final float tx, final float ty) {
        startPortalEffect = stage
                .spawnEffect(stage.root, zIndex - 1, "portal/start"
                        , tx, ty);
        startPortalEffect.setKind(4);
        startPortalEffect.queueAnimation("portal/loop", false, true);
        endPortalEffect = stage
                .spawnEffect(stage.root, zIndex - 1, "portal/start"
                        , getPosX(), getPosY());
        endPortalEffect.setKind(4);
        endPortalEffect.queueAnimation("portal/loop", false, true);
        playSound("sfx_teleport_intro");
    }

    /**
     * onGround becomes true only when entity flag 6144 is at cellY + 1, the own cell lacks flag 8,
     * there is no water above, and the cell is not highlighted unless cellY + 1 carries flag 64.
     * Every other case clears both onGround and groundCounter. resetTimer matters only in the true
     * case, so refreshTileAnimation can keep an already running lift timer.
     */
    private void updateGroundState(boolean resetTimer) {
        if (stage.isEntityFlagAt(cellX, cellY + 1
                , 6144)
                && !stage.hasFlagAt(cellX, cellY
                , 8)) {
            if (stage.hasWaterAbove(cellX, cellY)) {
                onGround = false;
                groundCounter = 0;
            } else if (stage.isHighlighted(cellX, cellY)
                    && !stage.hasFlagAt(cellX, cellY + 1
                    , 64)) {
                onGround = false;
                groundCounter = 0;
            } else {
                onGround = true;
                if (resetTimer) {
                    groundCounter = 0;
                }
            }
        } else {
            onGround = false;
            groundCounter = 0;
        }
    }

    /**
     * Every entry of otherEntities is cast to WeaponTrigger, so that list must hold only that
     * type. The first trigger on the player's current cell, or null, goes to showLevelPanel.
     */
    private void clearTileObject() {
        stage.updateSidePanel(false);
        WeaponTrigger trigger = null;
        for (Object item : stage.state.otherEntities) {
            WeaponTrigger weapon = (WeaponTrigger) item;
            if (weapon.cellX == cellX
                    && weapon.cellY == cellY) {
                trigger = weapon;
                break;
            }
        }
        stage.showLevelPanel(trigger);
    }

    /**
     * transitioning makes repeat calls do nothing until portalOut clears it. With animate the die
     * animation is queued after the current one, otherwise it replaces it; either way
     * setAnimationFull sees transitioning and starts the portal effects, and finishAnimation later
     * requests a restore.
     */
    private void die(boolean animate, boolean failCheckpoint) {
        if (transitioning) {
            return;
        }
        lockInput();
        transitioning = true;
        if (failCheckpoint) {
            // failCheckpoint only adds zero energy through the stage.
            stage.addEnergy(0);
        }
        if (animate) {
            queueAnimation(skin.die, facing == 0, false);
            restoreRequested = false;
        } else {
            setAnimationClearing(skin.die, facing == 0
                    , false);
            restoreRequested = false;
        }
    }

    /**
     * Hides the player and clears every timer and pending hit before stage.placePlayer; breakStone
     * makes the player visible again.
     */
    private void freeze() {
        hidden = true;
        freezePending = false;
        getView().setVisible(false);
        resetVisuals();
        frozen = false;
        waterCounter = 0;
        onGround = false;
        groundCounter = 0;
        hitPending = false;
        stoneHitPending = false;
        playSound("sfx_freezes");
        stage.placePlayer();
    }

    /**
     * Priority order: first an actor with category bit 2, then a ColorGate, then a Sand. Failing
     * all three, allowEmpty true yields null, and false yields the first element or null when
     * empty. Example: [Sand, ColorGate] gives the ColorGate even though Sand comes first.
     */
    private BattleActor pickPriorityTarget(Array arr
            , boolean allowEmpty) {
        for (Object item : arr) {
            BattleActor actor = (BattleActor) item;
            if (actor.hasAnyCategoryBit(2)) {
                return actor;
            }
        }
        for (Object item : arr) {
            BattleActor actor = (BattleActor) item;
            if (actor instanceof ColorGate) {
                return actor;
            }
        }
        for (Object item : arr) {
            BattleActor actor = (BattleActor) item;
            if (actor instanceof Sand) {
                return actor;
            }
        }
        if (allowEmpty) {
            return null;
        } else if (arr.size > 0) {
            return (BattleActor) arr.get(0);
        } else {
            return null;
        }
    }

    /**
     * Picks the idle animation for a cell. openTile wins when the ground test of updateGroundState
     * would succeed. Otherwise it depends on facing: water gives a water animation, holding the
     * facing's input or standing on a marker that points that way gives an edge variant, and flag
     * 1 at cellY - 1 gives baseTile or baseTileLow when energy is low.
     */
    private String getTileAnimation(int cellX
            , int cellY) {
        if (stage.isEntityFlagAt(cellX, cellY + 1
                , 6144)
                && !stage.hasFlagAt(cellX, cellY
                , 8)) {
            if (!stage.hasWaterAbove(cellX, cellY)
                    && (!stage.isHighlighted(cellX, cellY)
                    || stage.hasFlagAt(cellX, cellY + 1
                    , 64))) {
                return skin.openTile;
            }
        }
        DirectionalTile plate;
        switch (facing) {
            case 1:
                if (stage.hasWaterAbove(cellX, cellY)) {
                    return skin.waterIdle;
                } else {
                    String tileAnimation = skin.plainTile;
                    // && binds tighter than ||, so the marker is only fetched and tested when
                    // input 2 is not pressed. Example: facing 1, flag 1 at cellY - 1 and flag 4096
                    // at cellX + 1 gives edgeWall.
                    if (stage.isInputPressed(2)
                            || (plate = stage.getMarker(cellX, cellY)) != null
                            && plate.isDirection(1)) {
                        return stage.hasFlagAt(cellX, cellY - 1
                                , 1)
                                ? (stage.hasFlagAt(cellX + 1, cellY
                                , 4096)
                                ? skin.edgeWall : skin.edgeOpen)
                                : skin.edge;
                    }
                    if (stage.hasFlagAt(cellX, cellY - 1
                            , 1)) {
                        tileAnimation = stage.isEnergyLow()
                                ? skin.baseTileLow : skin.baseTile;
                    }
                    return tileAnimation;
                }
            case 2:
                if (stage.hasWaterAbove(cellX, cellY)) {
                    return skin.waterUp;
                } else {
                    String tileAnimation = skin.upIdle;
                    // Upward facing has no ground variants: a pressed input 8 or an up marker
                    // gives upArrow, otherwise upIdle.
                    if (stage.isInputPressed(8)
                            || (plate = stage.getMarker(cellX, cellY)) != null
                            && plate.isDirection(2)) {
                        return skin.upArrow;
                    }
                    plate = stage.getMarker(cellX, cellY);
                    if (plate != null
                            && plate.isDirection(2)) {
                        tileAnimation = skin.upArrow;
                    }
                    return tileAnimation;
                }
            case 3:
                if (stage.hasWaterAbove(cellX, cellY)) {
                    return skin.waterDown;
                } else {
                    // Down facing: a pressed input 4 or a marker pointing direction 3 turns
                    // downIdle into downArrow.
                    String tileAnimation = skin.downIdle;
                    if (stage.isInputPressed(4)
                            || (plate = stage.getMarker(cellX, cellY)) != null
                            && plate.isDirection(3)) {
                        tileAnimation = skin.downArrow;
                    }
                    return tileAnimation;
                }
            case 0:
                if (stage.hasWaterAbove(cellX, cellY)) {
                    return skin.waterIdle;
                } else {
                    String tileAnimation = skin.plainTile;
                    // Mirror of facing 1, with input 1 and the wall test at cellX - 1.
                    if (stage.isInputPressed(1)
                            || (plate = stage.getMarker(cellX, cellY)) != null
                            && plate.isDirection(0)) {
                        return stage.hasFlagAt(cellX, cellY - 1
                                , 1)
                                ? (stage.hasFlagAt(cellX - 1, cellY
                                , 4096)
                                ? skin.edgeWall : skin.edgeOpen)
                                : skin.edge;
                    }
                    if (stage.hasFlagAt(cellX, cellY - 1
                            , 1)) {
                        tileAnimation = stage.isEnergyLow()
                                ? skin.baseTileLow : skin.baseTile;
                    }
                    return tileAnimation;
                }
            // Any facing outside 0 to 3 falls back to baseTile.
            default:
                return skin.baseTile;
        }
    }

    /**
     * neighborOffsets holds (dx, dy) pairs: the centre and then the four orthogonal neighbours.
     * The excepted cell is skipped. Each match gets its tag overwritten with the given slot.
     */
    private void collectNeighbors(Array arr, int centerX
            , int centerY, int exceptX, int exceptY, int slot
            , boolean strict) {
        for (int i = 0; i < neighborOffsets.length; i += 2) {
            int nx = centerX + neighborOffsets[i];
            int ny = centerY + neighborOffsets[i + 1];
            // The excepted cell is the player's own cell in every call but the hammer one, which
            // passes -1, -1 so nothing is skipped.
            if (nx != exceptX || ny != exceptY) {
                BattleActor actor = stage.getEntityAt(nx, ny);
                // Only actors with category bit 65536 count, and only when their bounds overlap
                // the centre tile as overlapsTile measures it.
                if (actor != null && actor.hasAnyCategoryBit(
                        65536)
                        && overlapsTile(actor, centerX, centerY
                        , strict)) {
                    actor.tag = slot;
                    arr.add(actor);
                }
            }
        }
    }

    private void releaseEffects() {
    }

    /**
     * Runs when a push ends. Order matters: exp is awarded even when out of bounds, an overlay is
     * initialised, then a chest on the cell (flag 8) wins over key locks, and a lock at cellX - 1
     * wins over one at cellX + 1.
     */
    private void resolveTileAction() {
        if (pushExpPending) {
            pushExpPending = false;
            stage.addExp("expPush");
        }
        if (!stage.isInBounds(cellX, cellY)) {
            // Outside the grid nothing else is checked; the stage finishes the move itself.
            stage.finishWithPendingMove();
            return;
        }

        BattleActor overlay = stage.getOverlayEntity(cellX, cellY);
        if (overlay != null) {
            overlay.onInit();
        }

        BattleActor leftTile = stage.getEntityAt(cellX - 1, cellY);
        BattleActor rightTile = stage.getEntityAt(cellX + 1, cellY);

        if (stage.hasFlagAt(cellX, cellY, 8)) {
            // The entity on a flag-8 cell is cast to ChestObject. When it opens, input stays
            // locked until the chest reward loop in updateAnimation unlocks it.
            ChestObject chest = (ChestObject) stage.getEntityAt(cellX, cellY);
            if (!chest.isOpened() && chest.tryOpen()) {
                lockInput();
                stage.state.chestCount++;
                dirty = false;
                openingChest = chest;
                setAnimationClearing(skin.chestOpen, false, false);
                queueAnimation(skin.afterInteract, false, true);
            }
        } else if (leftTile != null && leftTile instanceof KeyLock) {
            KeyLock lock = (KeyLock) leftTile;
            // A successful unlock turns the player toward the lock; finishAnimation unlocks input
            // when unlockA or unlockB ends.
            if (lock.tryUnlock(true)) {
                facing = 0;
                setAnimationClearing(lock.getKeyType() == 1
                        ? skin.unlockA : skin.unlockB, true, false);
                lockInput();
            } else {
                updateGroundState(true);
            }
        } else if (rightTile != null && rightTile instanceof KeyLock) {
            KeyLock lock = (KeyLock) rightTile;
            if (lock.tryUnlock(false)) {
                facing = 1;
                setAnimationClearing(lock.getKeyType() == 1
                        ? skin.unlockA : skin.unlockB, false, false);
                lockInput();
            } else {
                updateGroundState(true);
            }
        } else {
            updateGroundState(true);
        }
    }

    /**
     * strict grows the tile by one pixel on each side; otherwise only the centre half counts.
     * Example with tileWidth 72 and tileX 2: strict spans x 143 to 217, loose spans x 162 to 198.
     */
    private boolean overlapsTile(BattleActor actor, int tileX
            , int tileY, boolean strict) {
        playerBounds.set(actor.getPosX(), actor.getPosY()
                , actor.getWidth(), actor.getHeight());
        if (strict) {
            tileBounds.set(tileX * stage.tileWidth - 1
                    , tileY * stage.tileHeight - 1
                    , stage.tileWidth + 2, stage.tileHeight + 2);
        } else {
            tileBounds.set(tileX * stage.tileWidth + stage.tileWidth / 4f
                    , tileY * stage.tileHeight + stage.tileHeight / 4f
                    , stage.tileWidth / 2f, stage.tileHeight / 2f);
        }
        return playerBounds.overlaps(tileBounds);
    }

    /**
     * Clearing actions also stops the four-cycle flash fade that setAnimationFull adds, so alpha
     * is forced back to 1.
     */
    private void resetVisuals() {
        getView().clearActions();
        getView().getColor().a = 1f;
    }

    /**
     * Starts the 2-second frozen window counted in updateAnimation; setAnimationFull adds the
     * blinking.
     */
    private void startFlash() {
        frozen = true;
        fadeTimer = 0;
    }

    /**
     * Sets the walking or pushing animation for the target cell. Sideways facings without water
     * pick edgeDefault. When obstructed they pick edge, unless the target is row 0 or has flag 1
     * at targetCellY - 1, which picks edgeWall. When free, flag 1 there gives edgeOpen. Facing 0
     * loops its animation flipped.
     */
    private void applyTileVisual(int prevCellX, int prevCellY
            , int targetCellX, int targetCellY, boolean obstructed) {
        switch (facing) {
            case 0:
                if (stage.hasWaterAbove(targetCellX, targetCellY)) {
                    setAnimationLooped(obstructed
                            ? skin.waterPush : skin.waterIdle, true);
                } else {
                    String idleAnim = skin.edgeDefault;
                    if (obstructed) {
                        idleAnim = (targetCellY != 0
                                && !stage.hasFlagAt(targetCellX
                                , targetCellY - 1
                                , 1))
                                ? skin.edge
                                : skin.edgeWall;
                    } else if (stage.hasFlagAt(targetCellX
                            , targetCellY - 1
                            , 1)) {
                        idleAnim = skin.edgeOpen;
                    }
                    setAnimationLooped(idleAnim, true);
                }
                break;
            case 2:
                if (stage.hasWaterAbove(targetCellX, targetCellY)) {
                    setAnimation(skin.waterUp);
                } else {
                    setAnimation(skin.upArrow);
                }
                break;
            case 3:
                if (stage.hasWaterAbove(targetCellX, targetCellY)) {
                    setAnimation(skin.waterDown);
                } else {
                    setAnimation(skin.downArrow);
                }
                break;
            case 1:
                if (stage.hasWaterAbove(targetCellX, targetCellY)) {
                    setAnimationLooped(obstructed
                            ? skin.waterPush : skin.waterIdle, false);
                } else {
                    String idleAnim = skin.edgeDefault;
                    if (obstructed) {
                        idleAnim = (targetCellY != 0
                                && !stage.hasFlagAt(targetCellX
                                , targetCellY - 1
                                , 1))
                                ? skin.edge
                                : skin.edgeWall;
                    } else if (stage.hasFlagAt(targetCellX
                            , targetCellY - 1
                            , 1)) {
                        idleAnim = skin.edgeOpen;
                    }
                    setAnimation(idleAnim);
                }
                break;
        }
    }

    /**
     * Queued actions run on the next completion of portalOut.
     */
    public void addPendingAction(Runnable action) {
        pendingActions.add(action);
    }

    /**
     * Shows the player again and plays the break effect. An arrival only sets breakIsFreeze for
     * handleMovement; otherwise energyBreakFreeze is charged, with success starting a flash and
     * resolving the current tile, and failure calling die without animation.
     */
    public void breakStone(boolean isArrival) {
        getView().setVisible(true);
        hidden = false;
        freezePending = false;
        breakIsFreeze = isArrival;
        stage.spawnEffect(stage.root, zIndex + 1,
                "effect/break", getPosX(), getPosY());
        if (!breakIsFreeze) {
            if (stage.canPayHint("energyBreakFreeze")) {
                startFlash();
                resolveTileAction();
                return;
            }
            die(false, true);
        }
    }

    /**
     * Makes the next handleMovement without direction input rebuild the idle animation.
     */
    public void markDirty() {
        dirty = true;
    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        // Velocity is in tiles per second times 72, so the default 5 gives 360 px/s.
        moveVelocity = props.get("velocity", 5f, Float.TYPE) * 72.0F;
        liftCounterThreshold = props.get("liftCounterThreshold", 1f, Float.TYPE);
        waterCounterThreshold = props.get("waterCounterThreshold", 1f, Float.TYPE);
    }

    /**
     * Prepares a portal arrival: portalPending arms portalCallback, the cell history is cleared
     * and facing returns to the value saved by saveDirection.
     */
    public void resetState() {
        portalPending = true;
        hitPending = false;
        stoneHitPending = false;
        fadeVisible = false;
        onGround = false;
        pushing = false;
        hammerY = -1;
        hammerX = -1;
        lastCellX = prevCellX = -1;
        lastCellY = prevCellY = -1;
        facing = savedFacing;
    }

    /**
     * Dispatches on the name of the animation that ended. The hammer block at the end runs after
     * any completion while hammerPending is set, so it closes the swing on whichever animation
     * finishes first.
     */
    @Override
    public void finishAnimation(String animName) {
        super.finishAnimation(animName);
        if (skin.hookThrowSolid.equals(animName) || skin.hookThrow.equals(animName)) {
            // The throw finished: the hook starts extending from its width at 432 px/s. It is
            // drawn above the player when thrown from solid ground and at index 0, behind,
            // otherwise.
            if (hookLaunched) {
                hookRetracting = true;
                hookLaunched = false;
                hookHit = false;
                hookOffset = hook.getHookWidth();
                hook.layoutHook(stage.tileWidth, hookOffset, facing == 1);
                hookSpeed = 432.0F;
                if (hookOnSolid) {
                    getView().addActor(hook);
                } else {
                    getView().addActorAt(0, hook);
                }
            }
        } else if (skin.unlockA.equals(animName) || skin.unlockB.equals(animName)) {
            unlockInput();
            refreshTileAnimation();
        } else if (skin.hookReturnSolid.equals(animName) || skin.hookReturn.equals(animName)) {
            unlockInput();
            refreshTileAnimation();
        } else if (skin.hitAir.equals(animName) || skin.hitGround.equals(animName)
                || skin.hitStrong.equals(animName)) {
            // While a death is in progress input stays locked; only portalOut releases it.
            if (!transitioning) {
                unlockInput();
            }
        } else if (skin.die.equals(animName) || skin.respawn.equals(animName)) {
            // die and respawn share the restore request; restoreRequested keeps it to one call.
            if (!restoreRequested) {
                restoreRequested = true;
                stage.requestRestore();
            }
        } else if (skin.portalOut.equals(animName)) {
            unlockInput();
            refreshTileAnimation();
            cancelPendingHit(0.5f);
            transitioning = false;
            if (startPortalEffect != null) {
                startPortalEffect.setAnimationClearing("portal/end", false, false);
                startPortalEffect = null;
            }
            if (endPortalEffect != null) {
                endPortalEffect.setAnimationClearing("portal/end", false, false);
                endPortalEffect = null;
            }
            if (pendingActions.size > 0) {
                for (Object actionObj : pendingActions) {
                    ((Runnable) actionObj).run();
                }
                pendingActions.clear();
            }
            HintCheckpoint checkpoint = stage.getCheckpoint();
            if (checkpoint != null) {
                checkpoint.checkHintReady();
            }
        } else if (skin.chestOpen.equals(animName) || skin.chestReward.equals(animName)) {
            // collectItems returns the delay counted down in updateAnimation before the rewards
            // are shown; chestReward ending restarts this for another round.
            chestTimer = openingChest.collectItems();
            chestWaiting = true;
        }

        if (hammerPending) {
            if (weaponExpPending) {
                weaponExpPending = false;
                String expType = hammerType == 1
                        ? "expHammer" : "expFreeze";
                stage.addExp(expType);
            }
            // The idle animation is queued behind the swing, and updateGroundState(false) keeps an
            // already running lift timer.
            queueAnimation(getTileAnimation(cellX, cellY)
                    , facing == 0, true);
            hammerPending = false;
            hammerSwinging = false;
            hammerY = -1;
            hammerX = -1;
            updateGroundState(false);
            unlockInput();
        }
    }

    /**
     * Takes the skin from the stage and resets transition, chest and cell-history state.
     * shadowProperties is fetched only on the first call, and the current layer is remembered for
     * onFinished.
     */
    @Override
    public void syncView() {
        super.syncView();
        skin = stage.characterSettings;
        chestWaiting = false;
        transitioning = false;
        lastCellX = prevCellX = -1;
        lastCellY = prevCellY = -1;
        setAnimation(skin.baseTile);
        if (shadowProperties == null) {
            shadowProperties = stage.getObjectProperties("shadow");
        }
        animator = getLayer();
    }

    /**
     * Fades out the active teleport fade and clears it, which allows spawnTeleportEffect to start
     * a new one; returns whether there was one.
     */
    public boolean cancelPendingHit(float fadeDuration) {
        if (fadeEffect != null) {
            fadeEffect.fadeOut(fadeDuration);
            fadeEffect = null;
            return true;
        }
        return false;
    }

    /**
     * Records a weak, non-visible hit without rule, which a frozen player ignores.
     */
    public void startHitEffect(String source, BattleActor actor) {
        startHitEffectWithSource(source, actor, null);
    }

    public void startHitEffectWithSource(String source, BattleActor actor
            , String rule) {
        applyHit(source, false, false, actor, rule);
    }

    public void playHitEffect(String source, boolean strong
            , boolean visible, BattleActor actor) {
        applyHit(source, strong, visible, actor, null);
    }

    /**
     * Only records the hit; updateAnimation applies it once input is unlocked. Ignored during a
     * transition or while another hit waits, and non-visible hits are ignored while frozen. The
     * log entry is name/id/rule, name/id, the rule alone, or none; for example actor A with id 7
     * and rule R logs A/7/R.
     */
    public void applyHit(String source, boolean strong, boolean visible
            , BattleActor actor, String rule) {
        if (transitioning || hitPending) {
            return;
        }
        if (frozen && !visible) {
            return;
        }
        resetVisuals();
        fadeVisible = visible;
        hitIsStrong = strong;
        pendingHitSource = source;
        hitPending = true;
        String sourceInfo = "none";
        if (actor != null) {
            if (rule != null) {
                sourceInfo = String.format(Locale.US, "%s/%d/%s"
                        , actor.getActorName(), actor.getId()
                        , rule);
            } else {
                sourceInfo = String.format(Locale.US, "%s/%d"
                        , actor.getActorName(), actor.getId());
            }
        } else if (rule != null) {
            sourceInfo = rule;
        }
        stage.logEventWithData("hit_damage", "source", sourceInfo);
    }

    /**
     * Ignored while frozen, transitioning, hidden or already pending. onGround is set and its
     * timer reset here, and the hit itself is resolved in updateAnimation.
     */
    public void applyStoneHit(FallingObject actor) {
        if (frozen || transitioning || stoneHitPending || hidden) {
            return;
        }
        onGround = true;
        groundCounter = 0;
        stoneHitPending = true;
        String desc = String.format(Locale.US, "%s/%d", "stone", actor.getId());
        stage.logEventWithData("hit_damage", "source", desc);
    }

    public boolean isPushing() {
        return pushing;
    }

    public void lockInput() {
        inputLocked = true;
    }

    /**
     * Order of checks: hidden or pushing stops it, then a TutorialWalker on the cell, then the
     * reset or checkpoint request, the hammer, the hook, and finally walking or pushing. Each tool
     * branch that starts an action locks input and returns.
     */
    public void handleMovement() {
        if (hidden) {
            return;
        }
        if (pushing) {
            return;
        }
        TutorialWalker walker = stage.findPortal(cellX, cellY);
        if (walker != null) {
            // A walker that advances consumes all input flags for this call.
            if (walker.advance()) {
                stage.resetInputFlags();
                refreshTileAnimation();
                lockInput();
                return;
            }
        }
        DirectionalTile plate = stage.getMarker(cellX, cellY);
        // breakIsFreeze alone triggers this branch; input 32 does so only off a marker. Both end
        // with a return, even when no checkpoint exists.
        if (breakIsFreeze || stage.isInputPressed(32)
                && plate == null) {
            breakIsFreeze = false;
            // Standing on a checkpoint: energyReset is charged and the level restored; isTutorial
            // records whether the request came from input 32 and not from breakIsFreeze.
            if (stage.getCheckpointAt(cellX, cellY) != null) {
                if (stage.canPayHint("energyReset")) {
                    lockInput();
                    stage.isTutorial =
                            stage.isInputPressed(32);
                    stage.requestRestore();
                } else {
                    stage.notifyPlayerUpdate();
                }
                return;
            }
            BattleActor checkpoint = stage.getCheckpoint();
            if (checkpoint != null) {
                // Respawn at the stage checkpoint: energyCheckpoint is charged, respawn plays and
                // transitioning blocks everything until portalOut. Portals appear at both ends
                // unless the player already stands on the checkpoint.
                if (stage.canPayHint("energyCheckpoint")) {
                    stage.isTutorial =
                            stage.isInputPressed(32);
                    lockInput();
                    setAnimationClearing(skin.respawn, false, false);
                    resetVisuals();
                    transitioning = true;
                    if (cellX == checkpoint.cellX
                            && cellY == checkpoint.cellY) {
                        stage.spawnEffect(stage.root, zIndex - 1
                                , "portal/appear", getPosX(), getPosY());
                        playSound("sfx_teleport_intro");
                    } else {
                        playPortalIntro(checkpoint.getPosX(), checkpoint.getPosY());
                    }
                    restoreRequested = false;
                    spawnTeleportEffect(0.5f);
                } else {
                    stage.notifyPlayerUpdate();
                }
            }
            return;
        }
        if (stage.isInputPressed(144)
                && plate == null) {
            // Needs input 16 with tool 1 or input 128 with tool 4, and no water above. canAfford
            // only checks the cost; the charge happens when the swing connects in updateAnimation.
            if ((stage.isInputPressed(16)
                    && stage.hasTool(1)
                    || stage.isInputPressed(128)
                    && stage.hasTool(4))
                    && !stage.hasWaterAbove(cellX, cellY)) {
                // Input 128 is tested first, so the freeze swing wins when both are pressed.
                if (stage.isInputPressed(128)) {
                    hammerType = 4;
                    if (!stage.canAfford("energyHammerFreeze")) {
                        stage.notifyPlayerUpdate();
                        return;
                    }
                } else if (stage.isInputPressed(16)) {
                    hammerType = 1;
                    if (!stage.canAfford("energyHammer")) {
                        stage.notifyPlayerUpdate();
                        return;
                    }
                } else {
                    hammerType = 0;
                }
                int dx = 0;
                int dy = 0;
                switch (facing) {
                    case 0:
                        dx = -1;
                        break;
                    case 1:
                        dx = 1;
                        break;
                    case 3:
                        dy = -1;
                        break;
                    case 2:
                        dy = 1;
                        break;
                }
                // First look at the cell in front with strict overlap, each match tagged with the
                // current facing. If that finds nothing, each neighbour cell of the player is
                // searched with loose overlap and tagged with its own direction, and only a
                // priority actor is accepted.
                BattleActor priorityTarget = null;
                int slotRank = facing;
                int centerX = cellX + dx;
                int centerY = cellY + dy;
                neighborTiles.clear();
                collectNeighbors(neighborTiles, centerX, centerY
                        , cellX, cellY, facing, true);

                if (neighborTiles.size > 0) {
                    priorityTarget = pickPriorityTarget(neighborTiles, false);
                    slotRank = facing;
                } else {
                    neighborTiles.clear();
                    // nothing in front: look around the player, each side with its own facing
                    for (int k = 2; k < neighborOffsets.length; k += 2) {
                        int nx = cellX + neighborOffsets[k];
                        int ny = cellY + neighborOffsets[k + 1];
                        if (nx != centerX || ny != centerY) {
                            collectNeighbors(neighborTiles, nx, ny
                                    , cellX, cellY, k == 2 ? 1 : k == 4 ? 0 : k == 6 ? 2 : k == 8 ? 3 : facing, false);
                        }
                    }
                    if (neighborTiles.size > 0) {
                        // Example: facing 1 with nothing in front and a priority actor found
                        // around cell (cellX, cellY + 1), k = 6, gives tag 2, so the player turns
                        // to facing 2.
                        priorityTarget = pickPriorityTarget(neighborTiles, true);
                        if (priorityTarget != null) {
                            slotRank = priorityTarget.tag;
                        }
                    }
                }

                if (priorityTarget != null) {
                    facing = slotRank;
                }

                lockInput();
                boolean doFlip = false;
                String hammerAnim = hammerType
                        == 4 ? skin.freezeIdle : skin.hammerIdle;

                // Sideways with flag 1 at cellY - 1, the swing keeps the idle hammer animation,
                // flipped for facing 0. Otherwise each facing has its own animation and target
                // cell.
                if ((facing == 0
                        || facing == 1)
                        && stage.hasFlagAt(cellX, cellY - 1
                        , 1)) {
                    doFlip = facing == 0;
                    hammerX = doFlip ? cellX - 1 : cellX + 1;
                    hammerY = cellY;
                } else {
                    switch (facing) {
                        case 0:
                            doFlip = true;
                            hammerAnim = hammerType == 4
                                    ? skin.freezeSide : skin.hammerSide;
                            hammerX = cellX - 1;
                            hammerY = cellY;
                            break;
                        case 1:
                            doFlip = false;
                            hammerAnim = hammerType == 4
                                    ? skin.freezeSide : skin.hammerSide;
                            hammerX = cellX + 1;
                            hammerY = cellY;
                            break;
                        case 2:
                            doFlip = false;
                            hammerAnim = hammerType == 4
                                    ? skin.freezeUp : skin.hammerUp;
                            hammerX = cellX;
                            hammerY = cellY + 1;
                            break;
                        case 3:
                            doFlip = false;
                            hammerAnim = hammerType == 4
                                    ? skin.freezeDown : skin.hammerDown;
                            hammerX = cellX;
                            hammerY = cellY - 1;
                            break;
                    }
                }
                setAnimationClearing(hammerAnim, doFlip, false);
                // The strike is looked for between the hammer-start and hammer-end spine events in
                // updateAnimation.
                hammerPending = true;
                return;
            }
        } else if (stage.isInputPressed(64)
                && plate == null
                && stage.hasTool(2)
                && !stage.hasWaterAbove(cellX, cellY)) {
            // Only the cost check happens here; no charge is made for the throw itself.
            if (!stage.canAfford("energyPull")) {
                stage.notifyPlayerUpdate();
                return;
            }

            // prefer the side with an electric tile behind one or two free cells
            int probeDx = facing == 0 ? -1 : 1;
            // Tested in order: the facing side, where x+d must be empty and either x+2d has flag
            // 512, or x+2d is empty and x+3d has it; then the same on the other side; then the
            // facing side when merely empty. probeDx is flipped inside the condition only when
            // reached, so it ends on the matching side. Example: facing 1, x+1 blocked, x-1 empty,
            // x-2 with flag 512 gives probeDx -1 and facing 0. With no match, walking code runs.
            if ((stage.isEmptyCell(cellX + probeDx, cellY)
                    && (stage.isEmptyCell(cellX + probeDx + probeDx, cellY)
                    ? stage.hasFlagAt(cellX + probeDx + probeDx + probeDx, cellY, 512)
                    : stage.hasFlagAt(cellX + probeDx + probeDx, cellY, 512)))
                    || (stage.isEmptyCell(cellX + (probeDx = -probeDx), cellY)
                    && (stage.isEmptyCell(cellX + probeDx + probeDx, cellY)
                    ? stage.hasFlagAt(cellX + probeDx + probeDx + probeDx, cellY, 512)
                    : stage.hasFlagAt(cellX + probeDx + probeDx, cellY, 512)))
                    || stage.isEmptyCell(cellX + (probeDx = -probeDx), cellY)) {

                lockInput();
                hookLaunched = true;
                facing = probeDx == -1 ? 0 : 1;
                hookOnSolid = stage.hasFlagAt(cellX, cellY - 1
                        , 1);
                setAnimationClearing(hookOnSolid ? skin.hookThrowSolid
                        : skin.hookThrow, facing == 0, false);
                return;
            }
        }
        // A marker forces the direction, and plateActive records that; otherwise the first pressed
        // input among 1, 2, 4, 8 decides.
        int targetCellX = cellX;
        int targetCellY = cellY;
        int targetFlag = -1;
        boolean plateActive = false;
        if (plate != null) {
            if (plate.isDirection(0)) {
                targetCellX -= 1;
                targetFlag = 0;
                plateActive = true;
            } else if (plate.isDirection(1)) {
                targetCellX += 1;
                targetFlag = 1;
                plateActive = true;
            } else if (plate.isDirection(3)) {
                targetCellY -= 1;
                targetFlag = 3;
                plateActive = true;
            } else if (plate.isDirection(2)) {
                targetCellY += 1;
                targetFlag = 2;
                plateActive = true;
            }
        } else {
            if (stage.isInputPressed(1)) {
                targetCellX -= 1;
                targetFlag = 0;
            } else if (stage.isInputPressed(2)) {
                targetCellX += 1;
                targetFlag = 1;
            } else if (stage.isInputPressed(4)) {
                targetCellY -= 1;
                targetFlag = 3;
            } else if (stage.isInputPressed(8)) {
                targetCellY += 1;
                targetFlag = 2;
            }
        }
        if (targetFlag != -1) {
            dirty = true;
            // A new direction only turns the player: moveCounter restarts at
            // changeDirectionCounter and the idle animation is rebuilt. Example: sensitivity 3 and
            // changeDirectionCounter 0, so a step starts on the third call after the turn.
            // moveCounter is not reset after a step, so holding on starts the next step on the
            // first call after arrival.
            if (facing != targetFlag) {
                facing = targetFlag;
                moveCounter = stage.hintPlayer.changeDirectionCounter;
                pushCounter = 0;
                refreshTileAnimation();
            } else {
                moveCounter++;
                if (moveCounter >= stage.hintPlayer.sensitivity) {
                    boolean offGrid = false;
                    if (plateActive) {
                        // Only marker-driven steps may leave the grid; such a step still moves but
                        // skips applyTileVisual.
                        offGrid = !stage.isInBounds(targetCellX, targetCellY);
                    }
                    // Tool 8 allows stepping into cells with water above.
                    boolean canMove = stage.hasTool(8)
                            || !stage.hasWaterAbove(targetCellX, targetCellY);
                    if (stage.isInBounds(targetCellX, targetCellY)
                            && canMove || offGrid) {
                        // Flag 4096 marks an occupied cell, and the entity there is used without a
                        // null check. Category bit 67108864 makes it pushable, and an IntCondition
                        // may refuse the current facing.
                        if (stage.hasFlagAt(targetCellX, targetCellY
                                , 4096)) {
                            BattleActor targetActor = stage.getEntityAt(targetCellX
                                    , targetCellY);
                            boolean pushable = targetActor.hasAnyCategoryBit(
                                    67108864);
                            if (pushable && targetActor instanceof IntCondition) {
                                pushable = ((IntCondition) targetActor).accepts(facing);
                            }
                            // A sideways push needs a pushable actor, or one with bit 256 standing
                            // in water, highlighted or above flag 2097152, plus an empty column
                            // beyond it over the actor's full height. Pushable actors may also be
                            // pushed along y when the cell past them is empty.
                            boolean vertical = (pushable || targetActor.hasAnyCategoryBit(
                                    256)
                                    && (stage.isWaterAtLeast(targetCellX, targetCellY)
                                    || stage.isHighlighted(targetCellX, targetCellY)
                                    || stage.hasFlagAt(targetCellX, targetActor.cellY - 1
                                    , 2097152)))
                                    && (facing == 0
                                    && stage.isEmptyRange(targetCellX - 1, targetActor.cellY
                                    , targetActor.cellHeight)
                                    || facing == 1
                                    && stage.isEmptyRange(targetActor.cellX + targetActor.cellWidth
                                    , targetActor.cellY, targetActor.cellHeight));
                            if (!vertical && pushable) {
                                vertical = (facing == 2
                                        && stage.isEmptyCell(targetCellX, targetActor.cellY
                                        + targetActor.cellHeight))
                                        || (facing == 3
                                        && stage.isEmptyCell(targetCellX, targetCellY - 1));
                            }
                            // a stacked column may not be pushed while it has a gap in it
                            if (vertical) {
                                // Each case scans the column from the actor onward: an empty cell
                                // before the flag run ends cancels the push, and the first cell
                                // without the flag ends the scan. Highlighted and water columns
                                // are scanned toward higher y, flag-2048 columns toward row 0.
                                if (stage.isHighlighted(targetCellX, targetCellY)
                                        && stage.hasFlagAt(targetCellX, targetCellY
                                        , 4194304)) {
                                    for (int blockY = targetCellY + targetActor.cellHeight;
                                         blockY < stage.rows
                                                 && stage.isHighlighted(targetCellX, blockY); blockY++) {
                                        if (stage.isEmptyCell(targetCellX, blockY)) {
                                            vertical = false;
                                            break;
                                        }
                                        if (!stage.hasFlagAt(targetCellX, blockY
                                                , 4194304)) {
                                            break;
                                        }
                                    }
                                } else if (stage.isWaterAtLeast(targetCellX, targetCellY)
                                        && stage.hasFlagAt(targetCellX, targetCellY
                                        , 1024)) {
                                    for (int blockY = targetCellY + targetActor.cellHeight;
                                         blockY < stage.rows
                                                 && stage.isWaterAtLeast(targetCellX, blockY); blockY++) {
                                        if (stage.isEmptyCell(targetCellX, blockY)) {
                                            vertical = false;
                                            break;
                                        }
                                        if (!stage.hasFlagAt(targetCellX, blockY
                                                , 1024)) {
                                            break;
                                        }
                                    }
                                } else if (stage.hasFlagAt(targetCellX, targetCellY
                                        , 2048)) {
                                    for (int blockY = targetCellY - 1;
                                         blockY >= 0; blockY--) {
                                        if (stage.isEmptyCell(targetCellX, blockY)) {
                                            vertical = false;
                                            break;
                                        }
                                        if (!stage.hasFlagAt(targetCellX, blockY
                                                , 2048)) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // A sideways push is refused when an Exit overlay sits just past the
                            // target cell.
                            if (vertical) {
                                if (facing == 0) {
                                    if (stage.getOverlayEntity(targetCellX - 1
                                            , targetCellY)
                                            instanceof Exit) {
                                        vertical = false;
                                    }
                                } else if (facing == 1) {
                                    if (stage.getOverlayEntity(targetCellX + 1
                                            , targetCellY)
                                            instanceof Exit) {
                                        vertical = false;
                                    }
                                }
                            }
                            // The actor at the target cell is cast to FallingObject. While it is
                            // still moving, nothing happens and pushCounter keeps growing.
                            if (vertical) {
                                pushCounter++;
                                if (pushCounter >= stage.hintPlayer.rollCounter) {
                                    FallingObject target = (FallingObject)
                                            stage.getEntityAt(targetCellX, targetCellY);
                                    if (!target.isInMotion()) {
                                        if (stage.canPayHint("energyPush")) {
                                            pushExpPending = true;
                                            int pushDx;
                                            int pushDy;
                                            switch (facing) {
                                                case 0:
                                                    pushDx = -1;
                                                    pushDy = 0;
                                                    break;
                                                case 1:
                                                    pushDx = 1;
                                                    pushDy = 0;
                                                    break;
                                                case 2:
                                                    pushDx = 0;
                                                    pushDy = 1;
                                                    break;
                                                default:
                                                    pushDx = 0;
                                                    pushDy = -1;
                                                    break;
                                            }
                                            // The player follows the pushed actor into its cell at
                                            // the same velocity. Example: 360 px/s and one cell to
                                            // the right gives pushVelX 360, pushVelY 0. The cell
                                            // changes now, while the position catches up in
                                            // updateAnimation.
                                            target.pushBy(pushDx, pushDy, moveVelocity);
                                            pushing = true;
                                            dirty = false;
                                            targetX = targetCellX * stage.tileWidth;
                                            targetY = targetCellY * stage.tileHeight;
                                            pushVelX = moveVelocity * (targetCellX - cellX);
                                            pushVelY = moveVelocity * (targetCellY - cellY);
                                            setCell(targetCellX, targetCellY);
                                            clearTileObject();
                                            if (plateActive) {
                                                plate.onStand();
                                            }
                                            if (!offGrid) {
                                                applyTileVisual(lastCellX, lastCellY
                                                        , targetCellX, targetCellY, true);
                                            }
                                            // Push sounds: swim and push in water, plus stone_move
                                            // for pushable actors.
                                            if (stage.hasWaterAbove(targetCellX, targetCellY)) {
                                                swimSoundIndex = (swimSoundIndex + 1) % swimSounds.length;
                                                playSoundFull(swimSounds[swimSoundIndex], 1f, 0.1f, 0.5f);
                                                playSound("sfx_character_push");
                                            }
                                            if (pushable) {
                                                playSound("sfx_stone_move");
                                            }
                                        } else {
                                            stage.notifyPlayerUpdate();
                                        }
                                    }
                                }
                            }
                        } else {
                            // A free step collects a HarvestableTile on entry. An overlay with
                            // category bit 4096 blocks the step without any other effect.
                            BattleActor tileEntity = stage.getEntityAt(targetCellX
                                    , targetCellY);
                            if (tileEntity != null && tileEntity instanceof
                                    HarvestableTile) {
                                ((HarvestableTile) tileEntity).collect(true);
                            }
                            BattleActor exitObj = stage.getOverlayEntity(targetCellX
                                    , targetCellY);
                            if (exitObj == null
                                    || !exitObj.hasAnyCategoryBit(4096)) {
                                pushing = true;
                                dirty = false;
                                targetX = targetCellX * stage.tileWidth;
                                targetY = targetCellY * stage.tileHeight;
                                pushVelX = moveVelocity * (targetCellX - cellX);
                                pushVelY = moveVelocity * (targetCellY - cellY);
                                setCell(targetCellX, targetCellY);
                                clearTileObject();
                                if (stage.hasWaterAbove(targetCellX, targetCellY)) {
                                    swimSoundIndex = (swimSoundIndex + 1) % swimSounds.length;
                                    playSoundFull(swimSounds[swimSoundIndex], 1f, 0.1f, 0.5f);
                                }
                                if (plateActive) {
                                    plate.onStand();
                                }
                                if (!offGrid) {
                                    applyTileVisual(lastCellX, lastCellY, targetCellX
                                            , targetCellY, false);
                                }
                            }
                        }
                        // No step started, so the idle animation is rebuilt for the blocked or
                        // refused case.
                        if (!pushing) {
                            refreshTileAnimation();
                        }
                    } else if (!pushing) {
                        refreshTileAnimation();
                    }
                }
            }
        } else {
            // Releasing direction input resets both counters, so the next press counts from zero.
            moveCounter = 0;
            pushCounter = 0;
            if (dirty) {
                dirty = false;
                refreshTileAnimation();
            }
        }
    }

    /**
     * Pairs with resetState, which restores this facing on the next portal arrival.
     */
    public void saveDirection() {
        savedFacing = facing;
    }

    /**
     * Resetting both counters makes the next same-direction press count from zero.
     */
    public void setDirection(int value) {
        facing = value;
        moveCounter = 0;
        pushCounter = 0;
        refreshTileAnimation();
    }

    /**
     * During a transition, starting the die animation opens the portals toward the checkpoint,
     * when there is one, and the teleport fade; the frozen blink is skipped. When frozen with no
     * running actions, four fade-out/fade-in pairs of 0.25 s each blink for 2 s, matching the
     * frozen window.
     */
    @Override
    public void setAnimationFull(String animName, boolean loop
            , boolean queue, boolean animate) {
        super.setAnimationFull(animName, loop, queue, animate);
        if (transitioning) {
            if (skin.die.equals(animName)) {
                BattleActor checkpoint = stage.getCheckpoint();
                if (checkpoint != null) {
                    if (cellX == checkpoint.cellX
                            && cellY == checkpoint.cellY) {
                        stage.spawnEffect(stage.root, zIndex - 1, "portal/appear"
                                , getPosX(), getPosY());
                        playSound("sfx_teleport_intro");
                    } else {
                        playPortalIntro(checkpoint.getPosX(), checkpoint.getPosY());
                    }
                }
                spawnTeleportEffect(0.5f);
            }
            return;
        }
        if (frozen && getView().getActions().size == 0) {
            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction seq = Actions.sequence(
                    Actions.fadeOut(2f / 8)
                    , Actions.fadeIn(2f / 8));
            getView().addAction(Actions.repeat(4, seq));
        }
    }

    /**
     * updateGroundState(false) keeps a running lift timer instead of restarting it.
     */
    public void refreshTileAnimation() {
        setAnimationClearing(getTileAnimation(cellX, cellY)
                , facing == 0, true);
        updateGroundState(false);
    }

    /**
     * Spine events bracket the hammer's hit window: updateAnimation searches for a target only
     * between hammer-start and hammer-end.
     */
    @Override
    public void onEvent(com.esotericsoftware.spine.Event event) {
        super.onEvent(event);
        String eventName = event.getData().getName();
        if ("hammer-start".equals(eventName)) {
            hammerSwinging = true;
        } else if ("hammer-end".equals(eventName)) {
            hammerSwinging = false;
        }
    }

    /**
     * Shifts the history before the move. Example: at (3,4) with last (2,4), moving to (4,4)
     * leaves last (3,4) and prev (2,4).
     */
    @Override
    public void setCell(int newX, int newY) {
        prevCellX = lastCellX;
        lastCellX = cellX;
        prevCellY = lastCellY;
        lastCellY = cellY;
        super.setCell(newX, newY);
    }

    /**
     * FadeActor callback; only the newest fade, matched by effectCounter, moves the player and a
     * still-live disappear effect back to the layer saved in syncView.
     */
    @Override
    public void onFinished(int requestId) {
        if (effectCounter == requestId) {
            setLayer(animator);
            if (disappearEffect != null) {
                if (!disappearEffect.isTotallyDestroyed()) {
                    disappearEffect.setLayer(animator);
                }
            }
        }
    }

    /**
     * One fade at a time. The player moves to stage.root first, so the fade spawns on that layer,
     * centred on the stage and 12 by 12 tiles large; with 72 px tiles that is 864 px square.
     */
    public void spawnTeleportEffect(float duration) {
        if (fadeEffect != null) {
            return;
        }
        setLayer(stage.root);
        float centerX = stage.getCenterX();
        float centerY = stage.getCenterY();
        fadeEffect = (FadeActor) stage.spawnEntity(
                ++effectCounter
                , centerX
                , centerY
                , stage.tileWidth * 12
                , stage.tileHeight * 12
                , getLayer()
                , shadowProperties);
        fadeEffect.setListener(this);
        fadeEffect.fadeIn(duration);
    }

    public void unlockInput() {
        inputLocked = false;
    }

    /** Set while a mummy pack moves its mummies; exitFightMode hands the input back. */
    public void enterFightMode() {
        // Input is released only by exitFightMode, which leaves the fight mode as well.
        inFight = true;
    }

    public void exitFightMode() {
        inFight = false;
        unlockInput();
    }

    /**
     * Advances the fade by a fixed 1/60 s per call, whatever the real frame time.
     */
    public void updateTeleportEffect() {
        if (fadeEffect == null) {
            return;
        }
        fadeEffect.updateAnimation(0.016666668f);
    }

    @Override
    protected BaseActorGroup createView() {
        // The hook must exist before super.createView runs.
        hook = new HookActor(stage.uiSkin);
        return super.createView();
    }

    /**
     * Returns every flag, counter and reference to its default, detaches the hook, shows the view
     * again and sets category bits; facing becomes 0 here, while syncView and resetState set
     * facing on their own terms.
     */
    @Override
    public void reset() {
        super.reset();
        tint.set(1, 1, 0, 1);
        pendingActions.clear();
        breakIsFreeze = false;
        waterCounter = 0;
        weaponExpPending = false;
        fadeEffect = null;
        pushExpPending = false;
        freezePending = false;
        restoreRequested = false;
        portalPending = false;
        hammerX = -1;
        hammerY = -1;
        lastCellX = lastCellY = -1;
        prevCellX = prevCellY = -1;
        pushVelX = pushVelY = 0;
        targetY = targetX = 0;
        facing = 0;
        moveCounter = 0;
        pushCounter = 0;
        pushing = false;
        dirty = false;
        stoneHitPending = false;
        inputLocked = false;
        inFight = false;
        hitPending = false;
        fadeVisible = false;
        frozen = false;
        fadeTimer = 0;
        groundCounter = 0;
        onGround = false;
        transitioning = false;
        chestWaiting = false;
        chestTimer = 0;
        hookHit = false;
        if (hook != null) {
            hook.remove();
        }
        hammerPending = false;
        hookLaunched = false;
        hammerSwinging = false;
        hookOnSolid = false;
        hookRetracting = false;
        hookSpeed = hookOffset = 0;
        hidden = false;
        if (getView() != null) {
            getView().setVisible(true);
        }
        openingChest = null;
        disappearEffect = null;
        setCategoryBits(262144);
    }

    /**
     * Per-frame order: frozen or lift timer, water timer, chest countdown, hammer strike, hook
     * motion, then, when input is free, stone hit, other hit, laser freeze, movement and step
     * integration. The lift, water and hit branches return early and skip the rest of the frame.
     */
    @Override
    public void updateAnimation(float deltaTime) {
        super.updateAnimation(deltaTime);
        if (transitioning || hidden) {
            return;
        }
        StateActor targetActor;
        if (frozen) {
            fadeTimer += deltaTime;
            if (fadeTimer >= 2f) {
                frozen = false;
                fadeTimer = 0;
                groundCounter = 0;
                getView().getColor().a = 1f;
            }
        } else if (onGround) {
            groundCounter += deltaTime;
            // Example with threshold 1: every second on the ground charges energyLift; the first
            // failed charge kills the player.
            if (groundCounter >= liftCounterThreshold) {
                groundCounter = 0;
                if (!stage.canPayHint("energyLift")) {
                    onGround = false;
                    die(false, true);
                } else {
                    playSound("sfx_character_push");
                }
                return;
            }
        }
        if (stage.hasWaterAbove(cellX, cellY)) {
            // The water timer pauses while a chest is waiting. Each threshold charges
            // energyInWater: failure drowns the player, success emits a bubble whose offset
            // depends on facing, for example facing 1 with 72 px tiles gives (72, 36).
            if (!chestWaiting) {
                waterCounter += deltaTime;
            }
            if (waterCounter >= waterCounterThreshold) {
                waterCounter = 0;
                if (!stage.canPayHint("energyInWater")) {
                    stage.spawnParticle(getLayer()
                            , zIndex + 1, "bubble-big", getPosX()
                                    + stage.tileWidth / 2f, getPosY()
                                    + stage.tileHeight / 2f);
                    playSound("sfx_water_character_die");
                    setAnimationClearing(skin.drown, false, false);
                    die(true, true);
                } else {
                    float offsetX = 0;
                    float offsetY = 0;
                    switch (facing) {
                        case 0:
                        case 1:
                            offsetY = stage.tileHeight / 2f;
                            break;
                        case 2:
                            offsetY = stage.tileHeight;
                            break;
                        case 3:
                            offsetY = 0;
                            break;
                    }
                    switch (facing) {
                        case 2:
                        case 3:
                            offsetX = stage.tileWidth / 2f;
                            break;
                        case 0:
                            offsetX = 0;
                            break;
                        case 1:
                            offsetX = stage.tileWidth;
                            break;
                    }
                    stage.spawnParticle(getLayer(), zIndex + 1
                            , "bubble-normal", getPosX()
                                    + offsetX, getPosY() + offsetY);
                    playSound("sfx_water_breath");
                }
                return;
            }
        } else {
            waterCounter = 0;
        }
        // When the countdown ends the rewards are shown. A chest that is still not opened plays
        // chestReward, whose end restarts the timer; once opened, expChest is awarded and input
        // unlocks.
        if (chestWaiting) {
            chestTimer -= deltaTime;
            if (chestTimer <= 0) {
                chestTimer = 0;
                chestWaiting = false;
                openingChest.showRewards();
                if (!openingChest.isOpened()) {
                    setAnimationClearing(skin.chestReward, false, false);
                    queueAnimation(skin.afterInteract, false, true);
                } else {
                    stage.addExp("expChest");
                    openingChest = null;
                    dirty = true;
                    unlockInput();
                }
            }
        }
        // Searches the hammer cell with loose overlap and takes the first match as a StateActor.
        // hammerSwinging is cleared on a match, so one swing strikes once. The cost is checked
        // again and charged only when the target accepts this weapon.
        if (hammerPending && hammerSwinging) {
            neighborTiles.clear();
            collectNeighbors(neighborTiles, hammerX, hammerY, -1, -1, -1, false);
            if (neighborTiles.size > 0) {
                targetActor = (StateActor) neighborTiles.get(0);
            } else {
                targetActor = null;
            }
            if (targetActor != null) {
                hammerSwinging = false;
                String skillType = hammerType == 1
                        ? "energyHammer" : "energyHammerFreeze";
                if (stage.canAfford(skillType)) {
                    if (targetActor.canUseWeapon(hammerType)) {
                        stage.canPayHint(skillType);
                        weaponExpPending = true;
                        targetActor.setWeapon(hammerType);
                    }
                } else {
                    stage.notifyPlayerUpdate();
                }
            }
        }

        // The hook extends at 432 px/s to its full length, then returns at the same speed to its
        // width. Example: width 20 and length 200 take about 0.42 s each way. At the end the
        // return animation plays, the idle animation is queued and the hook is detached.
        if (hookRetracting) {
            hookOffset += hookSpeed * deltaTime;
            if (hookOffset >= hook.getHookLength(stage.tileWidth)
                    && hookSpeed > 0) {
                hookOffset = hook.getHookLength(stage.tileWidth);
                hookSpeed = -432.0F;
            } else if (hookSpeed < 0 && hookOffset <= hook.getHookWidth()) {
                hookOffset = hook.getHookWidth();
                hookSpeed = 0;
                hookRetracting = false;
                setAnimationFull(hookOnSolid ? skin.hookReturnSolid
                        : skin.hookReturn, facing == 0, false, true);
                queueAnimation(getTileAnimation(cellX, cellY)
                        , facing == 0, true);
                hook.remove();
            }
            if (hookRetracting) {
                hook.layoutHook(stage.tileWidth, hookOffset, facing == 1);
                if (!hookHit) {
                    float tipX;
                    if (facing == 1) {
                        tipX = getPosX() + stage.tileWidth + hookOffset - hook.getHookInset();
                    } else {
                        tipX = getPosX() - hookOffset + hook.getHookInset();
                    }
                    float tipY = getPosY() + stage.tileHeight / 2f;
                    int col = MathUtils.floor(tipX / stage.tileWidth);

                    // The tip is tested only two or more columns away from the player, on the
                    // player's row first, then cellY - 1, then cellY + 1. A hit reverses the hook
                    // at once, and actors with bit 512 are asked to pull.
                    if (Math.abs(col - cellX) >= 2) {
                        BattleActor actor = stage.getTileEntity(col, cellY);
                        if (actor != null && actor.containsPoint(tipX, tipY)) {
                            hookHit = true;
                            if (actor.hasAnyCategoryBit(512)) {
                                ((FallingObject) actor).requestEnergyPull();
                            }
                        }
                        if (!hookHit) {
                            BattleActor below = stage.getTileEntity(col, cellY - 1);
                            if (below != null && below.containsPoint(tipX, tipY)) {
                                hookHit = true;
                                if (below.hasAnyCategoryBit(512)) {
                                    ((FallingObject) below).requestEnergyPull();
                                }
                            }
                        }
                        if (!hookHit) {
                            BattleActor above = stage.getTileEntity(col, cellY + 1);
                            if (above != null && above.containsPoint(tipX, tipY)) {
                                hookHit = true;
                                if (above.hasAnyCategoryBit(512)) {
                                    ((FallingObject) above).requestEnergyPull();
                                }
                            }
                        }
                        if (hookHit) {
                            hookSpeed = -432.0F;
                        }
                    }
                }
            }
        }

        // Pending hits wait until input is free and no transition runs; a stone hit is handled
        // before a normal hit, and each counts in stats.checkpoints.
        if (!inputLocked && !transitioning) {
            if (stoneHitPending) {
                stoneHitPending = false;
                stage.stats.checkpoints++;
                lockInput();
                // flipX is used as it stands, so the hit animation keeps the current flip.
                setAnimationClearing(stage.hasFlagAt(cellX, cellY - 1
                                , 1)
                                ? skin.hitGround : skin.hitAir
                        , flipX, false);
                if (stage.canPayHint("energyStoneDrop")) {
                    startFlash();
                    queueAnimation(skin.openTile, false, true);
                } else {
                    die(true, true);
                }
                return;
            }
            if (hitPending) {
                hitPending = false;
                stage.stats.checkpoints++;
                String hitAnim = hitIsStrong
                        ? skin.hitStrong
                        : (stage.hasFlagAt(cellX, cellY - 1
                        , 1)
                        && (facing == 0
                        || facing == 1))
                        ? skin.hitGround
                        : skin.hitAir;
                setAnimationClearing(hitAnim, flipX, false);
                // A paid hit either kills through fadeVisible or starts a flash and queues the
                // idle animation. An unpaid hit always dies with failCheckpoint.
                if (stage.canPayHint(pendingHitSource)) {
                    if (fadeVisible) {
                        fadeVisible = false;
                        die(true, false);
                    } else {
                        lockInput();
                        startFlash();
                        releaseEffects();
                        queueAnimation(getTileAnimation(cellX, cellY)
                                , facing == 0, true);
                    }
                } else {
                    die(true, true);
                }
                return;
            }
            // A type-1 laser freezes at once when standing still. During a push it only sets
            // freezePending, which also stops this check from repeating until the push ends.
            if (!hidden && !breakIsFreeze && !freezePending
                    && hasLaserType(1)) {
                if (!pushing) {
                    freeze();
                    return;
                } else {
                    freezePending = true;
                }
            }
            handleMovement();
            if (pushing) {
                onGround = false;
                groundCounter = 0;
                setPosition(getPosX() + pushVelX * deltaTime
                        , getPosY() + pushVelY * deltaTime);
                float posX = getPosX();
                float posY = getPosY();
                // Each axis snaps to its target on reaching it. Within 90 percent of a tile of the
                // target, a direction-specific flag on the new cell triggers a strong visible hit.
                // Example: 72 px tiles and targetX 360 moving right trigger once posX reaches
                // 295.2.
                if (pushVelX > 0) {
                    if (posX >= targetX) {
                        setPosX(targetX);
                        pushVelX = 0;
                    }
                    if (posX >= targetX - stage.tileWidth * 0.9f
                            && stage.hasFlags(cellX, cellY
                            , 1)) {
                        playHitEffect("energyElectric", true, true, this);
                    }
                } else if (pushVelX < 0) {
                    if (posX <= targetX) {
                        setPosX(targetX);
                        pushVelX = 0;
                    }
                    if (posX <= targetX + stage.tileWidth * 0.9f
                            && stage.hasFlags(cellX, cellY
                            , 4)) {
                        playHitEffect("energyElectric", true, true, this);
                    }
                }
                if (pushVelY > 0) {
                    if (posY >= targetY) {
                        setPosY(targetY);
                        pushVelY = 0;
                    }
                    if (posY >= targetY - stage.tileHeight * 0.9f
                            && stage.hasFlags(cellX, cellY
                            , 8)) {
                        playHitEffect("energyElectric", true, true, this);
                    }
                } else if (pushVelY < 0) {
                    if (posY <= targetY) {
                        setPosY(targetY);
                        pushVelY = 0;
                    }
                    if (posY <= targetY + stage.tileHeight * 0.9f
                            && stage.hasFlags(cellX, cellY
                            , 2)) {
                        playHitEffect("energyElectric", true, true, this);
                    }
                }
                // Both axes done: a deferred freeze wins, otherwise the arrival cell is resolved.
                if (pushVelX == 0 && pushVelY == 0) {
                    pushing = false;
                    if (freezePending) {
                        freeze();
                    } else {
                        dirty = true;
                        resolveTileAction();
                    }
                }
            }
        }
    }

    @Override
    public void updateView(float deltaTime) {
        // Only sideways facings copy the shake of a flag-1024 ground entity when it stands in
        // water; otherwise shakeY is 0. Vertical facings keep the previous shakeY.
        if (facing == 0
                || facing == 1) {
            if (stage.hasFlagAt(cellX, cellY - 1
                    , 1024)) {
                BattleActor ground = stage.getEntityAt(cellX, cellY - 1);
                if (stage.isWaterAtLeast(ground.cellX, ground.cellY)) {
                    shakeY = ground.shakeY;
                } else {
                    shakeY = 0;
                }
            } else {
                shakeY = 0;
            }
        }
        ((SpineActor) getView()).setKey(skin.baseKey);
        // The skin key is applied every frame before the base view update.
        super.updateView(deltaTime);
    }
}
