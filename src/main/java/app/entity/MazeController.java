/*
 * Decides, while the player occupies this view-less controller, whether a maze attempt succeeded.
 * Map properties give the id of a WaterSwitch gate, a success percentage and two id lists, and
 * syncView resolves them into actors on the stage. Each updateAnimation call with the player
 * present and visible rolls the chance, then requires every kill target to be destroyed and every
 * live target to be intact. Success calls finish; failure makes the gate move the player back and
 * restore its saved states.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import app.util.StringUtils;
import app.ui2.BaseActorGroup;

public class MazeController extends StateActor {
    private WaterSwitch gate;
    private int mazeInId;
    private int probability;
    /**
     * Raw ids are kept so that syncView can resolve them again; the null checks there cover a
     * missing list, which leaves the matching target list empty.
     */
    private int[] killIds;
    private int[] liveIds;
    private Array killTargets = new Array();
    private Array liveTargets = new Array();

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        this.mazeInId = props.get("mazeIn", 0, Integer.TYPE);
        this.probability = props.get("probability", 100, Integer.TYPE);
        this.killIds = StringUtils.parseInts(props.get("killAll", null, String.class));
        this.liveIds = StringUtils.parseInts(props.get("liveAll", null, String.class));
    }

    @Override
    public void syncView() {
        super.syncView();
        // A missing entity leaves gate null, which disables the check in updateAnimation; an id
        // naming a different kind of entity makes this cast throw ClassCastException.
        this.gate = (WaterSwitch)this.stage.getEntityById(this.mazeInId);
        int[] ids;
        int i;
        int len;
        int id;
        BattleActor ba;
        if (this.killIds != null) {
            ids = this.killIds;
            i = 0;

            for(len = ids.length; i < len; ++i) {
                id = ids[i];
                ba = this.stage.getEntityById(id);
                // Ids with no matching entity are dropped silently, so a target list may be
                // shorter than its id array.
                if (ba != null) {
                    this.killTargets.add(ba);
                }
            }
        }

        if (this.liveIds != null) {
            ids = this.liveIds;
            i = 0;

            for(len = ids.length; i < len; ++i) {
                id = ids[i];
                ba = this.stage.getEntityById(id);
                if (ba != null) {
                    this.liveTargets.add(ba);
                }
            }
        }

    }

    @Override
    public void copyFrom(BattleActor b) {
        super.copyFrom(b);
        MazeController other = (MazeController)b;
        this.gate = other.gate;
        this.mazeInId = other.mazeInId;
        this.probability = other.probability;
        this.killIds = other.killIds;
        this.liveIds = other.liveIds;
        // The target lists are refilled element by element, while the id arrays and the gate are
        // shared by reference with the source.
        this.killTargets.clear();
        this.killTargets.addAll(other.killTargets);
        this.liveTargets.clear();
        this.liveTargets.addAll(other.liveTargets);
    }

    @Override
    protected BaseActorGroup createView() {
        return null;
    }

    @Override
    public void reset() {
        super.reset();
        // Only the resolved targets are cleared; the ids stay, so a later syncView can rebuild the
        // lists.
        this.killTargets.clear();
        this.liveTargets.clear();
    }

    @Override
    public void updateAnimation(float dt) {
        super.updateAnimation(dt);
        if (this.stage.isPlayerEntity(this) && !this.stage.player.hidden && this.gate != null) {
            // random(0, 100) includes both ends, giving 101 outcomes: 100 always passes, 50 passes
            // on 51 of them, and 0 still passes when the roll is 0.
            boolean b = MathUtils.random(0, 100) <= this.probability;
            // All kill targets must be destroyed.
            if (b) {
                Iterator killIterator = this.killTargets.iterator();

                // The do-while skips destroyed actors. Reaching the end breaks out with b
                // unchanged, while the first actor still alive falls through and clears b.
                checkKilled: {
                    BattleActor ba;
                    do {
                        if (!killIterator.hasNext()) {
                            break checkKilled;
                        }

                        ba = (BattleActor)killIterator.next();
                    } while(ba.isDestroyed());

                    b = false;
                }
            }

            // All live targets must still exist.
            if (b) {
                Iterator liveIterator = this.liveTargets.iterator();

                // Here the do-while skips actors that still exist. A destroyed one clears b, and
                // the outer loop keeps scanning until the iterator runs out, so b stays false once
                // cleared.
                checkLive:
                while(true) {
                    BattleActor ba;
                    do {
                        if (!liveIterator.hasNext()) {
                            break checkLive;
                        }

                        ba = (BattleActor)liveIterator.next();
                    } while(!ba.isDestroyed());

                    b = false;
                }
            }

            if (b) {
                this.finish();
            } else {
                // On failure the gate's restoreGrid moves the player back onto the switch and
                // brings back its stored states.
                this.gate.restoreGrid();
            }
        }

    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public StateActor createCopy() {
        return new MazeController();
    }
}
