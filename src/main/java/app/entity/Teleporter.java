/*
 * Moves the player to a linked destination pad over a 0.6 s timed sequence split between two pads.
 * onInit starts the sequence when syncView has resolved a destination, and locks input. In
 * updateAnimation the source pad fades the player out; at 0.3 s it moves the player, the camera,
 * and optionally the destination's map style. The destination pad then continues from 0.3 s,
 * fading the player back in and unlocking input at 0.6 s. startTravel starts that second half,
 * either once the queued camera move reaches the player or at once in instant mode.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class Teleporter extends StateActor {

    private int destId;
    private Teleporter destination;
    private boolean teleporting = false;
    private float teleportTimer = 0;
    private boolean arrived = false;
    private int mapStyle = -1;
    private boolean instant = false;
    /**
     * Runs on the destination pad: it restarts the pad's own updateAnimation, which picks up at
     * the timer value set below, and plays the intro sound there.
     */
    private Runnable startTravel = new Runnable() {
        @Override
        public void run() {
            destination.teleporting = true;
            destination.playSound("sfx_teleport_intro");
        }
    };

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        setAnimation("teleport/idle");
        destId = props.get("destId", -1, int.class);
        mapStyle = props.get("mapStyle", -1, int.class);
        instant = props.get("instant", Boolean.FALSE, boolean.class);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A pad already running a teleport, such as a destination in its second half, does not
        // start another.
        if (teleporting) {
            return;
        }
        if (destination != null) {
            teleporting = true;
            teleportTimer = 0;
            arrived = false;
            stage.player.refreshTileAnimation();
            stage.resetInputFlags();
            stage.player.lockInput();
            if (instant) {
                stage.player.spawnTeleportEffect(.3f);
            }
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        destination = (Teleporter) stage.getEntityById(destId);
    }

    @Override
    public void copyFrom(BattleActor entity) {
        super.copyFrom(entity);
        destId = ((Teleporter) entity).destId;
        teleporting = ((Teleporter) entity).teleporting;
        teleportTimer = ((Teleporter) entity).teleportTimer;
        arrived = ((Teleporter) entity).arrived;
        mapStyle = ((Teleporter) entity).mapStyle;
    }

    @Override
    public void reset() {
        super.reset();
        mapStyle = -1;
        destId = -1;
        teleporting = false;
        teleportTimer = 0;
        destination = null;
        arrived = false;
        setCategoryBits(33554432);
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (teleporting) {
            teleportTimer += delta;
            // Midpoint of the sequence; st * 2 below gives the 0.6 s end.
            float st = .3f;
            if (!arrived && teleportTimer >= st) {
                arrived = true;
                // The pixel position is the cell times the tile size, so the player lands exactly
                // on the destination cell.
                stage.player.setPosition(destination.cellX * stage.tileWidth, destination.cellY * stage.tileHeight);
                stage.player.setCell(destination.cellX, destination.cellY);
                stage.player.refreshTileAnimation();
                // Holds the destination idle until startTravel sets it running again, so in queued
                // mode the fade-in waits for the camera.
                destination.teleporting = false;
                if (!instant) {
                    stage.cameraController.queueTarget(stage.player, 0, startTravel);
                } else {
                    stage.cameraController.focusOn(stage.player);
                    // Advances the camera by one 1/60 s step, so the focus takes effect in the
                    // same frame.
                    stage.cameraController.act(.016666668f); // instant
                    startTravel.run();
                    stage.player.updateTeleportEffect();
                }
                teleporting = false;
                // The destination starts at 0.3 s with arrived already true, so it skips the move
                // and runs only the fade-in and unlock.
                destination.teleportTimer = st;
                destination.arrived = true;
                if (destination.mapStyle >= 0) {
                    stage.setMapStyle(destination.mapStyle);
                }
            }
            st *= 2;
            // Ends the sequence and clamps the timer at 0.6 s so the alpha below comes out at
            // exactly 1.
            if (teleportTimer >= st) {
                teleporting = false;
                teleportTimer = st;
                stage.player.unlockInput();
                if (instant) {
                    stage.player.cancelPendingHit(.3f);
                }
            }
            // Alpha falls from 1 to 0 over the first 0.3 s and rises back to 1 after it: at 0.15 s
            // it is (0.3 - 0.15) / 0.3 = 0.5, and at 0.45 s it is (0.45 - 0.3) / 0.3 = 0.5.
            if (teleportTimer <= st / 2) {
                stage.player.getView().getColor().a = (st / 2 - teleportTimer) / (st / 2);
            } else {
                stage.player.getView().getColor().a = (teleportTimer - st / 2) / (st / 2);
            }
        }
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public StateActor createCopy() {
        return new Teleporter();
    }
}
