/*
 * Renders one gem pack as a clickable card: the gem amount on top, the pack art centred on an
 * inner panel, and the diamond price below. A click runs buy(), which charges diamonds through the
 * game, updates the player's stored balances, launches a burst of gem sprites toward origin and
 * logs the purchase. setOffer binds the pack and origin. validate() re-reads the pack's counters
 * whenever the bound Counter objects differ from the ones last seen.
 */
package app.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.catalog.GemPack;
import app.context.MainGame;
import app.core.Game;
import app.game.PlayerData;
import app.holder.MenuScreen;
import app.util.Counter;
import game.ui.ClickSoundListener;
import game.ui.PooledImage;
import game.ui.RewardAmountRow;

public class ShopGemItem extends Button {
	private GemPack offer;

	private MainGame game;
	private PlayerData inventory;

	private Counter gemCount;
	private Counter diamondCount;
	private RewardAmountRow gemLabel;
	private RewardAmountRow amountLabel;
	private Image background;

	/**
	 * This is the actor that the flying gem sprites head for; it is supplied through setOffer.
	 */
	private Actor origin;

	public PooledImage icon;

	public ShopGemItem() {
		super(((MainGame) Game.getInstance()).atlas, "shop/card-yellow");
		game = (MainGame) Game.getInstance();
		inventory = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

		gemCount = new Counter();
		diamondCount = new Counter();

		top();

		MainGame game = (MainGame) Game.getInstance();

		gemLabel = new RewardAmountRow("label/ext-stroke");
		gemLabel.gemLabel.setColor(Color.valueOf("f0e6ff"));
		add(gemLabel).height(66).fillX().expandX().getActor();

		background = new Image(game.atlas, "shop/card-inner");
		row();
		add(background).size(180,  204);

		// The icon is added outside the table cells so that layout() can centre it over the
		// background image by hand.
		addActor(icon = new PooledImage(game.atlas));

		amountLabel = new RewardAmountRow("label/title-stroke");
		amountLabel.setIconSize(48,  48);

		row();
		add(amountLabel).expand();

		addListener(new ClickSoundListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				buy();
			}
		});
	}

	private void buy() {
		if (offer == null) return;

		// A negative diamond price makes the card do nothing when clicked.
		if (offer.priceDiamond.get() < 0) {
			return;
		}

		// The player's data is changed only when trySpend, called with the diamond price and zero
		// gems, returns true. Otherwise the click has no further effect.
		if (game.trySpend(offer.priceDiamond.get(), 0, false)) {
			inventory.spend(offer.priceDiamond.get(), -offer.gem.get());

			if (offer.drop > 0) {
				for (int i = 0; i < offer.drop; i++) {
					final PooledImage copy = MenuScreen.instance.tabBar.gemBar.getIcon().obtainCopyAt(48, 48, icon);
					copy.setSize(48, 48);

					// Each sprite gets a random direction and a start offset of 50 to 100 pixels
					// along it. For example, an angle of 90 gives dx 0 and dy equal to that
					// distance.
					float angle = MathUtils.random(0, 360);
					final float dx = MathUtils.random(50, 100) * MathUtils.cosDeg(angle);
					final float dy = MathUtils.random(50, 100)* MathUtils.sinDeg(angle);

					// Launches are staggered by 0.05 seconds each, so with a drop of 5 the last
					// sprite starts 0.2 seconds after the first.
					addAction(Actions.delay(0.05f * i, Actions.run(new Runnable() {
						@Override
						public void run() {
							game.animateFlyTo(copy, null, origin, dx, dy, MathUtils.random(50, 100), 1, 0.5f, true, "sfx_ui_diamond_impact");
						}
					})));
				}
			}

			game.services.logEvent("buy_gem",
					"diamond", offer.priceDiamond,
					"gem", offer.gem);
		}
	}

	public void setOffer(GemPack offer, Actor origin) {
		this.origin = origin;

		this.offer = offer;

		// Cleared so the next validate() binds the pack's counters and refreshes the labels.
		gemCount = null;
		diamondCount = null;

		gemLabel.setAmounts(0, offer.gem.get());
		amountLabel.setAmounts(offer.priceDiamond.get(), 0);

		icon.setImageOrLoad(offer.internalDrawable, offer.urlDrawable);

		// The icon sits outside the table, so its size has to be set explicitly from its preferred
		// size.
		icon.setSize(icon.getPrefWidth(), icon.getPrefHeight());

		invalidate();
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

		// Centres the icon on the background. For example, a 180 wide background at x 20 and a 100
		// wide icon put the icon at x 60.
		icon.setPosition(
				background.getX() + (background.getWidth() - icon.getWidth()) / 2,
				background.getY() + (background.getHeight() - icon.getHeight()) / 2);
	}

	@Override
	public void validate() {
		// Refresh the labels when the offer's counters are no longer the tracked ones
		if (offer != null) {
			if (gemCount != offer.priceDiamond || diamondCount != offer.gem) {
				gemCount = offer.priceDiamond;
				diamondCount = offer.gem;

				gemLabel.setAmounts(0, diamondCount.get());
				amountLabel.setAmounts(offer.priceDiamond.get(), 0);
			}
		}
		super.validate();
	}
}
