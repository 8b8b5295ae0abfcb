/*
 * Builds the daily reward dialog as a grid of seven DayButton tiles plus a claim-x2 button on the
 * left. onShowReward rebuilds every tile from the server data and opens the dialog. onClaimResult
 * plays fly effects for the claimed day and rebuilds from remoteManager.dailyReward. The tile for
 * rewardIndex is claimable and counts down in its validate. When its time arrives it reveals
 * fareImage, which enables its click, and shows the x2 button. That button plays a rewarded ad
 * whose handler claims with true, while a tile click claims with false.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.diamond.remote.message.reward.SCClaimDailyReward;
import com.zalnerex.diamond.remote.message.reward.SCShowDailyReward;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.catalog.UserProfile;
import app.context.MainGame;
import app.core.Game;
import app.game.GameData;
import app.holder.MenuScreen;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import game.ui.AdRewardHandler;
import game.ui.PooledImage;
import game.ui.ClickSoundListener;
import game.ui.Dialog;
import game.ui.EnergyLabel;
import game.ui.LabelWithBadge;
import game.ui.LabeledIconWidget;
import game.ui.PooledActor;
import game.ui.ResourceList;
import game.ui.WrappedButton;

public class DailyRewardDialog extends Dialog {
	/**
	 * Each constructor call overwrites this, so getInstance returns the most recently built
	 * dialog, or null before any has been built.
	 */
	private static DailyRewardDialog instance;

	private Array dayButtons;

	private LabelWithBadge claimX2Content;

	private WrappedButton claimX2Button;

	private AdRewardHandler claimListener = new AdRewardHandler() {
		@Override
		public void onReward(float rewardCount) {
			((MainGame) context).remoteManager.claimDailyReward(true);
			((MainGame) context).services.logEvent("view_reward", "type", 4);
		}
	};


	public DailyRewardDialog() {
		super("dialog-daily", true, "daily");
		instance = this;

		dayButtons = new Array<>();

		// Tiles fill rows of three: a row break follows indices 2 and 5. The seventh tile (index
		// 6) spans all three columns at full width and a minimum height of 246.
		for (int i = 0; i < 7; i++) {
			final DayButton day = new DayButton();
			dayButtons.add(day);

			if (i == 6) {
				content.add(day).fillX().expandX().colspan(3).minHeight(246);
			} else {
				content.add(day).size(165, 246).spaceRight(16);
			}

			if (i % 3 == 2) {
				content.row().spaceTop(16);
			}

			day.addListener(new ClickSoundListener() {
				@Override
				public void onClick(InputEvent event, float x, float y) {
					super.onClick(event, x, y);

					// The click claims only when setup attached fareImage, which happens only for
					// the claimable tile, and validate has made it visible once the wait is over.
					// All other clicks only play the click sound.
					if (day.fareImage.getParent() != null && day.fareImage.isVisible()) {
						((MainGame) context).remoteManager.claimDailyReward(false);
					}
				}
			});
		}

		claimX2Content = new LabelWithBadge("plain/ClaimX2", "label/large-stroke", "common/ads");
		claimX2Content.setSpacing(10);
		claimX2Button = new WrappedButton(((MainGame) context).atlas, "button/large-green", claimX2Content);
		claimX2Button.padLeft(20).padRight(20);
		claimX2Button.setSize(claimX2Button.getPrefWidth(), claimX2Button.getPrefHeight());
		setLeftActor(claimX2Button);
	}

	private void showClaimButton() {
		claimX2Button.setVisible(true);
	}

	public static DailyRewardDialog getInstance() {
		return instance;
	}

	/**
	 * Hiding the x2 button here makes it depend on a claimable tile's validate showing it again.
	 * Each tile reads data.rewards[i], so rewards must hold at least as many entries as there are
	 * tiles.
	 */
	private void refreshDays(SCShowDailyReward data) {
		claimX2Button.setVisible(false);

		for (int i = 0; i < dayButtons.size; i++) {
			((DayButton) dayButtons.get(i)).setup(this, i, i == data.rewardIndex, data.waitTime, data.rewards[i], 3);
		}
	}

	@Override
	protected void onLeftActorClicked() {
		((MainGame) context).adController.showRewarded(claimListener);
	}

	public void onClaimResult(SCClaimDailyReward data) {
		if (data.status == 0) {
			// The claimed tile is nextReward - 1, wrapping below zero to the last tile. For
			// example, nextReward 3 plays effects on tile 2, and nextReward 0 plays them on tile
			// 6. An index at or beyond the tile count plays nothing.
			int i = data.nextReward - 1;
			if (i < 0) {
				i = dayButtons.size - 1;
			}

			if (i >= dayButtons.size) {
				i = dayButtons.size;
			}

			if (i >= 0 && i < dayButtons.size) {
				((DayButton) dayButtons.get(i)).playClaimEffects();
			}
		}

		// The tiles are rebuilt from the stored remote state whatever the status was.
		refreshDays(((MainGame) context).remoteManager.dailyReward);
	}

	public void onShowReward(SCShowDailyReward data) {
		refreshDays(data);

		super.showWithTitle("title/daily");
	}

	public static class DayButton extends Button {
		private DailyRewardDialog dialog;
		private boolean claimable;
		private Array rewardItems = new Array<>();
		private LocalizedLabel dayLabel;
		private Image fareImage;
		private long nextClaimTime;

		private MainGame game = (MainGame) Game.getInstance();


		public DayButton() {
			super(((MainGame) Game.getInstance()).atlas, "button/daily");

			dayLabel = new LocalizedLabel("format/daily", game.atlas, "daily/title1");
			dayLabel.setAlignment(Align.center);

			fareImage = new Image(game.atlas, "daily/fare");
			fareImage.setOrigin(Align.center);
			fareImage.setTouchable(Touchable.disabled);
			// The fare image spins 360 degrees every 20 seconds for as long as it exists.
			fareImage.addAction(Actions.forever(Actions.rotateBy(360, 20)));

			top().padBottom(20);
		}

		public void playClaimEffects() {
			for (Object obj : rewardItems) {
				RewardItem item = (RewardItem) obj;

				// Each reward flies a copy of its icon, so the pooled original stays in the tile.
				// Highlighted rewards fly toward the first tab's icon, and the others get a null
				// target. The cast requires the widget's icon to be a PooledImage.
				game.animateFly(((PooledImage) item.icon.getIcon()).obtainCopy(),
						item.highlighted ? MenuScreen.instance.tabSwitcher.getTab(0).getIcon() : null, "sfx_alert_news");
			}
		}

		/**
		 * setup can be called again on the same tile. It clears the children and rewardItems and
		 * rebuilds the table: the day label spans colspan columns, followed by one row of
		 * RewardItem cells per colspan rewards.
		 */
		public void setup(DailyRewardDialog dialog, int i, boolean claimable, long nextClaimTime, int[] rewards, int colspan) {
			clearChildren();

			this.dialog = dialog;
			this.nextClaimTime = nextClaimTime;

			rewardItems.clear();

			this.claimable = claimable;

			add(dayLabel).colspan(colspan).fillX().expandX().padLeft(10).padRight(10).padTop(10);
			dayLabel.setKey("format/daily");
			if (claimable) {
				setDisabled(false);
				dayLabel.setStyleName("daily/title2");
				// fareImage is added with addActor, not as a table cell, so layout has to centre
				// it by hand. It stays hidden until validate sees the claim time. toFront draws
				// this tile above its neighbours.
				addActor(fareImage);
				fareImage.setVisible(false);
				toFront();
			} else {
				setDisabled(true);
				dayLabel.setStyleName("daily/title1");
			}
			dayLabel.setFormatArgs(TextUtils2.formatCount(i + 1));

			row().spaceTop(20);

			// rewards are stored as (type, id, amount) triples
			for (int j = 0; j < rewards.length; j += 3) {
				int type = rewards[j];
				int id = rewards[j + 1];
				int amount = rewards[j + 2];

				RewardItem item = game.pools.obtain(RewardItem.class);
				item.setReward(type, id, amount);
				add(item).expandX();

				// With colspan 3, a new row starts after every third item; for example, j = 6 is
				// item 2, and 2 % 3 == 2.
				if (((j / 3) % 3) == (colspan - 1)) {
					row().spaceTop(20);
				}

				rewardItems.add(item);
			}
		}

		@Override
		public void layout() {
			super.layout();

			fareImage.setPosition((getWidth() - fareImage.getWidth()) / 2, (getHeight() - fareImage.getHeight()) / 2);
		}

		@Override
		public void validate() {
			// Only the claimable tile counts down. Once the time is reached, the label switches to
			// the "plain/Claim" key and the tile asks the dialog to show the x2 button on every
			// later pass.
			if (claimable) {
				long now = TimeUtils2.nowMillis();
				if (now >= nextClaimTime) {
					dayLabel.setKey("plain/Claim");
					fareImage.setVisible(true);

					if (dialog != null) {
						dialog.showClaimButton();
					}
				} else {
					dayLabel.setText(TextUtils2.formatTime((int) ((nextClaimTime - now) / 1000)));
				}
			}

			super.validate();
		}
	}

	public static class RewardItem extends PooledActor {
		private LabeledIconWidget icon = new LabeledIconWidget(((MainGame) context).atlas);
		private EnergyLabel amountIcon;
		private Label countLabel;
		private ResourceList diamondIcon;
		private boolean highlighted;


		public RewardItem() {
			icon.setIconSize(100, 100);
			icon.setLayoutMode(5);

			amountIcon = new EnergyLabel();
			countLabel = new Label("", ((MainGame) context).atlas, "label/medium-stroke");
			diamondIcon = new ResourceList();
		}

		/**
		 * Each call rebuilds the item as the icon row plus one type-specific row. An unmatched
		 * type adds only the icon. highlighted is set only by the matched branches, so an
		 * unmatched type, or a type 3 whose material lookup returns null, keeps the value from the
		 * pooled item's earlier use.
		 */
		public void setReward(int type, int id, int amount) {
			clearChildren();

			add(icon).expandX();
			row();

			switch (type) {
				case 1: {
					highlighted = true;
					add(diamondIcon).spaceTop(6);

					EquipmentData item = GameData.getInstance().getEquipment(id);
					if (item != null) {
						icon.setIcon(item.internalDrawable, item.urlDrawable);
						diamondIcon.setValues(item.capacity.get(), item.regen.get());

						if (amount > 1) {
							icon.setText("x" + amount);
						} else {
							icon.setText("");
						}

					}
				}
				break;

				case 2: {
					highlighted = true;
					add(amountIcon).spaceTop(6);

					ConsumableData item = GameData.getInstance().getConsumable(id);
					if (item != null) {
						icon.setIcon(item.internalDrawable, item.urlDrawable);

						if (amount > 1) {
							icon.setText("x" + amount);
						} else {
							icon.setText("");
						}

						amountIcon.setAmount(item.energy.get());
					}
				}
				break;

				case 3: {
					add(countLabel).spaceTop(6);

					MaterialData item = GameData.getInstance().getMaterial(id);
					if (item != null) {
						// Materials are highlighted except for id -3, and that flag decides the
						// fly target in playClaimEffects.
						highlighted = id != -3;

						icon.setIcon(item.internalDrawable, item.urlDrawable);
						countLabel.setText(TextUtils2.formatCount(amount));

						icon.setText("");
					}
				}
				break;

				case 4: {
					highlighted = true;
					add(diamondIcon).spaceTop(6);

					UserProfile item = GameData.getInstance().getCharacter(id);
					if (item != null) {
						icon.setIcon(item.internalDrawable, item.urlDrawable);
						diamondIcon.setValues(item.capacity.get(), item.regen.get());
						icon.setText("");
					}
				}
				break;
			}
		}
	}


}
