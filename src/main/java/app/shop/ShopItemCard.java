/*
 * Shows one consumable shop item as a pooled, clickable card with its name, energy value, icon,
 * remaining stock and price. setItem resolves the item's ConsumableData and resets every visual
 * state, because a reused card may arrive greyed out from a sold-out item. A click runs buy(),
 * which charges through the game, records the sale, adds one unit to the player's inventory and
 * flies a copy of the icon to the actor given by setTarget. On the last unit, buy() also greys the
 * card and animates a rotated sold-out badge into place. remove() hands the card back to the pool
 * recorded by onObtained.
 */
package app.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import app.catalog.ConsumableData;
import app.catalog.ShopItemData;
import app.context.MainGame;
import app.core.Game;
import app.game.GameData;
import app.game.PlayerData;
import app.pool.Poolable;
import app.scene.stack.AlignmentBuilder;
import app.ui.LocalizedLabel;
import app.util.ActorColors;
import app.util.TextUtils2;
import game.ui.ClickSoundListener;
import game.ui.Colors2;
import game.ui.EnergyLabel;
import game.ui.PooledActor;
import game.ui.PooledImage;
import game.ui.RewardAmountRow;

public class ShopItemCard extends Button implements Poolable {
	/**
	 * This is the pool that handed out the card; it is set in onObtained and cleared once the card
	 * is freed.
	 */
	private Pool pool;

	private MainGame game;

	private Label label;
	private PooledImage iconImage;
	private EnergyLabel energyIcon;
	private LocalizedLabel stockLabel;
	private PooledActor innerTable;
	private Container soldOutBadge;
	private PlayerData inventory;

	private ShopItemData item;
	private ConsumableData itemInfo;
	private Actor target;
	private RewardAmountRow titleLabel;

	public ShopItemCard() {
		super(((MainGame) Game.getInstance()).atlas, "shop/card-yellow");

		top();

		game = (MainGame) Game.getInstance();
		inventory = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
		// The name label has a fixed 66 pixel row, so long names wrap and end in an ellipsis
		// instead of growing the card.
		label = add("", "label/ext").height(66).fillX().expandX().getActor();
		label.setAlignment(Align.center);
		label.setWrap(true);
		label.setEllipsis(true);

		innerTable = new PooledActor();
		innerTable.top();
		innerTable.setBackground("shop/card-inner");
		row();
		add(innerTable).size(180,  204);

		energyIcon = new EnergyLabel("common/energy", "label/ext-stroke");
		innerTable.add(energyIcon).padTop(5);
		iconImage = new PooledImage(game.atlas);
		innerTable.row();
		innerTable.add(iconImage).size(120);

		innerTable.row();
		stockLabel = (LocalizedLabel) innerTable.addStyledLabel("format/stock", "label/large-stroke").getActor();

		titleLabel = new RewardAmountRow("label/title-stroke");
		titleLabel.setIconSize(48,  48);

		row();
		add(titleLabel).expand();

		addListener(new ClickSoundListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				buy();
			}
		});

		// The badge is an extra child outside the table, drawn rotated 20 degrees about its
		// centre. Transform must be enabled for that rotation to render.
		soldOutBadge = new Container<>(new LocalizedLabel("plain/Sold_Out", game.atlas, "shop/sold-out"));
		soldOutBadge.setBackground(game.atlas.getDrawable("shop/sold-out"), true);
		soldOutBadge.padLeft(10).padRight(10).padTop(4).padBottom(4);
		addActor(soldOutBadge);
		soldOutBadge.setOrigin(Align.center);
		soldOutBadge.setTransform(true);
		soldOutBadge.setRotation(20);


	}

	private void buy() {
		// Clicks before setItem has run, or once the item is sold out, do nothing.
		if (item == null || itemInfo == null || item.getRemaining() <= 0) return;
		// Charges both the diamond and the gem price, and nothing below runs unless trySpend
		// succeeds.
		if (game.trySpend(item.diamond.get(), item.gem.get(), true)) {

			// The sale is recorded before the stock label and the sold-out check are refreshed
			// from getRemaining().
			item.itemSold.set(item.itemSold.get() + 1);

			game.services.logEvent("buy_food",
					"id", item.itemId,
					"diamond", item.diamond,
					"gem", item.gem,
					"energy", itemInfo.energy);

			inventory.addConsumable(item.itemId, 1);
			// The flying copy goes to target, which stays null until setTarget is called.
			game.animateFly(iconImage.obtainCopy(), target, "sfx_alert_news");
			stockLabel.setFormatArgs(TextUtils2.formatCount(item.getRemaining()));

			if (item.getRemaining() <= 0) {
				soldOutBadge.setVisible(true);

				setColor(Colors2.GRAY);
				ActorColors.tintRecursively(Colors2.GRAY, innerTable);
				ActorColors.tintRecursively(Colors2.GRAY, titleLabel);

				setDisabled(true);

				// The badge starts transparent at double size and eases to full opacity and normal
				// size over 0.3 seconds. clearActions drops any animation still running before the
				// new one starts.
				soldOutBadge.getColor().a = 0;
				soldOutBadge.setScale(2);
				soldOutBadge.clearActions();

				soldOutBadge.addAction(Actions.parallel(
						Actions.scaleTo(1, 1, 0.3f),
						Actions.fadeIn(0.3f)
				));
			}
		}
	}

	public void setItem(ShopItemData item) {
		ConsumableData data = itemInfo = GameData.getInstance().getConsumable(item.itemId);

		this.item = item;

		label.setText(data.name);

		titleLabel.setAmounts(item.diamond.get(), item.gem.get());
		energyIcon.setAmount(itemInfo.energy.get());
		iconImage.setImageOrLoad(itemInfo.internalDrawable, itemInfo.urlDrawable);

		stockLabel.setFormatArgs(TextUtils2.formatCount(item.getRemaining()));

		int remaining = item.getRemaining();
		// Both branches set the badge visibility, card tint, child tints and disabled state, so a
		// pooled card fully reflects the new item whatever state it held before.
		if (remaining > 0) {
			soldOutBadge.setVisible(false);

			setColor(Color.WHITE);
			setDisabled(false);
			ActorColors.tintRecursively(Color.WHITE, innerTable);
			ActorColors.tintRecursively(Color.WHITE, titleLabel);
		}
		else {
			soldOutBadge.setVisible(true);

			// A card that is already sold out when bound shows the badge at once: pending fade
			// actions are cleared and alpha is forced to 1.
			soldOutBadge.clearActions();
			soldOutBadge.getColor().a = 1;

			setColor(Colors2.GRAY);
			setDisabled(true);
			ActorColors.tintRecursively(Colors2.GRAY, innerTable);
			ActorColors.tintRecursively(Colors2.GRAY, titleLabel);
		}


	}

	public void setTarget(Actor target) {
		this.target = target;
	}

	@Override
	public float getPrefHeight() {
		return 380;
	}

	@Override
	public float getPrefWidth() {
		return 220;
	}

	@Override
	public void layout() {
		super.layout();

		// The badge is sized to its preferred size and its origin recentred on each pass, so the
		// 20 degree rotation pivots around its middle while the badge is centred on the item icon.
		soldOutBadge.setSize(soldOutBadge.getPrefWidth(), soldOutBadge.getPrefHeight());
		soldOutBadge.setOrigin(Align.center);
		AlignmentBuilder.obtain(soldOutBadge, getStage())
				.alignCenter(iconImage)
				.apply();

	}

	@Override
	public boolean remove() {
		boolean removed = super.remove();
		// Frees the card only on a real removal with a known pool, then forgets the pool so that a
		// second remove() cannot free the same card twice.
		if (removed && pool != null) {
			pool.free(this);
			pool = null;
		}
		return removed;
	}

	@Override
	public void onObtained(Pool pool) {
		this.pool = pool;
	}
}
