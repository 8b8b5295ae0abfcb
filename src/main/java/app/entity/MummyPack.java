/*
 * Runs a group of mummies as one turn-based encounter. While the pack is active and player input
 * is unlocked, a change of the player's cell (or input 256) starts a turn. If a fight with the
 * player is not already under way, each live mummy is asked to step, fight mode starts and input
 * is locked. Once onMummyDefeated has been called as many times as mummies stepped,
 * resolveCollisions settles shared cells and puts the mummies back on the grid. Fight-effect
 * removal callbacks and finishPending then lead to tryFinish, which leaves fight mode when no
 * mummy steps. The mummies come from the "mummies" id list and are looked up in syncView.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;

public class MummyPack extends StateActor implements AttachedObject.Listener {
    /**
     * Queued on the player by updateState; when it runs it copies active from the actor held in
     * next, which must be a MummyPack.
     */
    private Runnable syncTask = new Runnable(){

        @Override
        public void run() {
            MummyPack pack = MummyPack.this;
            pack.active = ((MummyPack)pack.next).active;
        }
    };

    private boolean active;

    private int activeCount;

    private int lastX;

    private int lastY;

    private Array<Mummy> mummies = new Array<>();

    private int defeatCount;

    /**
     * True while the pack waits for the mummies that stepped this turn to report; updateAnimation
     * clears it when the counts match.
     */
    private boolean countPending;

    /**
     * Tells onRemoved whether an ended fight effect means a hit on the player or just a resume of
     * the turn.
     */
    private boolean fightPending;

    private int mummyIds[];

    /**
     * Asks the next updateAnimation call to run tryFinish.
     */
    private boolean finishPending;

    private void resolveCollisions() {
        // Holds this pack until the first fight effect is spawned, so only that effect gets the
        // pack as listener; later effects get null. If two mummies share a cell and a third lands
        // on the player, only the first effect calls back.
        MummyPack scratch = this;
        // mummies sharing a cell fight; the loser is removed
        for (int i = 0; i < this.mummies.size; ++i) {
            Mummy mummy = this.mummies.get(i);
            if (mummy.isDestroyed()) continue;
            boolean fought = false;
            int col = (int)(mummy.getPosX() / this.stage.tileWidth);
            int row = (int)(mummy.getPosY() / this.stage.tileHeight);
            // Each pair is compared once, with j always after i; the loser is finished but stays
            // in the list.
            int j = i + 1;
            do {
                if (j >= this.mummies.size) break;
                Mummy rival = this.mummies.get(j);
                if (!rival.isDestroyed()) {
                    int rivalCol = (int)(rival.getPosX() / this.stage.tileWidth);
                    int rivalRow = (int)(rival.getPosY() / this.stage.tileHeight);
                    if (col == rivalCol && row == rivalRow) {
                        if (mummy.hasPriorityOver(rival)) {
                            rival.finish();
                        } else {
                            mummy.finish();
                        }
                        fought = true;
                    }
                }
                ++j;
            } while (true);
            if (!fought) continue;
            this.stage.spawnEffect(this.getLayer(), 103, "fx/fighting", mummy.getPosX(), mummy.getPosY()).setListener(scratch);
            scratch = null;
        }
        for (Mummy mummy : this.mummies) {
            if (mummy.isDestroyed()) continue;
            int col = (int)(mummy.getPosX() / this.stage.tileWidth);
            int row = (int)(mummy.getPosY() / this.stage.tileHeight);
            // The occupant is read before the mummy is re-placed, so it may be the mummy itself
            // (skipped) or another entity already in that cell.
            BattleActor occupant = this.stage.getOrCreateTile(col, row);
            this.stage.removeEntity(mummy);
            mummy.setCell(col, row);
            this.stage.placeEntity(mummy);
            if (occupant == null || occupant == mummy) continue;
            this.stage.spawnEffect(this.getLayer(), 103, "fx/fighting", mummy.getPosX(), mummy.getPosY()).setListener(scratch);
            // Landing on the player leaves the outcome to onRemoved; any other occupant is
            // finished at once.
            if (occupant == this.stage.player) {
                this.fightPending = true;
            } else {
                occupant.finish();
            }
            scratch = null;
        }
        // no fight effect was spawned, so nothing will call back
        if (scratch == this) {
            this.finishPending = true;
        }
    }

    /**
     * Counting restarts each turn: defeatCount goes back to zero and only mummies whose tryStep
     * returns true are counted, so updateAnimation waits for exactly that many reports.
     */
    private void updateActiveCount() {
        this.activeCount = 0;
        this.defeatCount = 0;
        for (Mummy mummy : this.mummies) {
            if (mummy.isDestroyed() || !mummy.tryStep()) continue;
            ++this.activeCount;
        }
        if (this.activeCount > 0) {
            this.countPending = true;
            this.stage.player.enterFightMode();
            this.stage.player.lockInput();
        }
    }

    /**
     * A turn in which no mummy steps ends the encounter turn: fight mode ends and the side panel
     * is refreshed.
     */
    private void tryFinish() {
        this.updateActiveCount();
        if (this.activeCount == 0) {
            this.countPending = false;
            this.stage.player.exitFightMode();
            this.stage.updateSidePanel(true);
        }
    }

    @Override
    public void updateState() {
        super.updateState();
        // Storing the checkpoint cell means a player standing there does not start a turn;
        // syncTask later sets active again from the linked actor.
        this.lastX = this.stage.getCheckpoint().cellX;
        this.lastY = this.stage.getCheckpoint().cellY;
        this.active = false;
        this.stage.player.addPendingAction(this.syncTask);
    }

    public void onMummyDefeated(Mummy mummy) {
        ++this.defeatCount;
    }

    @Override
    public void loadFromMapProperties(MapProperties mapProperties) {
        super.loadFromMapProperties(mapProperties);
        String ids = mapProperties.get("mummies", "", String.class);
        // An empty property leaves mummyIds null and syncView links no mummies. "3,7,12" gives [3,
        // 7, 12]; only the whole string is trimmed, so each entry must be a bare integer for
        // parseInt.
        if (ids.length() > 0) {
            String[] parts = ids.trim().split(",");
            if (parts != null && parts.length > 0) {
                this.mummyIds = new int[parts.length];
                for (int i = 0; i < this.mummyIds.length; ++i) {
                    this.mummyIds[i] = Integer.parseInt(parts[i]);
                }
            }
        }
    }

    @Override
    protected void onInit() {
        // Activation happens once; starting lastX/lastY at the player's cell means the first turn
        // waits until the player moves.
        if (!this.active) {
            this.active = true;
            this.lastX = this.stage.player.cellX;
            this.lastY = this.stage.player.cellY;
            this.stage.updateSidePanel(true);
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        // Ids with no entity are skipped; any entity that is found must be a Mummy, and it reports
        // to this pack as its listener.
        for (int i = 0; this.mummyIds != null && i < this.mummyIds.length; ++i) {
            Mummy mummy = (Mummy)this.stage.getEntityById(this.mummyIds[i]);
            if (mummy == null) continue;
            this.mummies.add(mummy);
            mummy.setListener(this);
        }
    }

    @Override
    public void copyFrom(BattleActor source) {
        super.copyFrom(source);
        MummyPack other = (MummyPack)source;
        this.mummies.clear();
        // The same Mummy instances are shared with the source; mummyIds is not copied.
        this.mummies.addAll(other.mummies);
        this.active = other.active;
        this.lastX = other.lastX;
        this.lastY = other.lastY;
        this.activeCount = other.activeCount;
        this.defeatCount = other.defeatCount;
        this.countPending = other.countPending;
        this.fightPending = other.fightPending;
        this.finishPending = other.finishPending;
    }

    @Override
    public void onRemoved(AttachedObject object) {
        // Reached when a fight effect that has this pack as listener is removed.
        if (this.fightPending) {
            this.stage.player.exitFightMode();
            this.stage.player.playHitEffect("energyMummy", false, true, this);
        } else {
            this.finishPending = true;
        }
    }

    @Override
    public void onAnimationEvent(BattleActor actor, com.esotericsoftware.spine.Event event) {
    }

    @Override
    protected BaseActorGroup createView() {
        return null;
    }

    @Override
    public void spawnAt(String effect, float x, float y) {
        // The pack is deactivated before each mummy plays its death effect.
        this.active = false;
        for (Mummy mummy : this.mummies) {
            mummy.spawnAt("effect/enemy_dye", 0.0f, 0.0f);
        }
        this.stage.updateSidePanel(false);
        super.spawnAt(effect, x, y);
    }

    @Override
    public void reset() {
        super.reset();
        this.mummies.clear();
        this.mummyIds = null;
        this.active = false;
        this.lastX = 0;
        this.lastY = 0;
        this.countPending = false;
        this.activeCount = 0;
        this.defeatCount = 0;
        this.fightPending = false;
        this.finishPending = false;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (this.active) {
            // With input locked no new turn starts, but the pending counts below are still
            // checked.
            if (!this.stage.player.inputLocked) {
                BattleActor player = this.stage.player;
                int col = player.cellX;
                int row = player.cellY;
                if (this.lastX != col || this.lastY != row || this.stage.isInputPressed(256)) {
                    this.lastX = col;
                    this.lastY = row;
                    // A fight with the player carries over from inFight; otherwise the first live
                    // mummy that isPlayerEntity accepts starts a fight effect, and clearStep is
                    // called only on the mummies visited before that break.
                    if (!(this.fightPending = this.stage.player.inFight)) {
                        for (Mummy mummy : this.mummies) {
                            if (mummy.isDestroyed()) continue;
                            mummy.clearStep();
                            if (!this.stage.isPlayerEntity(mummy)) continue;
                            this.fightPending = true;
                            this.stage.spawnEffect(this.getLayer(), 103, "fx/fighting", mummy.getPosX(), mummy.getPosY()).setListener(this);
                            break;
                        }
                    }
                    if (!this.fightPending) {
                        this.tryFinish();
                    }
                }
            }
            // Every mummy that stepped has reported, so shared cells can now be settled.
            if (this.countPending && this.activeCount == this.defeatCount) {
                this.countPending = false;
                this.resolveCollisions();
            }
            if (this.finishPending) {
                this.finishPending = false;
                this.tryFinish();
            }
        }
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public StateActor createCopy() {
        return new MummyPack();
    }
}
