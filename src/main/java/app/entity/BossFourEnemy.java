/*
 * A boss that walks or runs toward the player one column at a time and slashes when beside them.
 * Otherwise it may launch a special attack that strikes random columns with beams. Each strike
 * also drops stones and triggers the linked bow traps. setState starts each phase, Spine animation
 * events open attack windows and spawn beam effects, and updateAnimation moves the boss and tests
 * the player against live beams and the slash box. finishAnimation calls chooseAttack after every
 * attack, which keeps walking, slashing and special attacks cycling until death.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import app.world.Animator;
import app.util.StringUtils;
import gameconfig.Boss4Config;

public class BossFourEnemy extends Gate2 implements AttachedObject.Listener {
    /**
     * Columns and row of the two stones dropped by each strike; loading overwrites these with the
     * same defaults unless the map sets them.
     */
    private int stoneX1 = 27, stoneX2 = 30, stoneY = 13;
    private int[] hpTable;
    /**
     * walkTileIndex is the next column boundary a walk heads for, and -1 means the scripted
     * entrance walk is still pending. facingTile is where walking stops for a slash, and
     * targetTile is the column a strike or slash aims at. attackPhase is 0 when idle, 1 while
     * special shots remain, 2 while the slash hitbox is live.
     */
    private int walkTileIndex = -1, facingTile, targetTile, attackPhase, archerIds[];
    private int minX, maxX;
    private float walkSpeed;
    /**
     * Bounds of the random delay between special-attack shots.
     */
    private float lightMin, lightMax;
    private MapProperties stoneProps;
    private ObjectGroup stoneRenderer;
    /**
     * Effects between their "fx-start" and "fx-end" events; the player is hit while inside any of
     * them.
     */
    private Array<BattleActor> fxEntities = new Array<BattleActor>();
    private Array<BowTrap> bowTraps = new Array<BowTrap>();
    /**
     * Columns not yet struck during the current special attack.
     */
    private IntArray availableColumns = new IntArray();

    @Override
    public void loadFromMapProperties(MapProperties data) {
        // stage must already be set, because the remote config is read before
        // super.loadFromMapProperties runs.
        Boss4Config bossConfig = stage.game.remoteConfig.get(Boss4Config.class);
        // Difficulty 1 picks the normal table, 2 the hard one, and any other value keeps easy; a
        // "config" list of ints replaces the table entirely.
        int level = data.get("difficulty", new Integer(0), int.class);
        int[] values = bossConfig.easyValues;
        if (level == 1) {
            values = bossConfig.normalValues;
        } else if (level == 2) {
            values = bossConfig.hardValues;
        }
        String config = data.get("config", null, String.class);
        if (config != null) {
            values = StringUtils.parseInts(config);
        }
        hpTable = values;
        // Written into the properties before the super call so the base class loads the table's
        // first entry as hp.
        data.put("hp", hpTable[0]);
        super.loadFromMapProperties(data);
        lightMin = data.get("lightMin", bossConfig.lightMin, float.class);
        lightMax = data.get("lightMax", bossConfig.lightMax, float.class);
        stoneX1 = data.get("stoneX1", 27, int.class);
        stoneX2 = data.get("stoneX2", 30, int.class);
        stoneY = data.get("stoneY", 13, int.class);
        this.archerIds = StringUtils.parseInts(data.get("archers", null, String.class));
        minX = data.get("minX", 24, int.class);
        maxX = data.get("maxX", 32, int.class);
    }

    @Override
    protected boolean isActive() {
        // Only walking (2) and slashing (3) count as active; the special attack (4) does not.
        return state == 3 || state == 2;
    }

    @Override
    public boolean isArmed() {
        return state != -2;
    }

    /**
     * Plans one walk step toward the player. If they share a column, the boss steps right, or left
     * when either of its two rows to the right is background. Otherwise it steps one column toward
     * the player and stops beside them: boss at 30, player at 26 gives walkTileIndex 29 and
     * facingTile 27.
     */
    private void planApproach() {
        int pc = stage.player.cellX;
        if (pc == cellX) {
            int right = cellX + 1;
            if (stage.isBackgroundTile(right, cellY) || stage.isBackgroundTile(right, cellY + 1)) {
                right = cellX - 1;
            }
            facingTile = right;
            walkTileIndex = right;
        } else if (pc < cellX) {
            facingTile = pc + 1;
            walkTileIndex = cellX - 1;
        } else {
            facingTile = pc - 1;
            walkTileIndex = cellX + 1;
        }
        targetTile = pc;
    }

    /**
     * Number of special shots chosen by the last hp lookup.
     */
    private int maxRounds;

    /**
     * A player one column to either side gets an immediate slash; otherwise the hp table decides
     * between walking and the special attack.
     */
    private void chooseAttack() {
        int pc = stage.player.cellX;
        if (pc == cellX - 1 || pc == cellX + 1) {
            targetTile = pc;
            // The footstep sound plays only when switching out of walking.
            if (state == 2) {
                playSound("sfx_knight_footstep2");
            }
            setState(3);
            return;
        }

        // hpTable: start hp, then triples of hp threshold, walk chance in percent, special-attack shots
        int priority = 100;
        maxRounds = 0;
        int hp = getHp();
        // The first triple whose threshold the current hp reaches wins, so thresholds must be in
        // descending order and the table length must be 1 plus a multiple of three. With {100, 60,
        // 30, 3, 0, 50, 5} and hp 45, the first triple fails and the second gives priority 50 and
        // 5 shots.
        for (int i = 1, n = hpTable.length; i < n; i += 3) {
            if (hp >= hpTable[i]) {
                priority = hpTable[i + 1];
                maxRounds = hpTable[i + 2];
                break;
            }
        }
        // A roll below priority means walking, so priority 30 sends rolls 0 to 29 to the walk.
        // With no matching triple, priority stays 100 and shots stay 0, which always walks.
        boolean accept = stage.randomInt(0, 99) >= priority;
        if (!accept || maxRounds == 0) {
            setState(2);
        } else {
            if (state == 2) {
                playSound("sfx_knight_footstep2");
            }
            setState(4);
        }
    }

    private void placeStones() {
        placeStone(stoneX1, stoneY, stoneProps);
        placeStone(stoneX2, stoneY, stoneProps);
    }

    private void placeStone(int cellX, int cellY, MapProperties stone) {
        if (stage.isEmptyCell(cellX, cellY)) {
            // Stones go only into empty cells, on the layer saved when entering state -2 if one
            // was saved.
            stoneRenderer.spawn(-1, cellX * stage.tileWidth, cellY * stage.tileHeight, stage.tileWidth, stage.tileHeight, spriteRef == null ? getLayer() : spriteRef, stone);
        }
    }

    private float lightTimer;
    private float shakeTimer;
    private int shotsFired;
    private Animator spriteRef;

    @Override
    public void updateState() {
        super.updateState();
        if (stoneRenderer != null) {
            stoneRenderer.update();
        }
    }

    @Override
    public void enterState() {
        super.enterState();
        if (stoneRenderer != null) {
            stoneRenderer.backup();
        }
    }

    @Override
    protected void onHitEnd() {
        super.onHitEnd();
        getView().setAnimation(1, "Hit", false);
    }

    @Override
    public void finishAnimation(String animation) {
        super.finishAnimation(animation);
        // Every attack animation ends by choosing the next move; the die animation ends the boss
        // through finish().
        if ("boss4/run-attack".equalsIgnoreCase(animation) || "boss4/attack".equalsIgnoreCase(animation) || "boss4/special-attack".equalsIgnoreCase(animation)) {
            stage.cameraController.focusOn(stage.player);
            chooseAttack();
        }
        if ("boss4/die".equalsIgnoreCase(animation)) {
            stage.cameraController.focusOn(stage.player);
            finish();
        }
    }

    @Override
    public boolean setState(int newState) {
        // When the base class handles the state it returns true and none of the cases below run.
        if (super.setState(newState)) {
            return true;
        }
        switch (newState) {
            case -3: {
                stage.cameraController.focusOn(this);
                setVisible(false);
                setAnimationClearing("boss4/die", flipX, false);
                // The death effect is six tiles wide, starting two tiles left of the boss.
                stage.spawnEffectAt(stage.root, zIndex + 1, "boss1/fx-dead", false, getPosX() - stage.tileWidth * 2, getPosY() + getHeight() - stage.tileHeight, stage.tileWidth * 6, stage.tileHeight);
                break;
            }
            case -1: {
                // State -1 passes straight on to walking.
                setState(2);
                break;
            }
            case 2: {
                timer = 0;
                // First walk after syncView or reset: a scripted walk to the right at speed 108,
                // with facingTile two columns on.
                if (walkTileIndex == -1) {
                    walkTileIndex = cellX + 1;
                    facingTile = cellX + 2;
                    targetTile = cellX + 3;
                    walkSpeed = 6 * 18;
                    setAnimationClearing("boss4/walk", false, true);
                } else {
                    planApproach();
                    // The player counts as nearby while their row is at most cellY + cellHeight.
                    // Nearby means running at double speed with the camera on the boss.
                    boolean nearby = stage.player.cellY <= cellY + cellHeight;
                    // walkTileIndex - cellX is +1 or -1 here, so it sets both the direction and
                    // the flip: running left gives -216 and a flipped animation.
                    setAnimationClearing(nearby ? "boss4/run" : "boss4/walk", (walkSpeed = (nearby ? 2 * 6 * 18 : 6 * 18) * (walkTileIndex - cellX)) < 0, true);
                    if (nearby) {
                        stage.cameraController.focusOn(this);
                    } else {
                        stage.cameraController.focusOn(stage.player);
                    }
                }
                break;
            }
            case 3: {
                stage.cameraController.focusOn(stage.player);
                BattleActor player = stage.player;
                int px = player.cellX, py = player.cellY;
                // A player within the boss's rows and up to two columns to either side gets the
                // run-attack; otherwise the standing attack plays.
                boolean facingAdjacent = py >= cellY && py < (cellY + cellHeight) && (px == cellX - 1 || px == cellX - 2 || px == cellX + 1 || px == cellX + 2);
                timer = 0;
                attackPhase = 0;
                if (facingAdjacent) {
                    setAnimationClearing("boss4/run-attack", targetTile < cellX, false);
                } else {
                    setAnimationClearing("boss4/attack", targetTile < cellX, false);
                }
                break;
            }
            case 4: {
                stage.cameraController.focusOn(stage.player);
                timer = 0;
                shotsFired = 0;
                setAnimationClearing("boss4/special-attack", flipX, false);
                attackPhase = 1;
                // Every column from minX to maxX inclusive is a candidate; the defaults 24 to 32
                // give nine.
                availableColumns.clear();
                for (int col = minX; col <= maxX; col++) {
                    availableColumns.add(col);
                }
                break;
            }
            case -2: {
                // The current layer is saved for placing stones, while the boss itself moves to
                // the player's layer.
                spriteRef = getLayer();
                setLayer(stage.player.getLayer());
                setAnimationClearing("boss4/idle", flipX, true);
                break;
            }
        }
        return false;
    }

    @Override
    public void syncView() {
        super.syncView();
        // Resetting to -1 makes the next walk the scripted entrance.
        walkTileIndex = -1;
        if (stoneRenderer == null) {
            stoneRenderer = new ObjectGroup();
        }
        stoneRenderer.setLevel(stage);
        if (this.stoneProps == null) {
            this.stoneProps = new MapProperties();
            // Stone properties are copied once and reused for every stone.
            this.stoneProps.putAll(stage.findObjectProperties("stone", 3));
        }
        if (this.archerIds != null) {
            for (int id : this.archerIds) {
                BowTrap bow = (BowTrap) stage.getEntityById(id);
                if (bow != null) {
                    bowTraps.add(bow);
                }
            }
        }
    }

    @Override
    public void replaceWith(BattleActor other) {
        super.replaceWith(other);
        if (stoneRenderer != null) {
            stoneRenderer.removeAll();
        }
    }

    @Override
    public void onRemoved(AttachedObject ns) {
    }

    @Override
    public void copyFrom(BattleActor actor) {
        super.copyFrom(actor);
        BossFourEnemy o = (BossFourEnemy) actor;
        lightMin = o.lightMin;
        lightMax = o.lightMax;
        shotsFired = o.shotsFired;
        maxRounds = o.maxRounds;
        timer = o.timer;
        walkSpeed = o.walkSpeed;
        walkTileIndex = o.walkTileIndex;
        facingTile = o.facingTile;
        targetTile = o.targetTile;
        attackPhase = o.attackPhase;
        lightTimer = o.lightTimer;
        shakeTimer = o.shakeTimer;
        spriteRef = o.spriteRef;
        hpTable = o.hpTable;
        stoneX1 = o.stoneX1;
        stoneX2 = o.stoneX2;
        stoneY = o.stoneY;
        minX = o.minX;
        maxX = o.maxX;
        // The lists are copied element by element, so both actors share the same effect and bow
        // objects; hpTable is the same array, not a copy.
        fxEntities.clear();
        fxEntities.addAll(o.fxEntities);
        bowTraps.clear();
        bowTraps.addAll(o.bowTraps);
        availableColumns.clear();
        availableColumns.addAll(o.availableColumns);
    }

    @Override
    public void onEvent(com.esotericsoftware.spine.Event event) {
        // Events from the boss's own animation use the same handler as effects, with the boss as
        // host.
        onAnimationEvent(this, event);
    }

    @Override
    public void onAnimationEvent(BattleActor host, com.esotericsoftware.spine.Event event) {
        // The base class handles every event first, including events raised by effects.
        super.onEvent(event);
        String key = event.getData().getName();
        if ("fx-start".equalsIgnoreCase(key)) {
            // host is the actor that raised the event, so a beam effect that names the boss as its
            // listener adds itself to fxEntities here.
            fxEntities.add(host);
        } else if ("fx-end".equalsIgnoreCase(key)) {
            fxEntities.removeValue(host, true);
        } else if ("fight".equalsIgnoreCase(key)) {
            stage.cameraController.focusOn(this);
            // A regular attack's "fight" event drops stones, sends a seven-tile beam down the
            // target column and triggers all linked bows.
            placeStones();
            stage.spawnEffectAt(stage.root, zIndex + 1, "boss2/fx-attack", false, targetTile * stage.tileWidth, getPosY(), stage.tileWidth, 7 * stage.tileHeight).setListener(this);
            for (BowTrap bow : bowTraps) {
                bow.trigger();
            }
        } else if ("attack-start".equalsIgnoreCase(key)) {
            // attack-start and attack-end bound the slash window checked in updateAnimation state
            // 3.
            attackPhase = 2;
        } else if ("attack-end".equalsIgnoreCase(key)) {
            attackPhase = 0;
        } else if ("special-hit".equalsIgnoreCase(key)) {
            stage.cameraController.followWithDelay(this, 0.2f);
            // Clearing attackPhase stops further special shots; this final strike lands one column
            // in front of the boss.
            attackPhase = 0;
            placeStones();
            targetTile = flipX ? cellX - 1 : cellX + 1;
            stage.spawnEffectAt(stage.root, zIndex + 1, "boss2/fx-attack", false, targetTile * stage.tileWidth, getPosY(), stage.tileWidth, 7 * stage.tileHeight).setListener(this);
            for (BowTrap bow : bowTraps) {
                bow.trigger();
            }
        }
    }

    @Override
    public StateActor createCopy() {
        return new BossFourEnemy();
    }

    @Override
    public void reset() {
        super.reset();
        timer = 0;
        walkSpeed = 0;
        walkTileIndex = -1;
        facingTile = targetTile = 0;
        attackPhase = 0;
        spriteRef = null;
        shakeTimer = 0;
        lightTimer = 0;
        hpTable = null;
        fxEntities.clear();
        bowTraps.clear();
        availableColumns.clear();
        if (stoneRenderer != null) {
            stoneRenderer.clear();
        }
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (fxEntities.size > 0) {
            for (BattleActor fx : fxEntities) {
                float fxX = fx.getPosX(), fxY = fx.getPosY();
                // The hit area is the effect's position and width with a fixed height of ten
                // tiles.
                if (playerInside(fxX, fxY, fx.getWidth(), 10 * stage.tileHeight)) {
                    stage.player.startHitEffectWithSource("energyBoss4Attack", this, "beam");
                }
            }
        }
        switch (state) {
            case 4: {
                if (attackPhase == 1 && shotsFired < maxRounds) {
                    // The threshold is re-rolled between lightMin and lightMax on every frame, not
                    // once per shot.
                    if ((timer += delta) >= stage.randomFloat(lightMin, lightMax)) {
                        int availableCount = availableColumns.size;
                        if (availableCount > 0) {
                            shotsFired++;
                            timer = 0;
                            int idx = stage.randomInt(0, availableCount - 1);
                            // Removing the chosen column means no column is struck twice; shots
                            // stop at maxRounds or when no columns remain.
                            targetTile = availableColumns.removeIndex(idx);
                            // fxListener ignores this warning effect's events, so it never joins
                            // fxEntities. Only the beam spawned when it is removed can hit.
                            stage.spawnEffectAt(stage.root, zIndex + 1, "boss2/fx-front-attack", false, targetTile * stage.tileWidth, getPosY(), stage.tileWidth, 7 * stage.tileHeight).setListener(fxListener);
                        }
                    }
                }
                break;
            }
            case 3: {
                if (attackPhase == 2) {
                    // The slash box is two columns wide and two tiles tall, on the side targetTile
                    // lies; a boss at column 28 facing left covers 26 and 27.
                    int tc = targetTile < cellX ? cellX - 2 : cellX + 1;
                    if (playerInside(tc * stage.tileWidth, getPosY(), 2 * stage.tileWidth, 2 * stage.tileHeight)) {
                        stage.player.startHitEffectWithSource("energyBoss4Slash", this, "slash");
                    }
                }
                break;
            }
            case 2: {
                // Background in row cellY or cellY + 1 of the next column ends the walk and
                // chooses an attack instead.
                if (stage.isBackgroundTile(walkTileIndex, cellY) || stage.isBackgroundTile(walkTileIndex, cellY + 1)) {
                    chooseAttack();
                    break;
                }
                float x = getPosX();
                x += walkSpeed * delta;
                boolean reachedTarget = false;
                if (walkSpeed > 0) {
                    // Crossing the target boundary snaps x onto it and moves the target one column
                    // further, so the walk continues column by column.
                    if (x >= walkTileIndex * stage.tileWidth) {
                        x = walkTileIndex * stage.tileWidth;
                        walkTileIndex++;
                        reachedTarget = true;
                    }
                } else if (walkSpeed < 0) {
                    if (x <= walkTileIndex * stage.tileWidth) {
                        x = walkTileIndex * stage.tileWidth;
                        walkTileIndex--;
                        reachedTarget = true;
                    }
                }
                setPosX(x);
                if (reachedTarget) {
                    // Reaching facingTile starts the slash. Otherwise, while the player's row is
                    // below cellY + cellHeight, the choice is re-run at every column.
                    if (cellX == facingTile) {
                        playSound("sfx_knight_footstep2");
                        setState(3);
                    } else if (stage.player.cellY < cellY + cellHeight) {
                        chooseAttack();
                    }
                }
                break;
            }
        }
    }

    /**
     * Turns each removed warning effect into a real beam at the same x, with the boss as listener
     * so the beam's fx events register damage.
     */
    private AttachedObject.Listener fxListener = new AttachedObject.Listener() {
        @Override
        public void onRemoved(AttachedObject ns) {
            stage.spawnEffectAt(stage.root, zIndex + 1, "boss2/fx-attack", false, ns.getPosX(), getPosY(), stage.tileWidth, 7 * stage.tileHeight).setListener(BossFourEnemy.this);
        }

        @Override
        public void onAnimationEvent(BattleActor host, com.esotericsoftware.spine.Event event) {
        }
    };
}
