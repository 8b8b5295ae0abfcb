/*
 * Builds a trigger actor from map properties that unlocks a set of locked gates and pans the
 * camera across follow targets, then optionally shows a toast and finishes. loadFromMapProperties
 * parses id lists, syncView resolves those ids to stage entities, and updateAnimation runs the
 * trigger in two phases. In the first phase it queues unlocks and camera targets once. In the
 * second phase it waits until doneCount, which is bumped by the queued camera callbacks, equals
 * targetCount. The calls must come in that order, because updateAnimation only sees the entities
 * that syncView resolved.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import app.ui2.Toast2;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import java.util.Iterator;

public class LinkedGate extends StateActor {

    /**
     * Ids parsed from the comma list in the "lockGates" property; they stay unresolved until
     * syncView.
     */
    private int[] lockGateIds;
    /**
     * Parallel to followDelays by index; both come from the "follows" property, which is read as
     * id,delay pairs.
     */
    private int[] followIds;
    private float[] followDelays;
    private String message;
    /**
     * Set once the unlocks and camera targets have been queued, and cleared when every one of them
     * has reported done.
     */
    private boolean triggered;
    /**
     * When true, locks are unlocked at once without a camera pan, and doneCount is bumped
     * immediately for each.
     */
    private boolean followGateDisable;

    private Array lockGates = new Array();
    private Array followTargets = new Array();
    /**
     * Kept aligned with followTargets by index, so the delay at i belongs to the target at i.
     */
    private FloatArray followTargetDelays = new FloatArray();

    /**
     * Incremented by camera callbacks (or directly for immediate unlocks); the trigger completes
     * when it reaches targetCount.
     */
    private int doneCount = 0;
    private int targetCount = 0;

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);

        targetCount = 0;

        // A missing key yields the empty default, so the block is skipped and lockGateIds stays
        // null.
        String value = props.get("lockGates", "", String.class);
        if (value.length() > 0) {
            // Only the whole string is trimmed, not each piece, so the list must have no spaces
            // around commas or parseInt throws.
            String[] segments = value.trim().split(",");
            if (segments != null && segments.length > 0) {
                lockGateIds = new int[segments.length];
                for (int i = 0; i < lockGateIds.length; ++i) {
                    lockGateIds[i] = Integer.parseInt(segments[i]);
                }
                targetCount += lockGateIds.length;
            }
        }

        value = props.get("follows", "", String.class);
        if (value.length() > 0) {
            String[] segments = value.trim().split(",");
            if (segments != null && segments.length > 0) {
                // Entries alternate id and delay, so the list needs an even count; for example
                // "5,1.5,7,0" gives ids {5,7} and delays {1.5,0}.
                followIds = new int[segments.length / 2];
                followDelays = new float[followIds.length];
                for (int i = 0; i < segments.length; i += 2) {
                    followIds[i / 2] = Integer.parseInt(segments[i]);
                    followDelays[i / 2] = Float.parseFloat(segments[i + 1]);
                }
                // Provisional count only; syncView recomputes it from the ids that actually
                // resolve.
                targetCount += followIds.length;
            }
        }

        this.message = props.get("message", null, String.class);
        this.followGateDisable = props.get("followGateDisable", false, Boolean.class);

        // An explicit message takes priority; otherwise killAll is checked before lightAll, so if
        // both are set, killAll's text is used.
        if (this.message == null) {
            if (props.get("killAll", false, Boolean.class)) {
                this.message = "defeat/everyone";
            } else if (props.get("lightAll", false, Boolean.class)) {
                this.message = "light/torch";
            }
        }
    }

    @Override
    public void syncView() {
        super.syncView();

        super.stage.setOverlayTile(super.cellX, super.cellY);

        int id, i;
        LockedGate entity;
        BattleActor folEntity;

        if (lockGateIds != null) {
            for (i = 0; i < lockGateIds.length; ++i) {
                id = lockGateIds[i];
                // Every lockGates id must resolve to a LockedGate, or the cast throws. Ids with no
                // entity are skipped.
                entity = (LockedGate) super.stage.getEntityById(id);
                if (entity != null) {
                    lockGates.add(entity);
                }
            }
        }

        if (followIds != null) {
            for (i = 0; i < followIds.length; ++i) {
                id = followIds[i];
                // Ids with no entity are dropped together with their delay, which keeps
                // followTargetDelays aligned with followTargets.
                folEntity = super.stage.getEntityById(id);
                if (folEntity != null) {
                    followTargets.add(folEntity);
                    followTargetDelays.add(followDelays[i]);
                }
            }
        }

        // Counting only resolved entities lets doneCount reach the target; an unresolved id would
        // otherwise leave the trigger waiting forever.
        targetCount = lockGates.size + followTargets.size;
    }

    @Override
    public void copyFrom(BattleActor src) {
        super.copyFrom(src);

        // src must be a LinkedGate. The resolved lists are copied element by element into this
        // instance's own Arrays, so both instances refer to the same gate and target entities.
        LinkedGate source = (LinkedGate) src;
        lockGateIds = source.lockGateIds;

        lockGates.clear();
        lockGates.addAll(source.lockGates);

        followTargets.clear();
        followTargets.addAll(source.followTargets);
        followTargetDelays.clear();
        followTargetDelays.addAll(source.followTargetDelays);

        this.message = source.message;
        this.triggered = source.triggered;
        this.targetCount = source.targetCount;
        this.doneCount = source.doneCount;

        this.followGateDisable = source.followGateDisable;
    }

    @Override
    protected BaseActorGroup createView() {
        return null;
    }

    @Override
    public void reset() {
        super.reset();

        this.lockGateIds = null;
        this.followIds = null;
        this.message = null;
        this.triggered = false;
        this.targetCount = 0;
        this.doneCount = 0;
        this.followGateDisable = false;

        lockGates.clear();
        followTargets.clear();
        followTargetDelays.clear();
    }

    @Override
    public StateActor createCopy() {
        // Returns a blank instance; its state is filled by copyFrom.
        return new LinkedGate();
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);

        int i;
        // The first branch fires everything once; after that, the else branch only polls for
        // completion.
        if (!triggered) {
            if (stage.isPlayerEntity(this) && !stage.player.isPushing()) {
                Iterator iterator = lockGates.iterator();
                while (iterator.hasNext()) {
                    final LockedGate lock = (LockedGate) iterator.next();
                    if (followGateDisable) {
                        lock.queueUnlock();
                        ++doneCount;
                    } else {
                        // The camera pans to each lock for 1 second, and the lock is unlocked and
                        // counted only when that target's callback runs.
                        stage.cameraController.queueTarget(lock, 1f, new Runnable() {
                            @Override
                            public void run() {
                                lock.queueUnlock();
                                ++LinkedGate.this.doneCount;
                            }
                        });
                    }
                }

                for (i = 0; i < followTargets.size; ++i) {
                    BattleActor actor = (BattleActor) followTargets.get(i);
                    float delay = followTargetDelays.get(i);
                    // Follow targets are shown for their own delay, and their callbacks only count
                    // toward completion.
                    stage.cameraController.queueTarget(actor, delay, new Runnable() {
                        @Override
                        public void run() {
                            ++LinkedGate.this.doneCount;
                        }
                    });
                }

                // With nothing to wait for and no message, the trigger finishes at once. With a
                // message but no targets, it finishes on the next frame because 0 == 0. For
                // example, two locks and one follow give targetCount 3, so it finishes after three
                // callbacks.
                if (message != null || targetCount != 0) {
                    triggered = true;
                } else finish();
            }
        } else {
            // doneCount is not zeroed here; only reset() zeroes it.
            if (doneCount == targetCount) {
                triggered = false;
                if (message != null) {
                    Toast2.showFormattedToast(stage, message);
                }
                finish();
            }
        }
    }

    @Override
    public int getKind() {
        return 3;
    }
}
