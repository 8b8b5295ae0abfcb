package app.shop;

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

/**
 * Horizontal chest panel: the chest image on the left, with a content column on the right holding
 * name, preview, timer and button.
 */
public class ChestPanel2 extends ChestPanel {
	public PooledActor content;

	public ChestPanel2() {

		chestImage = new ScaledTextPanel();
		chestImage.content.setSize(200, 200);
		chestImage.content.setAnimation("chest-ui/shop-idle3", false, true);
		chestImage.content.setSkin("AdsChest");

		// The cell matches the 200 by 200 size given to the chest animation.
		add(chestImage).size(200).padLeft(60).padRight(60);

		add(content = new PooledActor()).fillX().expandX();

		chestName = new AutoScaleLabel("plain/Silver_chest", context.atlas, "label/title-stroke");
		// Long chest names shrink down to 20% scale instead of overflowing the column.
		chestName.setMinScale(0.2f);

		content.add(chestName).fillX().expandX().padRight(10).padTop(10);
		chestName.setAlignment(Align.center);

		content.row();
		Label tmp = content.addStyledLabel("message/chance_to_get", "label/medium-stroke").width(310).getActor();
		tmp.setWrap(true);
		tmp.setAlignment(Align.center);
		content.row();

		rewardRow = new PooledActor();

		content.add(rewardRow).expandX().fillX();

		content.row();
		timerLabel = new LabelWithBadge("message/get_free_in", "label/medium-stroke", "shop/clock");
		content.add(timerLabel).spaceTop(5).spaceBottom(5);

		watchAdButton = new Button(context.atlas, "button/extra-green");

		adLabel = new RewardAmountRow("label/extra-stroke");
		adLabel.setIconSize(48,  48);

		iconCell = watchAdButton.add(adTable);

		content.row();
		content.add(watchAdButton).padLeft(20).padRight(20).padBottom(6).width(270);

		// This is added outside the table so layout() can place it over the chest image.
		addActor(infoButton = new Button(context.atlas, "shop/info"));

		watchAdButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				claim();
			}
		});

		infoButton.addListener(new ClickSoundListener() {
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

		chestName.setLabelText(chestData.name);
		// nameColor is parsed as a hex colour string.
		chestName.setColor(Color.valueOf(chestData.nameColor));

		chestImage.content.setSkin(chestData.skin);

		adLabel.setAmounts(chestData.priceDiamond.get(), chestData.priceGem.get());

		rewardRow.clearChildren();
		// This layout previews up to three rewards, one more than SilverChestPanel.
		for (int i = 0; i < 3; i++) {
			if (i >= chestData.items.size) break;
			ChestReward reward = chestData.items.get(i);

			// Cells come from the shared pool, so the skin is set again on each one.
			RewardCell cell = context.pools.obtain(RewardCell.class);
			cell.setSkin(context.atlas);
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

			rewardRow.add(cell).spaceRight(10);
		}
	}

	@Override
	public void layout() {
		super.layout();

		// This runs after super.layout() so the chest image already has its final bounds. The
		// offset is +30, where SilverChestPanel uses -30.
		align(infoButton).alignBottomOf(chestImage, 10).alignToRight(chestImage, 30).apply();
	}
}
