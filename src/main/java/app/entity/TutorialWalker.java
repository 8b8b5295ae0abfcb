/*
 * Drives a scripted tutorial sequence loaded by id from TutorialRepository. Each TutorialEntry can
 * pan the camera, turn the player, queue directional move markers, request a level move, or stop
 * at a checkpoint the player must confirm. advance starts a step when its mode's condition holds:
 * in mode 0, once the chest on this cell becomes open and stage.getTools() has changed since
 * syncView; in mode 1, while a chosen chest stays closed. updateAnimation then waits for the
 * player to reach the queued move target, applies entries that were skipped because of a pause,
 * and moves stepIndex through the sequence. It does this through camera pans that end in runStep,
 * endSequence or RestartStep. The running flag turns this per-frame work on, and endMove turns it
 * off.
 */
package app.entity;

import app.dialogs.GameScreen;
import app.ui2.BaseActorGroup;
import app.ui2.TutorialRepository;
import app.ui2.TutorialRepository.Tutorial;
import app.ui2.TutorialRepository.TutorialEntry;
import com.badlogic.gdx.maps.MapProperties;

public class TutorialWalker extends StateActor {
    //mode 0 wait for a chest to be opened on tile
    //mode 1 run while the chest with the given id is still closed
    private int mode;
    /**
     * The chest the mode condition watches; in mode 0 it is whatever entity sits on this walker's
     * cell, cast to ChestObject.
     */
    private ChestObject waitTarget;
    /**
     * running turns on per-frame tracking in updateAnimation; while moving is true, advance
     * returns false until the player reaches moveX, moveY.
     */
    private boolean running, moving;
    /**
     * The cell where the player ends up after every queued move, found by stepping from the
     * player's cell once per direction.
     */
    private int moveX, moveY;
    /**
     * Holds -1 when no pause is pending; otherwise it holds the step index at which a pause jumped
     * ahead, and the entries after it are applied once the moves finish.
     */
    private int pausedIndex;
    /**
     * Holds the spawned move markers; updateAnimation treats a count of zero as the end of the
     * current batch.
     */
    private ObjectGroup moveQueue;
    private MapProperties leftMove, rightMove, upMove, downMove;
    /**
     * Comma-separated directions taken from a later entry during a pause; they are used once and
     * then set to null.
     */
    private String pendingMoves;
    private int lastTurn;
    /**
     * Whether the mode 0 chest was already open at syncView, so an opened chest only starts the
     * sequence if it was closed then.
     */
    private boolean wasDone;
    /**
     * Copied from sequence.saveState; only when it is true does copyFrom carry over step progress.
     */
    private boolean blocking;
    private Tutorial sequence;
    private int stepIndex = 0;

    /**
     * Runs the entry at stepIndex. With a nonzero camera offset, the facing, checkpoint and event
     * handling wait in the pan's callback until the camera arrives; otherwise they run at once.
     */
    private Runnable runStep = new Runnable() {
        public void run() {
            final TutorialEntry step = sequence.entries.get(stepIndex);

            if (!(step.cameraOffsetX == 0f && step.cameraOffsetY == 0f)) {
                stage.cameraController.panTo(step.cameraOffsetX * stage.tileWidth, step.cameraOffsetY * stage.tileHeight, step.cameraVelocity, new Runnable() {
                    public void run() {
                        if (step.face != -1)
                            stage.player.setDirection(step.face);
                        // A checkpoint shows the hand and hands the entry to FinishStep as a
                        // pending player action, then frees input so the player can trigger it.
                        if (step.checkpoint) {
                            GameScreen.instance.setHandVisible(true);
                            stage.player.addPendingAction(new FinishStep(step));
                            endMove();
                        } else
                            stage.applyEvent(step);
                    }
                });
                // Runs as soon as the pan starts, before the callback above.
                stage.applyEvent(null);
            } else {
                if (step.face != -1)
                    stage.player.setDirection(step.face);
                if (step.checkpoint) {
                    GameScreen.instance.setHandVisible(true);
                    stage.player.addPendingAction(new FinishStep(step));
                    endMove();
                } else
                    stage.applyEvent(step);
            }
        }
    };

    private Runnable endSequence = new Runnable() {
        public void run() {
            resetSequence();
        }
    };

    /**
     * Mode 0 drops the sequence, so advance returns false from then on; mode 1 rewinds to the
     * first entry, so the sequence can replay while its chest stays closed.
     */
    private void resetSequence() {
        if (mode == 0) sequence = null;
        else if (mode == 1) stepIndex = 0;

        endMove();
    }

    /**
     * Either requests a level move or spawns one marker per direction, stepping moveX and moveY so
     * they end on the final cell; from (4,2) the directions left,left,up put markers at (4,2),
     * (3,2) and (2,2) and set the target to (2,3).
     */
    public class MoveStep implements Runnable {
        private TutorialEntry step;

        public MoveStep(TutorialEntry step) {
            this.step = step;
        }

        public void run() {
            if (step.hasLevel)
                stage.setPendingMove(step.levelX, step.levelY);
            else {
                String[] moves = null;
                // The entry's own directions take priority; stashed pendingMoves are used only
                // when the entry has none, and are cleared so they run once.
                if (!"".equalsIgnoreCase(step.directions))
                    moves = step.directions.split(",");
                else if (pendingMoves != null && !"".equalsIgnoreCase(pendingMoves)) {
                    moves = pendingMoves.split(",");
                    pendingMoves = null;
                }

                moveX = stage.player.cellX;
                moveY = stage.player.cellY;
                // canAdvance schedules this step only when directions or pendingMoves are
                // non-empty or hasLevel is set, so moves holds an array here; unknown direction
                // words are skipped.
                for (String m : moves) {
                    if ("left".equals(m)) {
                        moveQueue.spawn(-1, moveX * stage.tileWidth, moveY * stage.tileHeight,
                                stage.tileWidth, stage.tileHeight, getLayer(), leftMove);
                        moveX -= 1;
                        moving = true;
                    } else if ("right".equals(m)) {
                        moveQueue.spawn(-1, moveX * stage.tileWidth, moveY * stage.tileHeight,
                                stage.tileWidth, stage.tileHeight, getLayer(), rightMove);
                        moveX += 1;
                        moving = true;
                    } else if ("up".equals(m)) {
                        moveQueue.spawn(-1, moveX * stage.tileWidth, moveY * stage.tileHeight,
                                stage.tileWidth, stage.tileHeight, getLayer(), upMove);
                        moveY += 1;
                        moving = true;
                    } else if ("down".equals(m)) {
                        moveQueue.spawn(-1, moveX * stage.tileWidth, moveY * stage.tileHeight,
                                stage.tileWidth, stage.tileHeight, getLayer(), downMove);
                        moveY -= 1;
                        moving = true;
                    }
                }
                stage.player.unlockInput();
            }
        }
    }

    /**
     * Runs later as a pending player action: it applies the checkpoint entry, locks input again
     * and sets running so updateAnimation resumes.
     */
    public class FinishStep implements Runnable {
        private TutorialEntry step;

        public FinishStep(TutorialEntry step) {
            this.step = step;
        }

        public void run() {
            stage.applyEvent(step);
            stage.player.lockInput();
            stage.resetInputFlags();
            stage.player.refreshTileAnimation();

            running = true;
        }
    }

    /**
     * Rewinds or drops the sequence, then asks the stage to move to the level cell collected from
     * the entries.
     */
    public class RestartStep implements Runnable {
        private int tileX, tileY;

        public RestartStep(int tileX, int tileY) {
            this.tileX = tileX;
            this.tileY = tileY;
        }

        public void run() {
            resetSequence();
            stage.setPendingMove(tileX, tileY);
        }
    }

    /**
     * Stops per-frame tracking, gives input back to the player and notifies the stage of a tick.
     */
    private void endMove() {
        running = false;
        stage.player.unlockInput();
        stage.notifyTick();
    }

    /**
     * Returns true only when the current entry needs no movement: no directions, no level, and no
     * stashed pendingMoves. Otherwise, as a side effect, it schedules a MoveStep after a camera
     * pan and returns false.
     */
    private boolean canAdvance() {
        TutorialEntry entry = sequence.entries.get(stepIndex);

        boolean rv = true;
        if (!"".equals(entry.directions) || entry.hasLevel) rv = false;
        else if (pendingMoves != null && !"".equalsIgnoreCase(pendingMoves))
            rv = false;

        if (!rv) {
            stage.cameraController.panThen(entry.cameraVelocity, new MoveStep(entry));
        }

        return rv;
    }

    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);

        int id = properties.get("tutorialId", -1, int.class);
        sequence = TutorialRepository.getInstance().getTutorial(id);
    }

    public void syncView() {
        super.syncView();

        // With no sequence for the map's id, the walker finishes at once.
        if (sequence == null) {
            finish();
            return;
        }

        // The marker group and the properties for the four directions are looked up once and kept
        // across syncs; only the level binding is refreshed each time.
        if (moveQueue == null) {
            moveQueue = new ObjectGroup();

            leftMove = stage.findObjectProperties("move", 2);
            rightMove = stage.getObjectProperties("move");
            upMove = stage.findObjectProperties("move", 3);
            downMove = stage.findObjectProperties("move", 1);
        }
        moveQueue.setLevel(stage);

        // The sequence's condition picks the mode; a value other than 0 or 1 never starts a step
        // in advance.
        mode = sequence.condition;
        blocking = sequence.saveState;

        stage.addPortal(this);
        if (mode == 1) waitTarget = (ChestObject)stage.getEntityById(sequence.chestId);
        else if (mode == 0) {
            waitTarget = (ChestObject) stage.getEntityAt(cellX, cellY);
            if (waitTarget != null) wasDone = waitTarget.isOpened();
        }
        lastTurn = stage.getTools();
    }

    /**
     * Returns true only when a step actually starts. Before any mode check, it returns false when
     * there is no sequence, when the sequence is finished (after first panning to endSequence),
     * when the current step is a checkpoint, and when moves are still pending.
     */
    public boolean advance() {
        if (sequence == null) return false;
        if (stepIndex >= sequence.entries.size) {
            stage.cameraController.panThen(216f, endSequence);
            return false;
        }
        if (sequence.entries.get(stepIndex).checkpoint) return false;
        if (moving) return false;

        TutorialEntry entry = sequence.entries.get(stepIndex);
        if (mode == 0) {
            if (waitTarget == null) {
                running = true;
                runStep.run();

                return true;
            }
            else if (!wasDone && waitTarget.isOpened() && lastTurn != stage.getTools()) {
                running = true;
                runStep.run();

                return true;
            }
        } else if (mode == 1) {
            // A missing or already opened chest ends the sequence after a pan instead of running a
            // step.
            if (waitTarget == null) stage.cameraController.panThen(entry.cameraVelocity, endSequence);
            else if (waitTarget.isOpened()) stage.cameraController.panThen(entry.cameraVelocity, endSequence);
            else {
                running = true;
                runStep.run();

                // Setting moving here makes later advance calls return false until updateAnimation
                // clears it at the target cell.
                moving = true;

                return true;
            }
        }

        return false;
    }

    public void copyFrom(BattleActor other) {
        super.copyFrom(other);

        TutorialWalker source = (TutorialWalker)other;
        blocking = source.blocking;
        pausedIndex = source.pausedIndex;
        pendingMoves = source.pendingMoves;
        // Without blocking, the copy keeps its own sequence, target and step position.
        if (blocking) {
            sequence = source.sequence;
            waitTarget = source.waitTarget;
            moving = source.moving;
            running = source.running;
            stepIndex = source.stepIndex;
            moveX = source.moveX;
            moveY = source.moveY;
            lastTurn = source.lastTurn;
        }
    }

    protected BaseActorGroup createView() {
        return null;
    }

    public void reset() {
        super.reset();

        pendingMoves = null;
        blocking = false;
        waitTarget = null;
        moving = false;
        stepIndex = 0;
        // -1 marks that no pause is pending.
        pausedIndex = -1;
        running = false;
        lastTurn = 0;
    }

    public void updateAnimation(float delta) {
        super.updateAnimation(delta);

        if (!running) return;

        // Goes on only when the player stands on the final target and is not pushing; until then,
        // nothing happens here.
        if (moving && stage.player.cellX == moveX && stage.player.cellY == moveY && !stage.player.isPushing()) {
            if (moveQueue.count() == 0) {
                // Directions stashed during a pause are queued now as a new batch, starting from
                // the player's current cell.
                if (pendingMoves != null && !"".equalsIgnoreCase(pendingMoves)) {
                    String[] moves = pendingMoves.split(",");
                    pendingMoves = null;

                    moveX = stage.player.cellX;
                    moveY = stage.player.cellY;
                    for (String m : moves) {
                        if ("left".equals(m)) {
                            moveQueue.spawn(-1, moveX * stage.tileWidth, moveY * stage.tileHeight,
                                    stage.tileWidth, stage.tileHeight, getLayer(), leftMove);
                            moveX -= 1;
                            moving = true;
                        } else if ("right".equals(m)) {
                            moveQueue.spawn(-1, moveX * stage.tileWidth, moveY * stage.tileHeight,
                                    stage.tileWidth, stage.tileHeight, getLayer(), rightMove);
                            moveX += 1;
                            moving = true;
                        } else if ("up".equals(m)) {
                            moveQueue.spawn(-1, moveX * stage.tileWidth, moveY * stage.tileHeight,
                                    stage.tileWidth, stage.tileHeight, getLayer(), upMove);
                            moveY += 1;
                            moving = true;
                        } else if ("down".equals(m)) {
                            moveQueue.spawn(-1, moveX * stage.tileWidth, moveY * stage.tileHeight,
                                    stage.tileWidth, stage.tileHeight, getLayer(), downMove);
                            moveY -= 1;
                            moving = true;
                        }
                    }
                    stage.player.unlockInput();
                } else {
                    // The batch is finished. Entries skipped by a pause are applied in order:
                    // checkpoints become pending FinishSteps, and the last entry with a level sets
                    // the restart cell.
                    boolean pendLevel = false;
                    int px = -1, py = -1;
                    if (pausedIndex != -1) {
                        for (int i = pausedIndex + 1; i < sequence.entries.size; i++) {
                            TutorialEntry step = sequence.entries.get(i);
                            if (step.checkpoint) {
                                GameScreen.instance.setHandVisible(true);
                                stage.player.addPendingAction(new FinishStep(step));
                            } else if (step.hasLevel) {
                                px = step.levelX;
                                py = step.levelY;
                                pendLevel = true;
                            }

                            stage.applyActor(step);
                        }
                        pausedIndex = -1;
                    }

                    stage.player.lockInput();
                    stage.resetInputFlags();
                    stage.player.refreshTileAnimation();
                    moving = false;

                    // entry is read before stepIndex goes up, so its velocity and trackCamera
                    // decide the next move. Past the end, a collected level triggers RestartStep,
                    // otherwise endSequence; trackCamera runs the next step without a pan.
                    final TutorialEntry entry = sequence.entries.get(stepIndex);
                    if (++stepIndex >= sequence.entries.size) {
                        if (pendLevel)
                            stage.cameraController.panThen(entry.cameraVelocity, new RestartStep(px, py));
                        else
                            stage.cameraController.panThen(entry.cameraVelocity, endSequence);
                    } else if (entry.trackCamera) runStep.run();
                    else stage.cameraController.panThen(entry.cameraVelocity, runStep);
                }
            }
        }

        // The stage pause flag is used up here. The next entry with directions becomes
        // pendingMoves. If the current entry needs no movement, every later entry is applied now
        // and the sequence ends or restarts. Otherwise, with 5 entries at stepIndex 1, pausedIndex
        // becomes 1 and stepIndex becomes 4; after the moves, entries 2 to 4 are applied and the
        // sequence ends.
        if (stage.isPaused) {
            stage.isPaused = false;
            stage.applyEvent(null);

            if (sequence == null) endMove();
            else {
                for (int i = stepIndex + 1; i < sequence.entries.size; i++) {
                    if (!"".equalsIgnoreCase(sequence.entries.get(i).directions)) {
                        pendingMoves = sequence.entries.get(i).directions;
                        break;
                    }
                }

                if (canAdvance()) {
                    boolean pendLevel = false;
                    int px = -1, py = -1;
                    for (int i = stepIndex + 1; i < sequence.entries.size; i++) {
                        TutorialEntry step = sequence.entries.get(i);
                        if (step.checkpoint) {
                            GameScreen.instance.setHandVisible(true);
                            stage.player.addPendingAction(new FinishStep(step));
                        } else if (step.hasLevel) {
                            px = step.levelX;
                            py = step.levelY;
                            pendLevel = true;
                        }

                        stage.applyActor(step);
                    }

                    TutorialEntry entry = sequence.entries.get(stepIndex);
                    if (pendLevel)
                        stage.cameraController.panThen(entry.cameraVelocity, new RestartStep(px, py));
                    else
                        stage.cameraController.panThen(entry.cameraVelocity, endSequence);
                } else {
                    pausedIndex = stepIndex;
                    stepIndex = sequence.entries.size - 1;
                }
            }
        } else if (stage.isDirty) {
            stage.isDirty = false;
            stage.applyEvent(null);

            if (sequence == null) endMove();
            else if (canAdvance()) {
                TutorialEntry entry = sequence.entries.get(stepIndex);
                if (++stepIndex >= sequence.entries.size) {
                    stage.cameraController.panThen(entry.cameraVelocity, endSequence);
                } else if (entry.trackCamera) runStep.run();
                else stage.cameraController.panThen(entry.cameraVelocity, runStep);
            }
        }
    }

    public StateActor createCopy() { return new TutorialWalker(); }

    public int getKind() { return 3; }
}
