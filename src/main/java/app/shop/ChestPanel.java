/*
 * Shows one premium chest whose state comes from PremiumChestData.sortWeight: a negative value
 * hides the countdown, a positive value counts down on the timer widget, and zero swaps the reward
 * row for a free-by-ad row with a badge. setChest and each validate pass call refresh. refresh
 * rebuilds the visible pieces only when sortWeight changes; otherwise it just updates the timer.
 * claim reads the same value to choose between a rewarded ad, handled by ChestOpenTask, and paying
 * the chest's price. The tab switcher's selectedSet holds the chest key while the chest can be
 * opened by ad.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.Game;

import app.catalog.PremiumChestData;
import app.chestopen.ChestHelpDialog;
import app.context.MainGame;
import app.holder.MenuScreen;
import app.ui.LocalizedLabel;
import app.ui3.ScaledTextPanel;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import game.ui.AdRewardHandler;
import game.ui.AutoScaleLabel;
import game.ui.BadgeLabel;
import game.ui.LabelWithBadge;
import game.ui.PooledActor;
import game.ui.RewardAmountRow;

public class ChestPanel extends PooledActor {
    public AutoScaleLabel title;
    public ScaledTextPanel avatar;
    public LabelWithBadge timerWidget;
    public RewardAmountRow rewardLabel;
    public PooledActor adTable;
    public Button rewardGroup;
    public Button claimButton;
    public PooledActor timerTable;
    public BadgeLabel adIcon;

    private ChestHelpDialog rewardDialog;
    public Cell iconCell;
    private PremiumChestData chest;

    /**
     * Builds the ad row once: the ads icon at its atlas size, then a "Free" label whose cell width
     * is clamped between 0 and 180 and which may shrink to 0.2 scale to fit.
     */
    public ChestPanel() {
        adIcon = new BadgeLabel();
        adIcon.setOffset(20, 20);
        adTable = new PooledActor();
        Image img = new Image(((MainGame)context).atlas, "common/ads2");
        adTable.add(img).size(img.getWidth(), img.getHeight()).spaceRight(4);

        AutoScaleLabel label = new AutoScaleLabel("plain/Free", ((MainGame)context).atlas, "label/extra-stroke");
        label.setMinScale(0.2f);
        adTable.add(label).width(new AutoScaleLabel.ClampedWidthValue(0, 180));
    }

    /**
     * The sortWeight last applied to the widgets. Starting at -2 makes the first refresh run the
     * state branch for any other value.
     */
    private float lastRemaining = -2f;
    private void refresh() {
        if(chest == null) return;
        // negative: no timer, positive: counting down, zero: can be opened by watching an ad
        if(lastRemaining != chest.sortWeight) {
            lastRemaining = chest.sortWeight;
            if(lastRemaining < 0) {
                timerWidget.setVisible(false);
                iconCell.setActor(rewardLabel);
                adIcon.remove();
            } else if(lastRemaining > 0) {
                MenuScreen.instance.tabSwitcher.selectedSet.remove(chest.key);
                timerWidget.setVisible(true);
                iconCell.setActor(rewardLabel);
                adIcon.remove();
            } else {
                MenuScreen.instance.tabSwitcher.selectedSet.add(chest.key);
                timerWidget.setVisible(false);
                iconCell.setActor(adTable);
                adIcon.updateCount(1);
                rewardGroup.addActor(adIcon);
            }
        }

        // Worked example: sortWeight 120 with 30 seconds reported since chest.expiry gives diff
        // 90, shown as formatTime(90). Once diff clamps to 0, sortWeight is set to 0, so the next
        // refresh sees a change and switches to the ad state.
        if (lastRemaining > 0) {
            MenuScreen.instance.tabSwitcher.selectedSet.remove(chest.key);
            float delta = TimeUtils2.secondsSinceNanos(chest.expiry);
            float diff = lastRemaining - delta;
            if(diff < 0) diff = 0;
            ((LocalizedLabel)timerWidget.getLabel()).setFormatArgs(TextUtils2.formatTime((int)diff));
            if(diff == 0) {
                chest.sortWeight = 0;
                MenuScreen.instance.tabSwitcher.selectedSet.add(chest.key);
            }
        }
    }

    /**
     * Only a sortWeight of exactly 0 shows a rewarded ad. Any other value, negative included,
     * tries to spend the chest's diamond and gem price and opens the chest only if the spend
     * succeeds.
     */
    public void claim() {
        if(chest == null) return;
        if(chest.sortWeight == 0) {
            ((MainGame)context).adController.showRewarded(new ChestOpenTask(chest.key));
        } else {
            if(((MainGame)context).trySpend(chest.priceDiamond.get(), chest.priceGem.get(), false)) {
                ((MainGame)context).remoteManager.openChest(chest.key, false);
            }
        }
    }


    /**
     * Static, so the ad callback holds only the chest key and not the panel. When the reward
     * arrives it opens that chest with the ad flag set to true and logs a view_reward event.
     */
    public static class ChestOpenTask extends AdRewardHandler {
        private String chestId;

        public ChestOpenTask(String chestId) {
            this.chestId = chestId;
        }

        @Override
        public void onReward(float amount) {
            MainGame game = (MainGame)Game.getInstance();
            game.remoteManager.openChest(chestId, true);
            game.services.logEvent("view_reward", "type", 6,  "chest", chestId);
        }
    }

    public void openDialog() {
        if(rewardDialog == null) {
            rewardDialog = new ChestHelpDialog();
        }
        rewardDialog.setChestData(chest);
    }

    public void setChest(PremiumChestData chest) {
        this.chest = chest;
        refresh();
    }

    @Override
    public void validate() {
        refresh();
        super.validate();
    }
}
