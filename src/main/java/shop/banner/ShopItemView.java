/*
 * Shows one reward given as a (type, id, count) triple. setItem clears the view and rebuilds it by
 * type: an icon with a second row for stats, energy or count, or for chests an animated panel with
 * prices and an info button that opens a help dialog. Item data come from GameData; if a lookup
 * returns null, the cells are added but their widgets keep their earlier content. highlighted
 * tells the card whether the icon should fly to the first tab.
 */
package shop.banner;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.catalog.PremiumChestData;
import app.catalog.UserProfile;
import app.chestopen.ChestHelpDialog;
import app.context.MainGame;
import app.game.GameData;
import app.ui3.ScaledTextPanel;
import app.util.TextUtils2;

import game.ui.ClickSoundListener;
import game.ui.EnergyLabel;
import game.ui.LabeledIconWidget;
import game.ui.PooledActor;
import game.ui.ResourceList;
import game.ui.RewardAmountColumn;

public class ShopItemView extends PooledActor {
	/**
	 * Set by setItem for each type: true for equipment, consumables and materials other than id
	 * -3. For a material with no data it keeps its previous value.
	 */
	public boolean highlighted;
	public LabeledIconWidget itemImage;
	private EnergyLabel bonusImage;
	private Label countLabel;
	private ResourceList iconImage;
	public ScaledTextPanel chestWidget;
	private Button infoButton;
	private PremiumChestData chestData;
	private RewardAmountColumn chestInfo;
	
	public ShopItemView () {
		itemImage = new LabeledIconWidget(((MainGame) context).atlas);
		itemImage.setIconSize(100, 100);
		itemImage.setLayoutMode(5);

		bonusImage = new EnergyLabel();
		countLabel = new Label("", ((MainGame) context).atlas,"label/medium-stroke");
		iconImage = new ResourceList();

		chestWidget = new ScaledTextPanel();
		chestWidget.content.setSize(200, 200);
		chestWidget.content.show("chest-ui/shop-idle", false, true);
		chestWidget.content.setKey("AdsChest");


		infoButton = new Button(((MainGame) context).atlas, "shop/info");

		chestInfo = new RewardAmountColumn();

		infoButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);

				// Only chests set chestData, so for any other item the info button does nothing.
				if (chestData != null) {
					((MainGame) context).pools.obtain(ChestHelpDialog.class).setChestData(chestData);
				}
			}
		});

	}

	public void setItem(final int type, final int id, final int count) {
		UserProfile character;
		MaterialData material;
		EquipmentData equipment;
		ConsumableData consumable;

		// Resets background, children, padding and chest data so a reused view starts empty;
		// callers set background and padding afterwards.
		setBackground((Drawable)null);
		clearChildren();
		pad(0);
		chestData = null;

		switch (type) {
		// Type -1 shows only the icon, fixed at 100×100, with no caption.
		case -1: {
			add(itemImage).size(100, 100);

			highlighted = false;

			itemImage.setIcon("promotion/noads", null);
			itemImage.setText("");

			break;
		}
		// Type 4 uses character data; count is ignored and the second row shows capacity and
		// regen.
		case 4:
			add(itemImage).expandX();

			row();

			highlighted = false;

			add(iconImage).spaceTop(6);

			character = GameData.getInstance().getCharacter(id);
			if (character != null) {
				itemImage.setIcon(character.internalDrawable, character.urlDrawable);
				itemImage.setText("");
				iconImage.setValues(character.capacity.get(), character.regen.get());
			}

			break;
		// Equipment gets a caption of "x" plus count only when count exceeds 1: count 3 shows
		// "x3", count 1 shows nothing.
		case 1:
			add(itemImage).expandX();

			row();

			highlighted = true;

			add(iconImage).spaceTop(6);

			equipment = GameData.getInstance().getEquipment(id);
			if (equipment != null) {
				itemImage.setIcon(equipment.internalDrawable, equipment.urlDrawable);
				iconImage.setValues(equipment.capacity.get(), equipment.regen.get());
				if (count > 1) {
					itemImage.setText("x" + count);
				} else itemImage.setText("");
			}

			break;
		// Consumables show their energy amount below the icon.
		case 2:
			add(itemImage).expandX();

			row();

			highlighted = true;

			add(bonusImage).spaceTop(6);

			consumable = GameData.getInstance().getConsumable(id);
			if (consumable != null) {
				itemImage.setIcon(consumable.internalDrawable, consumable.urlDrawable);
				if (count > 1) {
					itemImage.setText("x" + count);
				} else itemImage.setText("");
				bonusImage.setAmount(consumable.energy.get());
			}
			
			break;
		// Materials show the formatted count in a separate label rather than on the icon.
		case 3:
			add(itemImage).expandX();

			row();

			add(countLabel).spaceTop(6);

			material = GameData.getInstance().getMaterial(id);
			if (material != null) {
				highlighted = id != -3;

				itemImage.setIcon(material.internalDrawable, material.urlDrawable);
				countLabel.setText(TextUtils2.formatCount(count));
				itemImage.setText("");
			}

			break;
		// Chests switch the panel to the chest's skin and show prices only when the data exist.
		case 5:
			
			add(chestWidget).size(120, 120);

			row();
			
			highlighted = false;
			
			chestData = GameData.getInstance().getChest(id);

			if (chestData != null) {
				chestWidget.content.setKey(chestData.skin);
				chestWidget.invalidate();

				chestInfo.setAmounts(chestData.priceDiamond.get(), chestData.priceGem.get());
				add(chestInfo);

			}

			// Added as a free actor rather than a table cell, so layout positions it.
			addActor(infoButton);
			break;
		}
	}

	@Override
	public void layout () {
		super.layout();
		// chestWidget has a parent only while a chest is shown; the button is then scaled to 75%
		// and placed at the panel's top right.
		if (chestWidget.getParent() != null) {
			infoButton.setSize(infoButton.getPrefWidth() * 0.75f, infoButton.getPrefHeight() * 0.75f);
			wrapActor(infoButton).alignToRight(chestWidget, 0).alignAbove(chestWidget).apply();
		}
	}
}
