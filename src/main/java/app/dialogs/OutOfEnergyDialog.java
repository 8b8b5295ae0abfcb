/*
 * Offers ways to refill energy when a level runs out. The upper button eats the first consumable
 * in the player's inventory, or, with an empty inventory, opens the shop at consumables. The lower
 * button either plays a rewarded ad or buys an energy item for diamonds and gems, depending on
 * whether today's ad count has reached the remote limit. showIn resets that count on a new day,
 * builds both options and shows the dialog. hide re-enables the level passed to showIn, and run,
 * handed to the shop screen's setOnClose, refreshes the eat option after a shop visit.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.catalog.ConsumableData;
import app.catalog.ShopItemData;
import app.context.MainGame;
import app.entity.Level;
import app.game.GameData;
import app.game.PlayerData;
import inventory.InventorySlot;
import app.shop.ShopScreen;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import gameconfig.RemoteSettings;
import game.ui.AdRewardHandler;
import game.ui.ClickSoundListener;
import game.ui.Dialog;
import game.ui.EnergyLabel;
import game.ui.LabelWithBadge;
import game.ui.PooledActor;
import game.ui.PooledImage;
import game.ui.RewardAmountRow;

import java.util.Date;
import java.util.TimeZone;

public class OutOfEnergyDialog extends Dialog implements Runnable {

    private LabelWithBadge shopIcon;
    private Label titleLabel;
    private LocalizedLabel shopLabel;
    private Button eatButton;
    private LocalizedLabel eatLabel;
    private EnergyCostView eatItemView;
    private EnergyCostView productView;
    private Button actionButton;
    private RemoteSettings remoteSettings;
    private LocalizedLabel remainingLabel;
    private RewardAmountRow costIcon;
    private LabelWithBadge adsIcon;
    private PlayerData player;
    /**
     * Chosen in showIn: true means the action button plays an ad, false means it buys offer.
     */
    private boolean adsMode;
    private Level gameLevel;
    /**
     * Product behind the action button; it is the ad reward item in ad mode and the offer's item
     * in buy mode.
     */
    private ConsumableData consumable;
    /**
     * Only assigned in buy mode, and only read when adsMode is false.
     */
    private ShopItemData offer;
    /**
     * Null means the eat button opens the shop instead of eating.
     */
    private ConsumableData eatItem;

    public OutOfEnergyDialog() {
        super("dialog-out-of-energy", true, "dialog-pad");
        remoteSettings = ((MainGame) context).remoteConfig.get(RemoteSettings.class);

        content.setBackground("common/paper");
        content.pad(40, 100, 52, 100);

        player = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        titleLabel = (Label) content.addStyledLabel("dialog/oh-no-out-of-energy", "label/large-stroke").fillX().expandX().getActor();
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.center);

        content.row();
        // The initial key is replaced by refreshOptions on every showIn.
        eatLabel = (LocalizedLabel) content.addStyledLabel("plain/Shop", "label/medium-stroke").spaceTop(30).getActor();
        content.row();
        eatButton = new Button(((MainGame) context).atlas, "button/extra-yellow");
        content.add(eatButton).width(286).spaceTop(10);

        content.row().spaceTop(30);
        // Its key is switched in showIn between the buy and watch-video texts.
        shopLabel = (LocalizedLabel) content.addStyledLabel("dialog/or-buy-directly", "label/medium-stroke").fillX().expandX().getActor();
        shopLabel.setWrap(true);
        shopLabel.setAlignment(Align.center);
        eatItemView = new EnergyCostView();

        // Placed inside the eat button only when the inventory is empty.
        shopIcon = new LabelWithBadge("plain/Shop", "label/large-stroke", "menu/tab-shop-icon");
        shopIcon.setIconSize(78, 78);
        content.top();

        content.row().spaceTop(10);
        productView = new EnergyCostView();
        content.add(productView);

        content.row().spaceTop(10);
        actionButton = new Button(((MainGame) context).atlas, "button/extra-green");
        content.add(actionButton).width(286);

        eatButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                onEatClicked();
            }
        });
        actionButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                onActionClicked();
            }
        });

        content.row().spaceTop(10);
        remainingLabel = (LocalizedLabel) content.addStyledLabel("dialog/remaining-today", "label/medium-stroke").fillX().expandX().getActor();
        // The placeholder count is overwritten in showIn when ads are available.
        remainingLabel.setFormatArgs("0");
        remainingLabel.setWrap(true);
        remainingLabel.setAlignment(Align.center);
        // adsIcon and costIcon are swapped into the action button by showIn depending on the mode.
        adsIcon = new LabelWithBadge("plain/Get", "label/large-stroke", "common/ads2");

        costIcon = new RewardAmountRow("label/extra-stroke");
        costIcon.setIconSize(48, 48);
    }

    /**
     * In ad mode, energy is granted only later through rewardHandler.onReward. In buy mode, an
     * affordable offer is spent and credited immediately. Otherwise the shop opens with this
     * dialog as its close callback, and the dialog stays open underneath.
     */
    private void onActionClicked() {
        if (adsMode) {
            ((MainGame) context).adController.showRewarded(rewardHandler);
        } else {
            if (((MainGame) context).canAfford(offer.diamond.get(), offer.gem.get())) {
                ((MainGame) context).spend(offer.diamond.get(), offer.gem.get());
                ((MainGame) context).animateFly(productView.icon.obtainCopy(), null, "sfx_alert_news");
                ((MainGame) context).overlay.changeEnergy(consumable.energy.get());
                ((MainGame) context).services.logEvent("buy_food_game", "id", offer.itemId, "diamond", offer.diamond, "gem", offer.gem);
                hide();
            } else {
                ShopScreen shopScreen = ((MainGame) context).screens.show(ShopScreen.class);
                shopScreen.setOnClose(this).content.onShown();
            }
        }
    }

    /**
     * Energy and the level's stats change only when consumeConsumable reports exactly one unit
     * taken. After that, the button shows the new first inventory slot, or the dialog closes once
     * the inventory is empty.
     */
    private void onEatClicked() {
        if (eatItem != null) {
            if (player.consumeConsumable(eatItem.id, 1) == 1) {
                ((MainGame) context).overlay.changeEnergy(eatItem.energy.get());
                gameLevel.stats.energyEaten += eatItem.energy.get();
                ((MainGame) context).animateFly(eatItemView.icon.obtainCopy(), null, "sfx_alert_news");
            }

            if (player.consumables.size > 0) {
                InventorySlot inventorySlot = (InventorySlot) player.consumables.get(0);
                eatButton.setName(getName() + "/eat/" + inventorySlot.itemId);
                eatItemView.setItem(eatItem = GameData.getInstance().getConsumable(inventorySlot.itemId));
            } else {
                hide();
            }
        } else {
            // No item to eat: opens the shop scrolled to consumables, with run as the callback on
            // close.
            ShopScreen shopScreen = ((MainGame) context).screens.show(ShopScreen.class);
            shopScreen.setOnClose(this).content.scrollToConsumables();
        }
    }

    /**
     * Rebuilds the eat button's content from scratch. It takes the first inventory slot when there
     * is one, otherwise the shop icon, and updates eatItem, the button name and the label key to
     * match.
     */
    private void refreshOptions() {
        eatButton.clearChildren();
        if (player.consumables.size > 0) {
            eatButton.add(eatItemView);
            InventorySlot inventorySlot = (InventorySlot) player.consumables.get(0);
            eatButton.setName(getName() + "/eat/" + inventorySlot.itemId);
            // eatItem is assigned inside the argument, so onEatClicked later consumes the same
            // item the button shows.
            eatItemView.setItem(eatItem = GameData.getInstance().getConsumable(inventorySlot.itemId));
            eatLabel.setKey("dialog/eat-from-inventory");
        } else {
            eatLabel.setKey("plain/Visit_Shop");
            eatButton.setName(getName() + "/shop");
            eatButton.add(shopIcon);
        }
    }

    /**
     * Size comes from the scroll pane, not the dialog's own table.
     */
    @Override
    public float getPrefHeight() {
        return scrollPane.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return scrollPane.getPrefWidth();
    }

    /**
     * Grants the ad consumable's energy and counts the view. lastViewAds feeds the daily reset in
     * showIn.
     */
    private AdRewardHandler rewardHandler = new AdRewardHandler() {
        @Override
        public void onReward(float amount) {
            ((MainGame) context).animateFly(productView.icon.obtainCopy(), null, "sfx_alert_news");
            ((MainGame) context).overlay.changeEnergy(consumable.energy.get());
            // Credits the level's ad statistics, so gameLevel must already be set by showIn when
            // the reward arrives.
            gameLevel.stats.energyFromAds += consumable.energy.get();
            player.setAdsToday(player.adsToday + 1);
            player.setLastViewAds(TimeUtils2.nowMillis());
            hide();
            ((MainGame) context).services.logEvent("view_reward", "type", 3, "level", gameLevel.getCheckpointString(), "id", consumable.id, "energy", consumable.energy);
        }
    };

    public void showIn(Group parent, Level gameLevel) {
        // Zero means no ad has been recorded yet, so the count starts at zero.
        if (player.lastViewAds == 0) {
            player.setAdsToday(0);
        } else {
            Date oldDate = new Date(player.lastViewAds);
            // Compares calendar days in the device's default time zone. An ad at 23:50 followed by
            // this call at 00:10 the next day resets the count, while 10 hours within the same day
            // does not.
            if (TimeUtils2.isDifferentDay(new Date(), oldDate, TimeZone.getDefault().getID())) {
                player.setAdsToday(0);
            }
        }

        this.gameLevel = gameLevel;

        // Cleared before refreshOptions, so an empty inventory leaves no item from an earlier
        // showing.
        eatItem = null;
        refreshOptions();

        // Example with maxAds 5: adsToday 5 switches to buying. adsToday 3 stays in ad mode and
        // shows 2 remaining.
        if (player.adsToday >= remoteSettings.maxAds) {
            offer = GameData.getInstance().getDirectlyConsumable();
            consumable = GameData.getInstance().getConsumable(offer.itemId);

            productView.setItem(consumable);
            actionButton.clearChildren();
            actionButton.setName(getName() + "/" + offer.itemId);
            costIcon.setAmounts(offer.diamond.get(), offer.gem.get());
            actionButton.add(costIcon);

            shopLabel.setKey("dialog/or-buy-directly");
            remainingLabel.setKey("dialog/ad-limit");

            adsMode = false;
        } else {
            consumable = GameData.getInstance().getConsumable(GameData.getInstance().getAdsConsumable());
            productView.setItem(consumable);
            actionButton.clearChildren();
            actionButton.setName(getName() + "/" + "ads");
            actionButton.add(adsIcon);

            shopLabel.setKey("dialog/or-watch-video");
            remainingLabel.setFormatArgs(TextUtils2.formatCount(remoteSettings.maxAds - player.adsToday));
            remainingLabel.setKey("dialog/remaining-today");

            adsMode = true;
        }

        ((MainGame) context).services.logEvent("out_of_energy", "level", gameLevel.getCheckpointString(), "session_time", TimeUtils2.secondsSince(((MainGame) context).startTime), "ads", adsMode, "consumables", player.consumables.size);

        // Shown only after both buttons and all labels are filled in for the chosen mode.
        super.showIn(parent, "title/out-energy");
    }

    /**
     * Re-enables the level paused for this dialog; showIn must have set gameLevel first.
     */
    @Override
    public void hide() {
        super.hide();
        gameLevel.setEnabled(true);
    }

    /**
     * Runs when the shop closes. It only refreshes when consumables exist, so returning
     * empty-handed leaves the shop button in place.
     */
    @Override
    public void run() {
        if (player.consumables.size > 0) {
            refreshOptions();
        }
    }

    /**
     * Row showing an item icon, "=" and its energy amount. It is used both inside the eat button
     * and as the product row.
     */
    public static class EnergyCostView extends PooledActor {
        private PooledImage icon;
        private Label equalsLabel;
        private EnergyLabel energyLabel;

        public EnergyCostView() {
            icon = new PooledImage(((MainGame) context).atlas);
            add(icon).size(78, 78);
            equalsLabel = add("=", "label/large-stroke").spaceLeft(10).spaceRight(10).getActor();
            energyLabel = new EnergyLabel("common/energy-big","label/large-stroke");
            add(energyLabel);
            // Sized to its preferred size right away, so it has dimensions before any parent lays
            // it out.
            setSize(getPrefWidth(), getPrefHeight());
        }

        public void setItem(ConsumableData consumable) {
            icon.setImageOrLoad(consumable.internalDrawable, consumable.urlDrawable);
            energyLabel.setAmount(consumable.energy.get());
        }
    }
}
