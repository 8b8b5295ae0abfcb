/*
 * Shows one promotion package as a clickable card with a title, a middle table of contents and a
 * price cell. setPackage fills these from a PromotionPackage and picks one of two layouts: a VIP
 * layout (header image, benefits list, renew and sale labels, info button, formatted VIP price) or
 * an item layout built from pooled ShopItemViews. Clicking the card starts a purchase through the
 * game's tutorial handler, and a success response makes PurchaseCallback fly the bought items'
 * icons. validate fills in store pricing for VIP packages, and remove returns the card to the pool
 * it came from.
 */
package shop.banner;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zalnerex.diamond.remote.data.PromotionPackage;
import com.zalnerex.diamond.remote.message.shop.SCIAP;

import app.context.MainGame;
import app.daily.DailyRewardDialog2;
import app.holder.MenuScreen;
import app.pool.Poolable;
import app.ui.LocalizedLabel;

import game.ui.AutoScaleLabel;
import game.ui.ClickSoundListener;
import game.ui.DualLabelTable;
import game.ui.PooledActor;
import game.ui.PooledImage;

import app.core.Game;
import purchase.PurchaseHandler;
import dialog.Dialogs;

public class PromotionCard extends Button implements Poolable {
	/**
	 * priceCell switches between priceLabel and vipPriceLabel by package type; saleCell is only
	 * assigned once a VIP package has been laid out.
	 */
	private Cell priceCell, saleCell;
	/**
	 * Store information for the current package; setPackage resets it to null so validate fetches
	 * it again.
	 */
	private Information information;
	private PromotionPackage promotion;
	private DailyRewardDialog2 dailyRewardsDialog;
	private DualLabelTable priceLabel;
	private PooledActor itemsTable;
	private Label titleLabel;
	private ShopTitle headerView;
	private BenefitsList benefitsList;
	/**
	 * Views of the current non-VIP items in display order, kept for playRewardSounds.
	 */
	private Array<ShopItemView>itemViews = new Array<ShopItemView>();
	/**
	 * Pool recorded by onObtained; cleared once the card is freed so a second remove does not free
	 * it again.
	 */
	private Pool pool;
	private Button infoButton;
	private MainGame game;
	private LocalizedLabel vipPriceLabel;
	private AutoScaleLabel renewLabel, saleLabel;
	/**
	 * The VIP-only widgets are created once here and reattached on each VIP setPackage instead of
	 * being rebuilt.
	 */
	public PromotionCard () {
		game = (MainGame) Game.getInstance();
		vipPriceLabel = new LocalizedLabel("vip/price", game.atlas, "label/title-stroke");

		vipPriceLabel.setAlignment(Align.center);
		renewLabel = new AutoScaleLabel("vip/renew", game.atlas, "label/medium-stroke");
		renewLabel.setMinScale(0.6f);
		saleLabel =  new AutoScaleLabel("vip/sale", game.atlas, "label/medium-stroke");

		saleLabel.setAlignment(Align.center);
		renewLabel.setAlignment(Align.center);

		infoButton = new Button(game.atlas, "shop/info");
		headerView = new ShopTitle();
		headerView.title.setSize(160, 160);
		headerView.setTitle("vip/boy");

		benefitsList = new BenefitsList();

		setSkin(game.atlas);
		// Default yellow background; setPackage may replace it with the package's own style.
		setStyle(game.atlas.optional("promotion/yellow", ButtonStyle.class));

		titleLabel = add("", "label/ext-stroke")
			.padTop(10).padBottom(10).getActor();
		titleLabel.setAlignment(Align.center);

		row();
		itemsTable = new PooledActor();
		add(itemsTable).expandY().fillX().expandX();

		row();

		priceLabel = new DualLabelTable(game.atlas, "label/title-stroke", "label/large-stroke");
		priceLabel.padLeft(20).padRight(20);

		// minWidth keeps the price area at least 320 wide, whichever label the cell holds.
		priceCell = add(priceLabel).minWidth(320);

		addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				// A disabled card still plays the click sound but does not purchase.
				if (!isDisabled()) {					
					purchase();						
				}
			}
		});

		infoButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);

				// Shows a message dialog and fills its text with a store name chosen by platform
				// type: iOS gets one name, every other platform gets the other.
				Dialogs.show(
					"title/message",
					"vip/explain",
					"plain/OK",
					null).getActor().setFormatArgs(
												Gdx.app.getType() == Application.ApplicationType.iOS
													? "Apple Store"
													: "Google Play");
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stops the touch from bubbling to the card, so pressing info does not also start
				// the card's purchase.
				event.setBubbles(false);
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		benefitsList.infoButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);

				// Only VIP packages with daily rewards open the dialog; it is created on first use
				// and reused afterwards.
				if (promotion != null && promotion.vip && promotion.vipDailyRewards != null) {
					if (dailyRewardsDialog == null)
						dailyRewardsDialog = new DailyRewardDialog2();

					dailyRewardsDialog.show(promotion.vipDailyRewards);
				}

			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.setBubbles(false);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	public void purchase() {
		// The local copy fixes which package this purchase uses, even if setPackage runs later.
		final PromotionPackage pkg = promotion;
		if (pkg != null) {
			// The purchase uses the package identifier, while the callback is given the product
			// id.
			game.tutorialHandler.purchase(pkg.identifier, new PurchaseCallback(pkg.productId, this));
		}
	}

	/**
	 * Flies a copy of each item icon with an alert sound. Highlighted items fly toward the first
	 * tab's icon and the rest get a null target; VIP packages have no item views and skip this.
	 */
	public void playRewardSounds() {
		if (!promotion.vip) {
			for (ShopItemView itemView : itemViews) {
				game.animateFly(((PooledImage) itemView.itemImage.getIcon()).obtainCopy(),
					itemView.highlighted
						? MenuScreen.instance.tabSwitcher.getTab(0).getIcon()
						: null, "sfx_alert_news");
			}
		}
	}

	public void setPackage(PromotionPackage pkg) {
		promotion = pkg;
		// Clearing information makes the next validate query the store for the new package.
		information = null;

		if (pkg.nameColor != null) {
			titleLabel.setColor(Color.valueOf(pkg.nameColor));
		}

		titleLabel.setText(pkg.name);

		if (pkg.background != null) {
			// An unknown background name falls back to the yellow style instead of leaving the
			// card with a null style.
			ButtonStyle style =  game.atlas.optional(pkg.background, ButtonStyle.class);
			if (style == null) {
				style = game.atlas.optional("promotion/yellow", ButtonStyle.class);
			}
			setStyle(style);
		}

		itemsTable.clearChildren();
		itemViews.clear();
		
		if (pkg.priceColor != null) {
			priceLabel.tintLabels(Color.valueOf(pkg.priceColor));
		}
		
		// For VIP packages the discount argument is fixed at 1.
		priceLabel.setLabels(pkg.identifier, pkg.vip ? 1 : pkg.discount, pkg.priceText);

		if (pkg.vip) {
			// VIP layout: header and benefits side by side, then the renew label, the sale cell
			// and the info button, each spanning both columns.
			itemsTable.add(headerView)
					.padLeft(20).size(120, 120);
			itemsTable.add(benefitsList).fillX().expandX()
					.spaceLeft(20);

			itemsTable.row().spaceTop(10);

			itemsTable.add(renewLabel).colspan(2).fillX().expandX().padLeft(10).padRight(10);

			itemsTable.row();
			// Empty cell saved in saleCell; validate later puts the sale label in it or leaves it
			// empty.
			saleCell = itemsTable.add().colspan(2).fillX().expandX().padLeft(10).padRight(10);

			itemsTable.row();
			itemsTable.add(infoButton).size(36, 36).colspan(2);


			priceCell.setActor(vipPriceLabel);
			// The package's price text is shown until validate replaces it with the store's local
			// price.
			vipPriceLabel.setFormatArgs(promotion.priceText);

		} else {
			priceCell.setActor(priceLabel);
		
			// items are stored as (type, id, count) triples
			int[] items = pkg.items;
			// Example: items {3,7,500, 1,2,1} gives two views, material 7 with count 500 and
			// equipment 2, with a "+" between them; the test i < length-3 puts a plus after every
			// triple except the last.
			for (int i = 0; i < items.length; i += 3) {
				int type = items[i];
				int id = items[i + 1];
				int count = items[i + 2];
	
				// Views come from the shared pools and stay in itemsTable until the next
				// setPackage clears it.
				ShopItemView itemView = game.pools.obtain(ShopItemView.class);			
				itemView.setItem(type, id, count);
				itemView.setBackground("common/frame");
				itemView.pad(10);
				itemsTable.add(itemView).expandX().expandY().fillY();
	
				if (i < items.length - 3) {
					itemsTable.add("+", "label/title-stroke");
				}
				
				itemViews.add(itemView);
			}
		}
	}

	/**
	 * Frees the card to its pool only when it was really detached from a parent and was obtained
	 * from a pool.
	 */
	@Override
	public boolean remove() {
		boolean result = super.remove();

		if (result && pool != null) {
			pool.free(this);
			pool = null;
		}

		return result;
	}

	@Override
	public void onObtained(Pool pool) {
		this.pool = pool;
	}

	@Override
	public void validate() {

		// Store information is fetched at most once per package; while it is null the lookup repeats
		// on every validate. Once set, it is not fetched again even if it has no local price.
		if (information == null && promotion != null && promotion.vip) {
			information = game.tutorialHandler.getInformation(promotion.identifier);

			if (information != null && information.getLocalPricing() != null) {
				vipPriceLabel.setFormatArgs(information.getLocalPricing());

				// On Android, a local description that differs from the local price is shown as
				// the sale label; otherwise, and on every other platform, the sale cell is
				// emptied.
				if (Gdx.app.getType() == Application.ApplicationType.Android
					&& !information.getLocalPricing().equals(information.getLocalDescription())) {

					saleLabel.setFormatArgs(information.getLocalDescription());

					saleCell.setActor(saleLabel);
				} else {
					saleCell.setActor(null);
				}
			}
		}

		// Content changes come before super.validate so this layout pass already sees the new
		// text.
		super.validate();
	}

	/**
	 * Purchase handler bound to one card; after the base handling, status 0 starts the icon
	 * animation on that card.
	 */
	public static class PurchaseCallback extends PurchaseHandler {
		private final PromotionCard card;

		public PurchaseCallback(String itemId, PromotionCard card) {
			super(itemId);
			this.card = card;
		}

		@Override
		public void onResponse(SCIAP message) {
			super.onResponse(message);

			if (message.status == 0) {
				card.playRewardSounds();
			}
		}
	}
}
