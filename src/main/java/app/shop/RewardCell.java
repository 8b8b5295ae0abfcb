/*
 * Shows one chest reward as a 55 pixel icon above a label that can carry a small stat icon. One of
 * four setters fills it, chosen by the reward's kind.
 */
package app.shop;

import app.context.MainGame;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.catalog.UserProfile;
import game.ui.LabeledIconWidget;
import game.ui.PooledActor;
import game.ui.PooledImage;

public class RewardCell extends PooledActor {
	private PooledImage icon;
	private LabeledIconWidget label;

	public RewardCell() {
		icon = new PooledImage(((MainGame) context).atlas);
		label = new LabeledIconWidget(((MainGame) context).atlas, "label/medium-stroke");

		add(icon).size(55);
		icon.setScaling(Scaling.fit);
		icon.setAlign(Align.center);

		row();
		add(label);
	}

	/**
	 * For a character, shows capacity when it is positive, or else regen when that is positive.
	 * pack() resizes the stat icon to the drawable just set.
	 */
	public void setPotion(UserProfile potion) {
		icon.setImageOrLoad(potion.internalDrawable, potion.urlDrawable);
		if (potion.capacity.get() > 0) {
			label.setText(potion.capacity.get() + "");
			label.setIcon("shop/capacity", null);
			((PooledImage)label.getIcon()).pack();
		}
		else if (potion.regen.get() > 0) {
			label.setText(potion.regen.get() + "");
			label.setIcon("shop/regen", null);
			((PooledImage)label.getIcon()).pack();
		}
	}

	/**
	 * Consumables always show their energy value with the energy icon, even when that value is
	 * zero.
	 */
	public void setEnergy(ConsumableData energy) {
		icon.setImageOrLoad(energy.internalDrawable, energy.urlDrawable);

		label.setText(energy.energy.get() + "");
		label.setIcon("shop/energy", null);

		((PooledImage)label.getIcon()).pack();
	}

	public void setBooster(EquipmentData booster) {
		icon.setImageOrLoad(booster.internalDrawable, booster.urlDrawable);
		if (booster.capacity.get() > 0) {
			label.setText(booster.capacity.get() + "");
			label.setIcon("shop/capacity", null);
			((PooledImage)label.getIcon()).pack();
		}
		else if (booster.regen.get() > 0) {
			label.setText(booster.regen.get() + "");
			label.setIcon("shop/regen", null);
			((PooledImage)label.getIcon()).pack();
		}
	}

	/**
	 * Materials show only the quantity. The stat icon's drawable is cleared so that a sprite left
	 * from earlier use of this pooled cell disappears.
	 */
	public void setAmount(MaterialData item, int quantity) {
		icon.setImageOrLoad(item.internalDrawable, item.urlDrawable);

		label.setText(quantity + "");
		((PooledImage)label.getIcon()).setDrawable(null);
	}
}
