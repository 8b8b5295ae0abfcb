/*
 * Runs a boss that rises from below the floor, attacks and sinks again, in a loop driven by
 * integer states. setState starts each state, and updateAnimation advances that state's timer each
 * frame until it switches to the next one. One round goes -1 (wait hidden), 0 (rise one tile), 6
 * (pre-attack), 2 (lunge four tiles and drop stones or snakes), 8 and 9 (ended by
 * finishAnimation), 3 (fire to both sides), 5, 4 (sink) and back to -1. Each time the boss
 * appears, current hp against five thresholds picks an attack phase from 0 to 4, and phase 4 also
 * raises and lowers two lava flows. syncView derives every column and row from the boss cell and
 * creates the spawner, the spawn properties and the lava heads that these states use.
 */
package app.entity;

import app.util.StringUtils;
import com.badlogic.gdx.maps.MapProperties;
import com.esotericsoftware.spine.Event;
import gameconfig.Boss1Config;

/**
 * AttachedObject.Listener lets the fire effects spawned in state 3 report their removal through
 * onRemoved, which moves the boss to state 5.
 */
public class SnakeBoss extends Gate2 implements AttachedObject.Listener {
    /**
     * Spawner for stones, snakes and lava heads. updateState drives its update, enterState drives
     * its backup, and reset clears it.
     */
    private ObjectGroup attackPattern;
    /**
     * One flag per fire jet index, true while that jet burns. The flags are set by fire-start and
     * fire-end animation events whose int value is the index, so that value must be 0 to 2.
     */
    private boolean firingSnakes[] = new boolean[3];
    /**
     * Lava flows created by syncView and moved by phase 4; reset sets both to null.
     */
    private LavaFlow leftHead;
    /**
     * Like every column and row field below, this is recomputed by syncView from the boss cell.
     * The initial values equal the result for cell (28, 11); here 28 + 2 = 30.
     */
    public int leftHeadColumn = 30;
    private MapProperties lavaProps;
    /**
     * Pixels per second added to timer in states 0, 2 and 4; it is negative while sinking.
     */
    private float moveSpeed;
    private LavaFlow rightHead;
    public int rightHeadColumn = 33;
    /**
     * Descending hp thresholds taken from config values 1 to 5; stageHp compares current hp
     * against them to choose the attack phase.
     */
    private int stage1Hp;
    private int stage2Hp;
    private int stage3Hp;
    private int stage4Hp;
    private int stage5Hp;
    /**
     * Spawn properties copied once in syncView from the stage's templates; chaseProps additionally
     * sets chaseNow.
     */
    private MapProperties stoneProps;
    private MapProperties chaseProps;
    private MapProperties snakeProps;
    public int leftFireColumn = 30;
    public int rightFireColumn = 33;
    public int firstRow = 28;
    public int secondRow = 31;
    public int thirdRow = 34;
    public int headRow = 14;
    public int bottomRow = 17;
    public int groundRow = 11;
    public int centerColumn = 28;
    public int leftColumn = 29;
    public int midRow = 31;
    public int rightColumn = 32;
    public int lowerRow = 34;
    public int farColumn = 35;
    /**
     * Row the boss rests at while hidden, five rows below its map cell. States 0, 2 and 4 measure
     * their vertical offsets from it.
     */
    public int sinkDepth = 6;
    /**
     * Phase 0 to 4, chosen by stageHp on entering state 0. It gates which stones, snakes and lava
     * moves this round uses.
     */
    private int attackPhase = 0;

    /**
     * Spawns two lava flows at groundRow in the midRow and lowerRow columns, each with an initial
     * velocity of 36; this runs on every syncView call.
     */
    private void spawnLavaHeads() {
        this.leftHead = (LavaFlow)this.attackPattern.spawn(-1, (float)this.midRow * this.stage.tileWidth, (float)this.groundRow * this.stage.tileHeight,
                this.stage.tileWidth, this.stage.tileHeight, this.getLayer(), this.lavaProps);
        this.rightHead = (LavaFlow)this.attackPattern.spawn(-1, (float)this.lowerRow * this.stage.tileWidth, (float)this.groundRow * this.stage.tileHeight,
                this.stage.tileWidth, this.stage.tileHeight, this.getLayer(), this.lavaProps);
        this.leftHead.setVelocity(36f);
        this.rightHead.setVelocity(36f);
    }

    /**
     * Returns the phase for the first threshold that hp exceeds. With thresholds 80, 60, 40, 20
     * and 10, hp 90 gives 0, hp 70 gives 1 and hp 15 gives 4; at 10 or below the phase comes from
     * stage.randomInt(3, 4).
     */
    private int stageHp() {
        int hp = this.getHp();
        if (hp > this.stage1Hp) {
            return 0;
        } else if (hp > this.stage2Hp) {
            return 1;
        } else if (hp > this.stage3Hp) {
            return 2;
        } else if (hp > this.stage4Hp) {
            return 3;
        } else {
            return hp > this.stage5Hp ? 4 : this.stage.randomInt(3, 4);
        }
    }

    /**
     * Spawns one tile-sized object at the cell only when the stage reports that cell empty, so
     * repeated attacks do not stack objects on a filled cell.
     */
    private void spawn(int column, int row, MapProperties props) {
        if (this.stage.isEmptyCell(column, row)) {
            this.attackPattern.spawn(-1, (float)column * this.stage.tileWidth, (float)row * this.stage.tileHeight,
                    this.stage.tileWidth, this.stage.tileHeight, this.getLayer(), props);
        }

    }

    /**
     * Gives both lava heads the same velocity and activates them. Positive values raise the lava
     * (state 6) and negative ones lower it (states 4 and -3).
     */
    private void throwHead(float moveSpeed) {
        this.leftHead.setVelocity(moveSpeed);
        this.rightHead.setVelocity(moveSpeed);
        this.leftHead.setActive(true);
        this.rightHead.setActive(true);
    }

    @Override
    public void updateState() {
        super.updateState();
        if (this.attackPattern != null) {
            this.attackPattern.update();
        }
    }

    @Override
    public void enterState() {
        super.enterState();
        // On each state entry the spawned group is backed up along with the boss.
        if (this.attackPattern != null) {
            this.attackPattern.backup();
        }
    }

    @Override
    protected boolean isActive() {
        // Only the rising (0) and pre-attack (6) states count as active.
        return this.state == 6 || this.state == 0;
    }

    @Override
    public void loadFromMapProperties(MapProperties mapProps) {
        // Difficulty 1 selects the normal values and 2 the hard values; any other value keeps the
        // easy values.
        int diff = mapProps.get("difficulty", 0, int.class);
        Boss1Config config = this.stage.game.remoteConfig.get(Boss1Config.class);
        int[] values = config.easyValues;
        if (diff == 1) {
            values = config.normalValues;
        } else if (diff == 2) {
            values = config.hardValues;
        }

        // A config string on the map object replaces the difficulty values entirely, parsed as
        // integers.
        String c = mapProps.get("config", null, String.class);
        if (c != null) {
            values = StringUtils.parseInts(c);
        }

        // values[0] is the starting hp and is stored before the superclass loads the properties.
        // values needs at least six entries, because indices 1 to 5 are read as thresholds.
        mapProps.put("hp", values[0]);
        super.loadFromMapProperties(mapProps);
        this.stage1Hp = values[1];
        this.stage2Hp = values[2];
        this.stage3Hp = values[3];
        this.stage4Hp = values[4];
        this.stage5Hp = values[5];
    }

    @Override
    protected void onHitEnd() {
        super.onHitEnd();
        // The current animation is captured before the hit animation is set, so it can be queued
        // to play after the hit.
        String animation = this.animationName;
        this.setAnimationClearing("boss1/hit", false, false);
        this.queueAnimation(animation, false, true);
    }

    @Override
    public void finishAnimation(String name) {
        super.finishAnimation(name);
        // Hit-cell and pre-fire end on their animations rather than on a timer: state 8 leads to
        // 9, and 9 leads to 3.
        if ("boss1/hit-cell".equals(name)) {
            this.setState(9);
        } else if ("boss1/pre-fire".equals(name)) {
            this.setState(3);
        } else if ("boss1/dead".equals(name)) {
            // When the death animation ends, the camera returns to the player before finish.
            this.stage.cameraController.focusOn(this.stage.player);
            this.finish();
        }

    }

    @Override
    public boolean setState(int state) {
        // The superclass handles the states it knows and returns true for them, and this method
        // then skips its own setup. For any other state the boss-specific setup below runs and
        // false is returned.
        if (super.setState(state)) {
            return true;
        } else {
            switch(state) {
                case -3:
                    this.stage.cameraController.focusOn(this);
                    this.setVisible(false);
                    this.setAnimationClearing("boss1/dead", false, false);
                    // The death effect is six tiles wide, starts two tiles left of the boss and
                    // sits on the boss's top row.
                    this.stage.spawnEffectAt(this.stage.root, this.zIndex + 1, "boss1/fx-dead", false, this.getPosX() - this.stage.tileWidth * 2.0F, this.getPosY() + this.getHeight() - this.stage.tileHeight, this.stage.tileWidth * 6.0F, this.stage.tileHeight);
                    // Lava still raised by phase 4 is lowered at two tiles per second.
                    if (this.leftHead.getLavaHeight() > 0.0F) {
                        this.throwHead(-this.stage.tileHeight * 2.0F);
                    }
                    break;
                case -2:
                case -1:
                    // The hidden states park the boss at sinkDepth in its current column and
                    // restart the wait timer.
                    this.setPosition((float)this.cellX * this.stage.tileWidth, (float)this.sinkDepth * this.stage.tileHeight);
                    this.timer = 0.0F;
                    break;
                case 0:
                    this.playSound("sfx_Boss_snake_appear");
                    this.setAnimation("boss1/appear");
                    // The rise column follows the player. Left of leftFireColumn gives firstRow,
                    // up to rightFireColumn gives secondRow, and beyond that gives thirdRow; with
                    // the default fields a player at column 32 gives 31.
                    int cellX = this.stage.player.cellX;
                    this.setPosition((cellX < this.leftFireColumn ? (float)this.firstRow : (cellX <= this.rightFireColumn ? (float)this.secondRow : (float)this.thirdRow)) * this.stage.tileWidth, (float)this.sinkDepth * this.stage.tileHeight);
                    this.attackPhase = this.stageHp();
                    int columnToThrow;
                    int columnToThrow2;
                    // In phase 4 the lava heads take two of centerColumn, midRow and lowerRow,
                    // skipping the one equal to cellX: cellX 28 gives 31 and 34, cellX 34 gives 28
                    // and 31.
                    if (this.attackPhase == 4) {
                        columnToThrow = this.centerColumn;
                        if (this.cellX == columnToThrow) {
                            columnToThrow = this.midRow;
                            columnToThrow2 = this.lowerRow;
                        } else {
                            columnToThrow2 = this.midRow;
                            if (this.cellX == columnToThrow2) {
                                columnToThrow2 = this.lowerRow;
                            }
                        }

                        this.leftHead.setCell(columnToThrow, this.leftHead.cellY);
                        this.rightHead.setCell(columnToThrow2, this.rightHead.cellY);
                        this.leftHead.setPosition((float)columnToThrow * this.stage.tileWidth, (float)this.leftHead.cellY * this.stage.tileHeight);
                        this.rightHead.setPosition((float)columnToThrow2 * this.stage.tileWidth, (float)this.rightHead.cellY * this.stage.tileHeight);
                    }

                    // A rise speed of half a tile per second makes the one-tile rise in
                    // updateAnimation take two seconds.
                    this.moveSpeed = this.stage.tileHeight / 2.0F;
                    this.timer = 0.0F;
                    break;
                case 1:
                default:
                    break;
                case 2:
                    this.playSound("sfx_Boss_snake_move1");
                    this.setAnimation("boss1/attack");
                    this.timer = 0.0F;
                    // A lunge speed of 7.5 tiles per second makes the four-tile rise take about
                    // 0.53 seconds.
                    this.moveSpeed = this.stage.tileHeight * 7.5F;
                    break;
                case 3:
                    this.setAnimation("boss1/fire-attack");
                    this.timer = 0.0F;
                    // Two fire effects, each three tiles wide and four tiles above the boss's
                    // base, one on each side. When one is removed, onRemoved ends the attack.
                    this.stage.spawnEffectAt(this.stage.root, this.zIndex + 1, "head-fire/fire-fx", true, this.getPosX() - this.stage.tileWidth * 3.0F, this.getPosY() + this.stage.tileHeight * 4.0F, this.stage.tileWidth * 3.0F, this.stage.tileHeight).setListener(this);
                    this.stage.spawnEffectAt(this.stage.root, this.zIndex + 1, "head-fire/fire-fx", false, this.getPosX() + this.getWidth(), this.getPosY() + this.stage.tileHeight * 4.0F, this.stage.tileWidth * 3.0F, this.stage.tileHeight).setListener(this);
                    break;
                case 4:
                    this.playSound("sfx_Boss_snake_move2");
                    if (this.attackPhase == 4) {
                        // Phase 4 lava drains at three tiles per second while the boss sinks.
                        this.throwHead(-this.stage.tileHeight * 3.0F);
                    }

                    this.setAnimation("boss1/move");
                    // A negative speed makes timer run from 0 down to minus the boss height.
                    this.moveSpeed = -this.stage.tileHeight * 7.5F;
                    this.timer = 0.0F;
                    break;
                case 5:
                    this.setAnimation("boss1/fire-end");
                    this.timer = 0.0F;
                    break;
                case 6:
                    this.setAnimation("boss1/pre-attack");
                    this.timer = 0.0F;
                    // Once hp is at or below the first threshold, a player standing in column 9
                    // gets a chasing snake in one of the two fire columns, chosen at random.
                    if (this.getHp() <= this.stage1Hp && this.stage.player.cellX == 9) {
                        this.spawn(this.stage.randomBoolean() ? this.leftFireColumn : this.rightFireColumn, this.bottomRow, this.chaseProps);
                    }
                    break;
                case 8:
                    this.setAnimationClearing("boss1/hit-cell", false, false);
                    this.stage.spawnEffectAt(this.stage.root, this.zIndex + 1, "boss1/fx-hit-cell", false, this.getPosX(), this.getPosY() + this.getHeight() - this.stage.tileHeight, this.stage.tileWidth * 2.0F, this.stage.tileHeight);
                    break;
                case 9:
                    this.setAnimationClearing("boss1/pre-fire", false, false);
            }

            return false;
        }
    }

    @Override
    public void syncView() {
        // All layout fields hang off the boss cell. For cellX 28 and cellY 11 this gives secondRow
        // 31, thirdRow 34, headRow 14, bottomRow 17, sinkDepth 6, fire columns 30 and 33, and
        // farColumn 35.
        this.firstRow = this.cellX;
        this.secondRow = this.firstRow + 3;
        this.thirdRow = this.firstRow + 6;
        this.headRow = this.cellY + 3;
        this.leftHeadColumn = this.firstRow + 2;
        this.rightHeadColumn = this.firstRow + 5;
        this.bottomRow = this.cellY + 6;
        this.groundRow = this.cellY;
        this.centerColumn = this.firstRow;
        this.leftColumn = this.firstRow + 1;
        this.midRow = this.secondRow;
        this.rightColumn = this.firstRow + 4;
        this.lowerRow = this.thirdRow;
        this.farColumn = this.firstRow + 7;
        this.sinkDepth = this.cellY - 5;
        this.leftFireColumn = this.firstRow + 2;
        this.rightFireColumn = this.firstRow + 5;
        super.syncView();
        // The spawner and the property copies are created once and kept across later calls. Only
        // the stage link and the lava heads are refreshed each time.
        if (this.attackPattern == null) {
            this.attackPattern = new ObjectGroup();
        }

        this.attackPattern.setLevel(this.stage);
        if (this.stoneProps == null) {
            this.stoneProps = new MapProperties();
            this.stoneProps.putAll(this.stage.getObjectProperties("stone"));
        }

        if (this.snakeProps == null) {
            this.snakeProps = new MapProperties();
            this.snakeProps.putAll(this.stage.findObjectProperties("snake-blue", 1));
        }

        if (this.chaseProps == null) {
            this.chaseProps = new MapProperties();
            this.chaseProps.putAll(this.stage.findObjectProperties("snake-blue", 5));
            this.chaseProps.put("chaseNow", Boolean.TRUE);
        }

        if (this.lavaProps == null) {
            this.lavaProps = new MapProperties();
            this.lavaProps.putAll(this.stage.getObjectProperties("lava"));
            // Lava spawned for the heads gets lavaWidth 2 and maxHeight 3.
            this.lavaProps.put("lavaWidth", 2.0F);
            this.lavaProps.put("maxHeight", 3.0F);
        }

        this.spawnLavaHeads();
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Grants the experience keyed expBoss1 after the superclass's destroy handling.
        this.stage.addExp("expBoss1");
    }

    @Override
    public void onRemoved(AttachedObject source) {
        // Runs when a fire effect from state 3 is removed and moves the boss to fire-end (5).
        this.setState(5);
    }

    @Override
    public void copyFrom(BattleActor source) {
        // Copies phase, thresholds, speed and fire flags. The spawner, lava heads and spawn
        // properties are not copied.
        super.copyFrom(source);
        SnakeBoss entity = (SnakeBoss)source;
        this.moveSpeed = entity.moveSpeed;
        this.stage1Hp = entity.stage1Hp;
        this.stage2Hp = entity.stage2Hp;
        this.stage3Hp = entity.stage3Hp;
        this.stage4Hp = entity.stage4Hp;
        this.stage5Hp = entity.stage5Hp;
        this.attackPhase = entity.attackPhase;

        for(int i = 0; i < 3; ++i) {
            this.firingSnakes[i] = entity.firingSnakes[i];
        }

    }

    @Override
    public StateActor createCopy() {
        return new SnakeBoss();
    }

    @Override
    public void onAnimationEvent(BattleActor whoFire, Event event) {
        String eventName = event.getData().getName();
        if ("fire-end".equals(eventName)) {
            // The event's int selects the jet index, and state 3 uses that same index for one left
            // column and one right column.
            this.firingSnakes[event.getInt()] = false;
        } else if ("fire-start".equals(eventName)) {
            this.firingSnakes[event.getInt()] = true;
        }

    }

    @Override
    public void reset() {
        super.reset();
        this.moveSpeed = 0.0F;
        this.stage5Hp = 0;
        this.stage4Hp = 0;
        this.stage3Hp = 0;
        this.stage2Hp = 0;
        this.stage1Hp = 0;
        if (this.attackPattern != null) {
            this.attackPattern.clear();
        }

        // The lava heads are recreated only by spawnLavaHeads during the next syncView.
        this.leftHead = null;
        this.rightHead = null;
        this.attackPhase = 0;

        for(int i = 0; i < 3; ++i) {
            this.firingSnakes[i] = false;
        }

    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        switch(this.state) {
            case -1:
                // The hidden wait starts only once the player reaches firstRow or beyond. After
                // timer rises above zero it keeps counting even if the player steps back.
                if (this.stage.player.cellX < this.firstRow && this.timer <= 0.0F) {
                    break;
                }

                this.timer += delta;
                // After two seconds of waiting the boss rises.
                if (this.timer >= 2.0F) {
                    this.setState(0);
                }
                break;
            case 0:
                this.timer += this.moveSpeed * delta;
                // The clamp makes the exact equality below fire, leaving the boss one tile above
                // sinkDepth.
                if (this.timer > this.stage.tileHeight) {
                    this.timer = this.stage.tileHeight;
                }

                this.setPosY((float)this.sinkDepth * this.stage.tileHeight + this.timer);
                if (this.timer == this.stage.tileHeight) {
                    this.setState(6);
                }
                break;
            case 1:
            default:
                break;
            case 2:
                this.timer += this.moveSpeed * delta;
                if (this.timer >= this.stage.tileHeight * 4.0F) {
                    this.timer = this.stage.tileHeight * 4.0F;
                }

                // Continues from where state 0 ended, one tile above sinkDepth, and stops four
                // tiles higher at sinkDepth + 5, which syncView makes equal to cellY.
                this.setPosY((float)this.sinkDepth * this.stage.tileHeight + this.stage.tileHeight + this.timer);
                if (this.timer == this.stage.tileHeight * 4.0F) {
                    this.stage.cameraController.followWithHold(this, 3.0F, 0.4F);
                    this.stage.cameraController.setDustType(2.0F, 0);
                    int columnToThrow;
                    // A stone falls on a head column when its headRow cell lacks flag 4096 or the
                    // player stands at headRow + 1 or headRow + 2 in that column.
                    if (!this.stage.hasFlagAt(this.leftHeadColumn, this.headRow, 4096) || this.stage.isPlayerCell(this.leftHeadColumn, this.headRow + 1) || this.stage.isPlayerCell(this.leftHeadColumn, this.headRow + 2)) {
                        this.spawn(this.leftHeadColumn, this.bottomRow, this.stoneProps);
                    }

                    if (!this.stage.hasFlagAt(this.rightHeadColumn, this.headRow, 4096) || this.stage.isPlayerCell(this.rightHeadColumn, this.headRow + 1) || this.stage.isPlayerCell(this.rightHeadColumn, this.headRow + 2)) {
                        this.spawn(this.rightHeadColumn, this.bottomRow, this.stoneProps);
                    }

                    // The player's column gets more drops unless it is one of the boss's two
                    // columns or a fire column. Phases 1 to 4 drop a stone there, and phases 2 and
                    // 3 add a stone two rows higher in the next column. Phase 3 adds a snake two
                    // rows higher in the player's column; a player at 29 in phase 2 gets stones at
                    // 29 and at 28.
                    columnToThrow = this.stage.player.cellX;
                    if ((this.attackPhase == 1 || this.attackPhase == 2 || this.attackPhase == 3 || this.attackPhase == 4) && columnToThrow != this.cellX && columnToThrow != this.cellX + 1 && columnToThrow != this.leftFireColumn && columnToThrow != this.rightFireColumn) {
                        this.spawn(columnToThrow, this.bottomRow, this.stoneProps);
                    }

                    if ((this.attackPhase == 2 || this.attackPhase == 3) && columnToThrow != this.cellX && columnToThrow != this.cellX + 1 && columnToThrow != this.leftFireColumn && columnToThrow != this.rightFireColumn) {
                        if (columnToThrow != this.centerColumn && columnToThrow != this.midRow && columnToThrow != this.lowerRow) {
                            if (columnToThrow == this.leftColumn || columnToThrow == this.rightColumn || columnToThrow == this.farColumn) {
                                this.spawn(columnToThrow - 1, this.bottomRow + 2, this.stoneProps);
                            }
                        } else {
                            this.spawn(columnToThrow + 1, this.bottomRow + 2, this.stoneProps);
                        }
                    }

                    if (this.attackPhase == 3 && columnToThrow != this.cellX && columnToThrow != this.cellX + 1 && columnToThrow != this.leftFireColumn && columnToThrow != this.rightFireColumn) {
                        this.spawn(columnToThrow, this.bottomRow + 2, this.snakeProps);
                    }

                    this.setState(8);
                }
                break;
            case 3:
                this.timer += delta;

                // fire columns to the left of the boss
                for (int snake = 0; snake < 3; snake++) {
                    // Jet index 0 is nearest the boss, so with cellX 28 the left jets hit columns
                    // 27, 26 and 25, each one tile tall and four tiles above the base.
                    int column = this.cellX - (snake + 1);
                    if (this.firingSnakes[snake] && this.playerInside((float)column * this.stage.tileWidth,
                            this.getPosY() + this.stage.tileHeight * 4.0F, this.stage.tileWidth, this.stage.tileHeight)) {
                        this.stage.player.applyHit("energySnakeFire", true, false, this, "fire");
                    }
                }

                // fire columns to the right of the boss
                for (int snake = 0; snake < 3; snake++) {
                    // The extra + 1 skips the boss's second column, so with cellX 28 the right
                    // jets hit columns 30, 31 and 32.
                    int column = this.cellX + (snake + 1) + 1;
                    if (this.firingSnakes[snake] && this.playerInside((float)column * this.stage.tileWidth,
                            this.getPosY() + this.stage.tileHeight * 4.0F, this.stage.tileWidth, this.stage.tileHeight)) {
                        this.stage.player.applyHit("energySnakeFire", true, false, this, "fire");
                    }
                }
                break;
            case 4:
                this.timer += this.moveSpeed * delta;
                // The clamp at minus the boss height keeps the equality check exact before the
                // boss returns to the hidden state.
                if (this.timer <= -this.getHeight()) {
                    this.timer = -this.getHeight();
                }

                this.setPosY((float)this.sinkDepth * this.stage.tileHeight + this.getHeight() + this.timer);
                if (this.timer == -this.getHeight()) {
                    this.setState(-1);
                }
                break;
            case 5:
                this.timer += delta;
                // One second of fire-end passes before sinking.
                if (this.timer >= 1.0F) {
                    this.setState(4);
                }
                break;
            case 6:
                this.timer += delta;
                // Phase 4 waits on lava rather than on time. Empty lava starts rising at half a
                // tile per second, and the lunge begins once it reaches 1.5 tiles; the other
                // phases lunge after two seconds.
                if (this.attackPhase == 4) {
                    if (this.leftHead.getLavaHeight() == 0.0F) {
                        this.throwHead(this.stage.tileHeight / 2.0F);
                    } else if (this.leftHead.getLavaHeight() >= this.stage.tileHeight * 1.5F) {
                        this.setState(2);
                    }
                } else if (this.timer >= 2.0F) {
                    this.setState(2);
                }
        }

    }
}
