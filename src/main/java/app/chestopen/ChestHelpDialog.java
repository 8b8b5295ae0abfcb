/*
 * Dialog that lists what a premium chest can contain and offers to open it at once. setChestData
 * must be called first: it stores the chest, rebuilds the content with the help text and a grid of
 * PercentRewardRow cards, three per row, sets the prices on the open button, scrolls back to the
 * top and shows the dialog under the chest's name. Clicking the left button spends the diamond and
 * gem price and, only if that succeeds, hides the dialog and asks the remote manager to open the
 * chest by its key.
 */
package app.chestopen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.Align;

import app.catalog.ChestReward;
import app.catalog.PremiumChestData;
import app.context.MainGame;
import app.game.GameData;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import game.ui.Dialog;
import game.ui.RewardButton;

public class ChestHelpDialog extends Dialog implements Runnable {

    public RewardButton openButton;
    public LocalizedLabel helpText;

    private PremiumChestData chestData;


    public ChestHelpDialog() {
        super("dialog-chest-help", true);

        content.top().left().padTop(20);

        helpText = new LocalizedLabel("format/chest-help", ((MainGame) context).atlas, "label/large-stroke");
        helpText.setWrap(true);
        helpText.setAlignment(Align.center);

        openButton = new RewardButton("plain/Open_Now", ((MainGame) context).atlas, "button/large-green", "label/large-stroke");
        openButton.padLeft(20).padRight(20);
        setLeftActor(openButton);
    }

    @Override
    protected void onLeftActorClicked() {
        super.onLeftActorClicked();

        // The chest is opened only when trySpendOrPrompt returns true. Otherwise the dialog stays
        // open.
        if (((MainGame) context).trySpendOrPrompt(chestData.priceDiamond.get(), chestData.priceGem.get(),
            false, this, null)) {
            hide();
            ((MainGame) context).remoteManager.openChest(chestData.key, false);
        }
    }

    public void setChestData(PremiumChestData chestData) {
        this.chestData = chestData;

        // Clears the rows from the previous chest before the new ones are added.
        content.clearChildren();
        content.add(helpText).fillX().expandX().spaceBottom(20f);

        // The button shows the same two prices that a click will try to spend.
        openButton.setAmounts(chestData.priceDiamond.get(), chestData.priceGem.get());
        helpText.setFormatArgs(new Object[] {
            TextUtils2.formatCount(chestData.count.get())
        });

        // When items is null, the dialog shows only the help text.
        if (chestData.items != null) {
            Group cur = null;

            for (int i = 0; i < chestData.items.size; ++i) {
                ChestReward reward = chestData.items.get(i);
                // A new centred row starts whenever the current one already has three cards. For
                // example, seven rewards give rows of 3, 3 and 1.
                if (cur == null || cur.getChildren().size >= 3) {
                    content.row().spaceTop(10f);
                    cur = new HorizontalGroup().center().space(10f);
                    content.add(cur).expandX().fillX();
                }

                // Codes 3, 4, 2 and 1 pick the material, character, consumable and equipment
                // lookups. Any other code adds no card, but it still counts toward starting a row
                // when cur is null.
                switch(reward.itemType) {
                    case 3: {
                        PercentRewardRow card = ((MainGame) context).pools.obtain(PercentRewardRow.class);
                        card.setPercent(reward.percentage);
                        card.setRelicItem(GameData.getInstance().getMaterial(reward.itemId), reward.quantity);
                        cur.addActor(card);
                    } break;
                    case 4: {
                        PercentRewardRow card = ((MainGame) context).pools.obtain(PercentRewardRow.class);
                        card.setEquipItem(GameData.getInstance().getCharacter(reward.itemId), reward.quantity);
                        card.setPercent(reward.percentage);
                        cur.addActor(card);
                    } break;
                    case 2: {
                        PercentRewardRow card = ((MainGame) context).pools.obtain(PercentRewardRow.class);
                        card.setPercent(reward.percentage);
                        card.setConsumableItem(GameData.getInstance().getConsumable(reward.itemId), reward.quantity);
                        cur.addActor(card);
                    } break;
                    case 1: {
                        PercentRewardRow card = ((MainGame) context).pools.obtain(PercentRewardRow.class);
                        card.setSkillItem(GameData.getInstance().getEquipment(reward.itemId), reward.quantity);
                        card.setPercent(reward.percentage);
                        cur.addActor(card);
                    } break;
                }
            }
        }

        // Each new chest starts scrolled to the top, and updateVisualScroll jumps there without
        // the smooth-scroll animation.
        scrollPane.setScrollPercentY(0f);
        scrollPane.updateVisualScroll();

        super.showWithTitle(chestData.name);
    }

    @Override
    public float getPrefHeight() {
        // The dialog's preferred size is fixed at 620 by 700, whatever its content.
        return 700f;
    }

    @Override
    public float getPrefWidth() {
        return 620f;
    }

    @Override
    public void layout() {
        // Widened to at least 200 before super.layout positions it, so short labels still give a
        // usable button.
        openButton.setWidth(Math.max(200f, openButton.getPrefWidth()));
        super.layout();
    }

    /**
     * Lets the dialog be passed as a callback that closes it.
     */
    @Override
    public void run() {
        hide();
    }
}
