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
import game.ui.AutoScaleLabel;
import game.ui.ClickSoundListener;
import game.ui.LabelWithBadge;
import game.ui.PooledActor;
import game.ui.RewardAmountRow;
import app.ui3.ScaledTextPanel;

/**
 * Vertical chest panel: name, animated chest, reward preview, timer and button are stacked top to
 * bottom. An info button sits over the chest.
 */
public class SilverChestPanel extends ChestPanel {

	public SilverChestPanel() {
		add(chestName = new AutoScaleLabel("plain/Silver_Chest", context.atlas, "label/ext-stroke"))
				.padLeft(10).padRight(10).padTop(10).fillX().expandX();
		chestName.setAlignment(Align.center);
		// Long chest names shrink down to 20% scale instead of overflowing the panel.
		chestName.setMinScale(0.2f);

		setBackground("shop/silver-chest");

		row();
		chestImage = new ScaledTextPanel();
		chestImage.content.setSize(200, 200);
		chestImage.content.setAnimation("chest-ui/shop-idle", false, true);
		chestImage.content.setSkin("AdsChest");

		add(chestImage).fill().expand();

		row();
		Label tmp = addStyledLabel("message/chance_to_get", "label/medium-stroke").width(310).getActor();
		tmp.setWrap(true);
		tmp.setAlignment(Align.center);
		row();

		rewardRow = new PooledActor();

		add(rewardRow).expandX().fillX();

		row();
		add(timerLabel = new LabelWithBadge("message/get_free_in", "label/medium-stroke", "shop/clock")).spaceTop(5).spaceBottom(5);

		watchAdButton = new Button(context.atlas, "button/extra-green");

		adLabel = new RewardAmountRow("label/extra-stroke");
		adLabel.setIconSize(48, 48);
		iconCell = watchAdButton.add(adTable).fillX().expandX().padLeft(6).padRight(6);

		row();
		add(watchAdButton).width(285).padBottom(6).fillX().expandX();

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

		chestImage.content.setSkin(chestData.skin);

		rewardRow.clearChildren();

		// nameColor is parsed as a hex colour string.
		chestName.setColor(Color.valueOf(chestData.nameColor));

		adLabel.setAmounts(chestData.priceDiamond.get(), chestData.priceGem.get());

		// The preview shows at most two rewards, or fewer when the chest lists fewer.
		for (int i = 0; i < 2; i++) {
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
		// horizontal offset is -30, where ChestPanel2 uses +30.
		align(infoButton).alignBottomOf(chestImage, 10).alignToRight(chestImage, -30).apply();
	}
}
