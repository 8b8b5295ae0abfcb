/*
 * Makes a one-time harvestable tile (grass, web and ice presets) that is collected by a weapon
 * hit, by being linked, or by an explosion. Only the link and explosion paths may roll for bonus
 * materials. collect chooses between clearing the tile at once and a 0.4 s delayed explosion run
 * by updateAnimation, depending on what sits in the cell below. While not collected, the tile
 * plays a ring animation at random intervals between minRing and maxRing seconds. Drop tables come
 * either from the remote MaterialConfig presets or from an inline comma list, made of a base
 * percentage followed by five-int records.
 */
package app.entity;

import app.catalog.MaterialData;
import app.game.GameData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pools;
import game.ui.PooledImage;
import game.ui.PooledLabel;
import gameconfig.MaterialConfig;

public class HarvestableTile extends StateActor {

    /**
     * Makes collect run once: later weapon hits, links or explosions return at once.
     */
    private boolean collected = false;
    private float explodeTimer;
    private float ringTimer;
    private float minRing;
    private float maxRing;
    private String expType;
    /**
     * True while a delayed clear is pending; explodeTimer times it in updateAnimation.
     */
    private boolean collecting;
    private String animExplode;
    private String animRing;
    private String animIdle;
    /**
     * Index 0 is the base drop percentage, then records of five: item id, roll min (inclusive),
     * roll max (exclusive), amount low, amount high.
     */
    private int[] dropTable;
    private float ringInterval;
    /**
     * Set only when something was actually awarded; cleared again in syncView.
     */
    private boolean dropped;

    @Override
    protected boolean onWeapon(int weaponId) {
        // The weapon path passes false, so a tile destroyed by a weapon never drops materials;
        // returning true reports the hit as used.
        collect(false);
        return true;
    }

    @Override
    public void onLinked(BattleActor source) {
        super.onLinked(source);
        collect(true);
    }

    public void collect(boolean doDrop) {
        if (collected) {
            return;
        }
        collected = true;
        // collect
        BattleActor uItem = stage.getEntityAt(cellX, cellY + 1);
        if (uItem == null
                || (uItem.hasAnyCategoryBit(2048) ? ((FallingObject) stage.getEntityAt(cellX, cellY + 1)).fallCells > 0
                : (uItem instanceof HarvestableTile && ((HarvestableTile) uItem).collected))) {
            // Clears at once when the cell below is empty, holds a category-2048 falling object
            // that is still falling (fallCells > 0), or holds an already collected harvestable
            // tile.
            spawn(animExplode);
            stage.clearTile(cellX, cellY);
        } else {
            // Otherwise the clear waits for updateAnimation: the explode animation plays at 0.2 s
            // and the tile clears at 0.4 s.
            collecting = true;
            explodeTimer = 0;
        }
        if (doDrop) {
            // player runs over
            zIndex = stage.player.zIndex;
            // Drawn at the player's z index and layer, so it sorts with the player while it
            // breaks.
            setLayer(stage.player.getLayer());
            if (dropTable != null && dropTable.length > 0) {
                if (!dropped) {
                    int r = dropTable[0]; // percentage to trigger drop
                    // The chance falls with each checkpoint restore, down to minGrassRate. For
                    // example, 30 - 2 * 5 = 20, and rand 0..99 <= 20 gives 21 chances in 100.
                    r = r - stage.stats.lives * stage.hintPlayer.decreaseGrassRate;
                    // Floor on the chance: with minGrassRate 10 and a reduced value of 4, r
                    // becomes 10, which gives 11 chances in 100.
                    if (r < stage.hintPlayer.minGrassRate) {
                        r = stage.hintPlayer.minGrassRate;
                    }
                    int rand = MathUtils.random(0, 99);
                    if (rand <= r) {
                        // drop gems
                        int n = MathUtils.random(0, 99);
                        for (int i = 1; i < dropTable.length; i += 5) {
                            int itemId = dropTable[i + 0];
                            int nRandomMin = dropTable[i + 1];
                            int nRandomMax = dropTable[i + 2];
                            int nAmountLow = dropTable[i + 3];
                            int nAmountHigh = dropTable[i + 4];
                            MaterialData bonusData = GameData.getInstance().getMaterial(itemId);
                            if (bonusData != null && n >= nRandomMin && n < nRandomMax) {
                                // The amount is drawn inclusive of both bounds; a draw of 0 shows
                                // nothing and adds nothing.
                                int amount = MathUtils.random(nAmountLow, nAmountHigh);
                                if (amount > 0) {
                                    // Pooled image reset in full (color, actions, scale, size)
                                    // because pooled objects keep state from earlier use; it flies
                                    // from a random 0–36 px offset over the tile.
                                    PooledImage image2 = Pools.obtain(PooledImage.class);
                                    image2.setSkin(stage.uiSkin);
                                    image2.setImageOrLoad(bonusData.internalDrawable, bonusData.urlDrawable);
                                    image2.setColor(Color.WHITE);
                                    image2.clearActions();
                                    image2.setScale(1);
                                    image2.setSize(72, 72);
                                    image2.setPosition(getPosX() + MathUtils.random(0, 36), getPosY() + MathUtils.random(0, 36));
                                    stage.game.animateFlyTo(image2, stage.root, null, 36,0, 36, 5, 1, false, null);
                                    // The resource is credited at once, without waiting for the
                                    // fly animation to finish.
                                    stage.playerProfile.addResource(bonusData.id, amount);

                                    PooledLabel l3 = stage.game.pools.obtain(PooledLabel.class);
                                    l3.setText("+" + amount + " " + bonusData.name);
                                    l3.pack();
                                    // Centers the label on the tile; it then rises 30 px over 0.8
                                    // s, fades out over the last 0.3 s after a 0.5 s delay, and
                                    // removes itself.
                                    l3.setPosition(getPosX() + (getWidth() - l3.getWidth()) / 2, getPosY() + (getHeight() - l3.getHeight()) / 2);
                                    l3.clearActions();
                                    l3.getColor().a = 1;
                                    l3.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 30, .8f), Actions.delay(.5f, Actions.fadeOut(.3f))), Actions.removeActor()));
                                    stage.root.addActor(l3);

                                    dropped = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Counted and logged on every collection, whatever the drop result and whether the clear
        // is immediate or delayed.
        stage.state.collectedTiles++;
        stage.logEvent("collect_tile", "tile_id", getId());
    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        minRing = props.get("minRing", 3f, float.class);
        maxRing = props.get("maxRing", 15f, float.class);
        animExplode = props.get("animExplode", "grass/explode", String.class);
        animIdle = props.get("animIdle", "grass/idle", String.class);
        animRing = props.get("animRing", "grass/ring", String.class);
        expType = props.get("expType", "expGrass", String.class);
        // For example, "50,7,0,100,1,3" gives a 50% base chance and 1–3 units of item 7 on any
        // roll; a token that is not a number makes Integer.parseInt throw NumberFormatException.
        String materials = props.get("materials", "grass", String.class); // default to grass
        if ("grass".equals(materials)) {
            dropTable = stage.game.remoteConfig.get(MaterialConfig.class).grassMaterial;
        } else if ("web".equals(materials)) {
            dropTable = stage.game.remoteConfig.get(MaterialConfig.class).webMaterial;
        } else if ("ice".equals(materials)) {
            dropTable = stage.game.remoteConfig.get(MaterialConfig.class).iceMaterial;
        } else if ("grass4".equals(materials)) {
            dropTable = stage.game.remoteConfig.get(MaterialConfig.class).grass4Material;
        } else {
            String[] tokens = materials.split(",");
            if (tokens != null && tokens.length > 0) {
                dropTable = new int[tokens.length];
                for (int i = 0; i < dropTable.length; i++) {
                    dropTable[i] = Integer.parseInt(tokens[i]);
                }
            }
        }
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation(animIdle);
        // Incremented on every syncView call, so each sync counts this tile again.
        stage.stats.tileCount++;
        dropped = false;
        // Picks the first ring delay; updateAnimation picks a new one after each ring.
        ringInterval = MathUtils.random(minRing, maxRing);
    }

    @Override
    public void copyFrom(BattleActor entity) {
        super.copyFrom(entity);
        collected = ((HarvestableTile) entity).collected;
        collecting = ((HarvestableTile) entity).collecting;
        explodeTimer = ((HarvestableTile) entity).explodeTimer;
        minRing = ((HarvestableTile) entity).minRing;
        maxRing = ((HarvestableTile) entity).maxRing;
        expType = ((HarvestableTile) entity).expType;
        animExplode = ((HarvestableTile) entity).animExplode;
        animRing = ((HarvestableTile) entity).animRing;
        animIdle = ((HarvestableTile) entity).animIdle;
        dropTable = ((HarvestableTile) entity).dropTable;
    }

    @Override
    public void spawnAt(String type, float nX, float nY) {
        super.spawnAt(type, nX, nY);
        // Every spawn grants expType experience, so each explode spawn from collect or the delayed
        // clear awards it.
        stage.addExp(expType);
    }

    @Override
    public void onExplode() {
        collect(true);
    }

    @Override
    public void reset() {
        super.reset();
        collected = false;
        collecting = false;
        explodeTimer = 0;
        ringTimer = 0;
        minRing = maxRing = ringInterval = 0;
        expType = null;

        dropTable = null;
        dropped = false;

        setCategoryBits(2457665);
        tint.set(0, 1, 0, 1);
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);

        if (collecting) {
            explodeTimer += delta;
            // Timeline: from 0.2 s the explode animation is set on each frame, and at 0.4 s the
            // effect spawns and the tile clears.
            if (explodeTimer >= 0.4f) {
                collecting = false;
                explodeTimer = 0;
                spawn(animExplode);
                stage.clearTile(cellX, cellY);
            } else if (explodeTimer >= 0.2f) {
                setAnimationClearing(animExplode, false, false);
            }
        }

        if (!collected) {
            ringTimer += delta;
            // The ring stops once the tile is collected, even while the delayed explode is still
            // running.
            if (ringTimer >= ringInterval) {
                ringTimer = 0;
                ringInterval = MathUtils.random(minRing, maxRing);
                setAnimationClearing(animRing, false, false);
                queueAnimation(animIdle, false, true);
            }
        }
    }

    @Override
    public boolean canUseWeapon(int id) {
        return true;
    }

    @Override
    public StateActor createCopy() {
        return new HarvestableTile();
    }
}
