/*
 * Builds a vertical shop panel for a chest: the title on top, the animated avatar filling the
 * middle, then the chance-to-get message, a row of reward previews, the countdown widget and a
 * wide green purchase button. The purchase button calls the inherited claim(), and a floating info
 * button calls openDialog(). setChest restyles these shared fields from a PremiumChestData and
 * previews up to two rewards. layout pins the info button against the avatar after each pass.
 */
package app.shop;

import app.context.MainGame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.catalog.ChestReward;
import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.catalog.PremiumChestData;
import app.catalog.UserProfile;
import app.game.GameData;
import game.ui.AutoScaleLabel;
import game.ui.ClickSoundListener;
import game.ui.LabelWithBadge;
import game.ui.PooledActor;
import game.ui.RewardAmountRow;
import app.ui3.ScaledTextPanel;

public class SilverChestPanel extends ChestPanel {

	public SilverChestPanel() {
		add(title = new AutoScaleLabel("plain/Silver_Chest", ((MainGame) context).atlas, "label/ext-stroke"))
				.padLeft(10).padRight(10).padTop(10).fillX().expandX();
		title.setAlignment(Align.center);
		title.setMinScale(0.2f);

		// This default background stays in place until setChest replaces it with the chest's own
		// background.
		setBackground("shop/silver-chest");

		row();
		avatar = new ScaledTextPanel();
		avatar.content.setSize(200, 200);
		avatar.content.show("chest-ui/shop-idle", false, true);
		avatar.content.setKey("AdsChest");

		// The avatar cell fills and expands, taking whatever height the other rows leave.
		add(avatar).fill().expand();

		row();
		Label tmp = (Label) addStyledLabel("message/chance_to_get", "label/medium-stroke").width(310).getActor();
		tmp.setWrap(true);
		tmp.setAlignment(Align.center);
		row();

		timerTable = new PooledActor();

		add(timerTable).expandX().fillX();

		row();
		add(timerWidget = new LabelWithBadge("message/get_free_in", "label/medium-stroke", "shop/clock")).spaceTop(5).spaceBottom(5);

		rewardGroup = new Button(((MainGame) context).atlas, "button/extra-green");

		rewardLabel = new RewardAmountRow("label/extra-stroke");
		rewardLabel.setIconSize(48, 48);
		// The adTable cell inside the button stretches to the button's width, with 6 pixels of
		// padding on each side.
		iconCell = rewardGroup.add(adTable).fillX().expandX().padLeft(6).padRight(6);

		row();
		add(rewardGroup).width(285).padBottom(6).fillX().expandX();

		// The info button is added with addActor, so it sits outside the table and is placed only
		// by layout().
		addActor(claimButton = new Button(((MainGame) context).atlas, "shop/info"));

		rewardGroup.addListener(new ClickSoundListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				claim();
			}
		});

		claimButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				openDialog();
			}
		});
	}

	@Override
	public void setChest(PremiumChestData chestData) {
		super.setChest(chestData);

		setBackground(chestData.background);

		title.setText(chestData.name);

		avatar.content.setKey(chestData.skin);

		// Old previews are removed before new ones are added, so repeated setChest calls don't
		// accumulate cells.
		timerTable.clearChildren();

		title.setColor(Color.valueOf(chestData.nameColor));

		rewardLabel.setAmounts(chestData.priceDiamond.get(), chestData.priceGem.get());

		// At most two rewards are previewed. With only one listed item, the break ends the loop
		// after a single cell.
		for (int i = 0; i < 2; i++) {
			if (i >= chestData.items.size) break;
			ChestReward reward = chestData.items.get(i);

			RewardCell cell = context.pools.obtain(RewardCell.class);
			cell.setSkin(((MainGame) context).atlas);
			// item types: 2 consumable, 1 equipment, 3 material, 4 character
			if (reward.itemType == 2) {
				ConsumableData energy = GameData.getInstance().getConsumable(reward.itemId);
				cell.setEnergy(energy);
			}
			else if (reward.itemType == 1) {
				EquipmentData booster = GameData.getInstance().getEquipment(reward.itemId);
				cell.setBooster(booster);
			}
			else if (reward.itemType == 3) {
				MaterialData item = GameData.getInstance().getMaterial(reward.itemId);
				cell.setAmount(item, reward.quantity);
			}
			else if (reward.itemType == 4) {
				UserProfile potion = GameData.getInstance().getCharacter(reward.itemId);
				cell.setPotion(potion);
			}

			// A reward of an unmatched itemType is still added as a cell, without any setter
			// called on it.
			timerTable.add(cell).spaceRight(10);
		}
	}

	@Override
	public void layout() {
		super.layout();

		// Runs after super.layout() so the avatar's bounds are final. The right offset here is
		// -30, where the side-by-side panel uses 30.
		wrapActor(claimButton).alignBottomOf(avatar, 10).alignToRight(avatar, -30).apply();
	}
}
