/*
 * Presents the level-up reward dialog. showLevelUp fills a grid of RewardItems from a level's loot
 * list and fades the dialog in. The claim button credits every loot entry, launches fly animations
 * and records the claimed level. hide then chains: while the claimed level is still below the
 * player's level, it reloads the same dialog with the next level's rewards instead of closing, so
 * several pending level-ups are claimed one after another. layout positions a rotating flare and a
 * ribbon relative to the frame.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.catalog.ItemList;
import app.catalog.LootEntry;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.ui.LocalizedTextButton;
import game.ui.ClickSoundListener;
import game.ui.DismissableGroup;
import game.ui.EnergyLabel;
import game.ui.LabeledIconWidget;
import game.ui.PooledActor;
import game.ui.PooledImage;
import game.ui.ResourceBar;

/**
 * Reused for consecutive claims, so every per-level field is overwritten in showLevelUp rather
 * than in the constructor.
 */
public class LevelUpDialog extends DismissableGroup {
    private PlayerData player;
    private PooledActor dialogFrame;
    private PooledActor paper;
    private Image ribbon;
    private Label levelLabel;
    private PooledActor rewardsTable;
    private TextButton claimButton;
    /**
     * Holds the same RewardItems placed in rewardsTable, in loot order, so claim can start one fly
     * animation per shown icon.
     */
    private Array<RewardItem> rewards = new Array<>();
    /**
     * Level number passed to showLevelUp; claim stores it as the claimed level, while the label
     * shows one more.
     */
    private int level;
    private ItemList levelData;
    private Image flare;

    public LevelUpDialog() {
        super("dialog-level-up", true);
        player = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

        flare = new Image(((MainGame) context).atlas, "level-up/flare");
        flare.setOrigin(Align.center);
        addActor(flare);
        // Spins the flare -1080 degrees, three full turns, every 20 seconds, repeated
        // indefinitely; the centre origin set above makes it turn in place.
        flare.addAction(forever(Actions.rotateBy(-360 * 3, 20f)));

        dialogFrame = new PooledActor();
        dialogFrame.top();
        dialogFrame.setBackground("level-up/dialog-level-up");

        paper = new PooledActor();
        paper.top();
        paper.padTop(40).padBottom(40);
        paper.setBackground("level-up/paper");

        // Child order sets draw order: the flare is added before the frame so it sits behind it,
        // and the ribbon is added after so it overlaps the frame.
        addActor(dialogFrame);

        ribbon = new Image(((MainGame) context).atlas, "level-up/ribbon");
        addActor(ribbon);

        // fillX and expandX give the wrapped label a definite width, which wrapping needs to
        // compute line breaks.
        Label wrap = (Label) paper.addStyledLabel("dialog/congrats", "level-up/brown").padLeft(10).padRight(10).fillX().expandX().getActor();
        wrap.setAlignment(Align.center);
        wrap.setWrap(true);
        paper.row().spaceTop(10);

        // The placeholder text is replaced in showLevelUp; the cell takes the label background's
        // minimum size, so the badge keeps its drawable size whatever the digit count.
        Cell<Label> levelCell = paper.add("00", "level-up/level");
        levelLabel = levelCell.getActor();
        levelCell.size(levelLabel.getStyle().background.getMinWidth(), levelLabel.getStyle().background.getMinHeight());
        levelLabel.setAlignment(Align.center);

        paper.row().spaceTop(10);
        paper.addStyledLabel("plain/YOUR_REWARDS", "level-up/brown");

        paper.row().spaceTop(20);
        rewardsTable = new PooledActor();
        // Filled row by row in showLevelUp and emptied again before each new level.
        paper.add(rewardsTable).fillX().expandX();
        rewardsTable.center();
        paper.top();

        claimButton = new LocalizedTextButton("plain/Claim_Reward", ((MainGame) context).atlas, "text-button/large-green");
        claimButton.setName("claim");
        claimButton.padLeft(20).padRight(20);
        claimButton.setName("level-up/claim");
        claimButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                claim();
            }
        });

        // The paper occupies the frame's first row and the claim button its second.
        dialogFrame.add(paper).fillX().expandX().padTop(20).padLeft(20).padRight(20);

        dialogFrame.row().padBottom(20).padTop(15);
        dialogFrame.add(claimButton);
    }

    @Override
    protected void onDismiss() {
        // Dismissing only fades out and removes the dialog; it credits nothing and does not
        // advance the claimed level, unlike claim followed by hide.
        addAction(
                sequence(
                        fadeOut(0.3f),
                        Actions.removeActor()
                )
        );
    }

    protected void claim() {
        // Must run before hide at the end, because hide compares the stored claim level with the
        // player's level to decide whether to chain another level.
        player.setClaimLevel(level);

        // Type 3 with id -3 flies to the player on the board, everything else to the menu area
        for (RewardItem reward : rewards) {
            if (reward.reward.type == 3 && reward.reward.id == -3) {
                ((MainGame) context).animateFlyOptional(((PooledImage) reward.icon.getIcon()).obtainCopy(), GameScreen.instance.board.player.getView(), false, "sfx_alert_news");
            } else {
                ((MainGame) context).animateFlyOptional(((PooledImage) reward.icon.getIcon()).obtainCopy(), GameScreen.instance.menuArea.background, true, "sfx_alert_news");
            }
        }

        // Credits from the loot list itself rather than from the reward widgets. Entries whose
        // type is not 1, 2 or 3 match no case and are skipped without any credit.
        for (int i = 0; i < levelData.items.size; i++) {
            LootEntry lootEntry = levelData.items.get(i);
            switch (lootEntry.type) {
                case 2:
                    player.addConsumable(lootEntry.id, lootEntry.quantity.get());
                    break;
                case 1:
                    player.addEquipment(lootEntry.id, lootEntry.quantity.get());
                    break;
                case 3:
                    // Id -3 is credited through the overlay instead of the player's resources
                    if (lootEntry.id == -3) {
                        ((MainGame) context).overlay.changeEnergy(lootEntry.quantity.get());
                    } else {
                        player.addResource(lootEntry.id, lootEntry.quantity.get());
                    }
                    break;
            }
        }

        ((MainGame) context).services.logEvent("claim_level_up", "level", level);
        // Either reloads the dialog with the next pending level or closes it.
        hide();
    }

    public void showLevelUp(int level, ItemList levelData) {
        this.level = level;
        this.levelData = levelData;

        // The label shows the next level: for example, level 3 displays "4".
        levelLabel.setText(String.valueOf(level + 1));
        // Re-enables the button that hide disables when closing, so a reused dialog accepts taps
        // again.
        claimButton.setTouchable(Touchable.enabled);
        rewardsTable.clearChildren();
        rewards.clear();
        HorizontalGroup row = null;
        for (int i = 0; i < levelData.items.size; i++) {
            LootEntry lootEntry = levelData.items.get(i);
            RewardItem rewardItem = ((MainGame) context).pools.obtain(RewardItem.class);
            rewardItem.setReward(lootEntry);
            // Starts a new HorizontalGroup every four items; row is null at i = 0. For 10 entries,
            // rows start at i = 0, 4 and 8, giving rows of 4, 4 and 2.
            if (row == null || i % 4 == 0) {
                row = new HorizontalGroup();
                row.space(10);
                rewardsTable.row().spaceTop(10);
                rewardsTable.add(row);
            }
            row.addActor(rewardItem);
            rewards.add(rewardItem);
        }
        // The frame is sized twice because wrapped labels only report their final preferred height
        // after being laid out at the 600 width. The second pass picks up the height measured by
        // the first validate.
        dialogFrame.setSize(600, dialogFrame.getPrefHeight());
        dialogFrame.validate();

        dialogFrame.setSize(600, dialogFrame.getPrefHeight());
        dialogFrame.validate();

        super.show();
        invalidate();

        // Alpha is reset after show so the fade-in starts fully transparent even when the dialog
        // was faded out before.
        getColor().a = 0;
        addAction(fadeIn(0.3f));
    }

    public void hide() {
        // Example: player level 5, and claim just stored 3, so the dialog reloads with claim level
        // 4, built by createSpinReward(4) and labelled "5". Once the claim level reaches 5, it
        // closes.
        if (player.claimLevel.get() < player.level.get()) {
            showLevelUp(player.claimLevel.get() + 1, GameData.getInstance().createSpinReward(player.claimLevel.get() + 1));
        } else {
            // Disables the button so taps during the 0.3-second fade-out cannot claim again.
            claimButton.setTouchable(Touchable.disabled);
            addAction(sequence(
                    fadeOut(0.3f),
                    Actions.removeActor()
            ));
        }
    }

    @Override
    public void layout() {
        super.layout();

        // Centers the frame, shifted by half the stage's bottom inset so it stays clear of the
        // inset area.
        align(dialogFrame).alignCenter(this, 0, ((MainGame) context).stage.bottomInset / 2f).apply();
        align(ribbon).alignAbove(dialogFrame, 78).alignCenterX(dialogFrame).apply();
        // The offset depends on the flare's height: a flare 300 high gives 150 - 110 = 40.
        align(flare).alignAbove(dialogFrame, flare.getHeight() / 2f - 110).alignCenterX(dialogFrame).apply();
    }

    /**
     * Pooled widget for one loot entry: a 90x90 icon row, then one widget chosen by type. This is
     * an energy label for type 2, a capacity/regen bar for type 1, or a count label for type 3.
     * The child widgets are created once and re-added on every setReward.
     */
    public static class RewardItem extends PooledActor {
        private LootEntry reward;
        private LabeledIconWidget icon;
        private EnergyLabel energyLabel;
        private ResourceBar resourceBar;
        private Label countLabel;

        public RewardItem() {
            icon = new LabeledIconWidget(((MainGame) context).atlas);
            icon.setLayoutMode(Align.center | Align.bottom);

            energyLabel = new EnergyLabel();
            resourceBar = new ResourceBar();
            countLabel = new Label("", ((MainGame) context).atlas, "label/medium-stroke");
        }

        public void setReward(LootEntry lootEntry) {
            this.reward = lootEntry;
            // Clears the previous entry's widgets, because pooled items are reused and would
            // otherwise accumulate rows.
            clearChildren();

            add(icon).size(90, 90);
            row();

            switch (lootEntry.type) {
                case 2: {
                    ConsumableData consumable = GameData.getInstance().getConsumable(lootEntry.id);

                    icon.setIcon(consumable.internalDrawable, consumable.urlDrawable);
                    // The "xN" overlay appears only for quantities above 1; a single item shows no
                    // count.
                    if (lootEntry.quantity.get() > 1) {
                        icon.setText("x" + lootEntry.quantity.get());
                    } else {
                        icon.setText("");
                    }
                    add(energyLabel);

                    energyLabel.setAmount(consumable.energy.get());
                    break;
                }
                case 1: {
                    EquipmentData equipment = GameData.getInstance().getEquipment(lootEntry.id);

                    icon.setIcon(equipment.internalDrawable, equipment.urlDrawable);
                    if (lootEntry.quantity.get() > 1) {
                        icon.setText("x" + lootEntry.quantity.get());
                    } else {
                        icon.setText("");
                    }
                    add(resourceBar);
                    resourceBar.setValues(equipment.capacity.get(), equipment.regen.get());
                    break;
                }
                case 3:
                    MaterialData material = GameData.getInstance().getMaterial(lootEntry.id);

                    icon.setIcon(material.internalDrawable, material.urlDrawable);
                    icon.setText("");
                    // Formats with digit grouping in the game's locale. Locales that group with a
                    // non-breaking space have it replaced by dots, so 1234567 prints as 1.234.567.
                    // Type 3 shows its count beside the icon rather than on it.
                    countLabel.setText(String.format(((MainGame) context).locale.locale, "%,d", lootEntry.quantity.get()).replace('\u00a0', '.'));
                    add(countLabel);
                    break;
            }
        }
    }
}
