/*
 * Builds a shop panel for a premium chest laid out side by side: the animated avatar sits on the
 * left, and a column on the right holds the title, a chance-to-get message, a row of reward
 * previews, a countdown widget and a green purchase button. Clicking the purchase button calls the
 * inherited claim(), while a small info button floating over the avatar calls openDialog().
 * setChest fills the shared fields (title, avatar key, reward row and price amounts) from one
 * PremiumChestData. layout re-anchors the info button after every table pass.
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
import app.ui3.ScaledTextPanel;
import game.ui.AutoScaleLabel;
import game.ui.ClickSoundListener;
import game.ui.LabelWithBadge;
import game.ui.PooledActor;
import game.ui.RewardAmountRow;

public class ChestPanel2 extends ChestPanel {
	public PooledActor content;

	public ChestPanel2() {

		// The avatar starts on the idle animation with a placeholder key until setChest swaps in
		// the chest's own skin.
		avatar = new ScaledTextPanel();
		avatar.content.setSize(200, 200);
		avatar.content.show("chest-ui/shop-idle3", false, true);
		avatar.content.setKey("AdsChest");

		add(avatar).size(200).padLeft(60).padRight(60);

		// content takes all the width left beside the 200 pixel avatar, so the title and the
		// wrapped message stretch with the panel.
		add(content = new PooledActor()).fillX().expandX();

		title = new AutoScaleLabel("plain/Silver_chest", ((MainGame) context).atlas, "label/title-stroke");
		title.setMinScale(0.2f);

		content.add(title).fillX().expandX().padRight(10).padTop(10);
		title.setAlignment(Align.center);

		content.row();
		Label tmp = (Label) content.addStyledLabel("message/chance_to_get", "label/medium-stroke").width(310).getActor();
		tmp.setWrap(true);
		tmp.setAlignment(Align.center);
		content.row();

		timerTable = new PooledActor();

		content.add(timerTable).expandX().fillX();

		content.row();
		timerWidget = new LabelWithBadge("message/get_free_in", "label/medium-stroke", "shop/clock");
		content.add(timerWidget).spaceTop(5).spaceBottom(5);

		rewardGroup = new Button(((MainGame) context).atlas, "button/extra-green");

		rewardLabel = new RewardAmountRow("label/extra-stroke");
		rewardLabel.setIconSize(48,  48);

		iconCell = rewardGroup.add(adTable);

		content.row();
		content.add(rewardGroup).padLeft(20).padRight(20).padBottom(6).width(270);

		// The info button is added with addActor, outside the table layout, so layout() has to
		// position it by hand on each pass.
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
		title.setColor(Color.valueOf(chestData.nameColor));

		avatar.content.setKey(chestData.skin);

		rewardLabel.setAmounts(chestData.priceDiamond.get(), chestData.priceGem.get());

		timerTable.clearChildren();
		// Previews at most three rewards, and the break stops early when the chest lists fewer:
		// two listed items give two cells.
		for (int i = 0; i < 3; i++) {
			if (i >= chestData.items.size) break;
			ChestReward reward = chestData.items.get(i);

			// Cells come from the shared pool, and clearChildren above has already emptied the
			// row, so repeated setChest calls don't stack previews.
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

			// A reward whose itemType matches none of the four branches is still added as a cell,
			// without any setter called on it.
			timerTable.add(cell).spaceRight(10);
		}
	}

	@Override
	public void layout() {
		super.layout();

		// Runs after super.layout() so the avatar's final bounds are known. The info button is
		// pinned relative to the avatar with offsets of 10 from its bottom and 30 from its right.
		wrapActor(claimButton).alignBottomOf(avatar, 10).alignToRight(avatar, 30).apply();
	}
}
