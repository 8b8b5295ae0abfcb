/*
 * Builds the camp tab: a banner with a girl image and a speech label, a title, and a scrolling
 * grid of CampPot widgets, one for each pot the store screen reports. Each pot's cook and speed-up
 * buttons open a shared RecipeDialog or SpeedUpDialog on the store pot with the same index. A
 * reset_pots event from the player data resets the store pots to the configured count and rebuilds
 * the grid. Layout reads MenuScreen.instance, so the menu screen must exist before this tab is
 * laid out.
 */
package app.holder;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.event.EventBus;
import app.game.GameData;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import camp.CampPot;
import camp.RecipeDialog;
import camp.SpeedUpDialog;
import game.ui.ClampedScrollPane;
import game.ui.ClickSoundListener;
import game.ui.FillImage;
import game.ui.PooledActor;

public class CampTab extends AnchorWidgetGroup {
	public CampPot selectedPot = null;
	private Image topBanner;
	private Label talkingText;
	private Label titleLabel;
	private Table potTable;
	public ScrollPane potScroll;
	private Image girlImage;
	private PlayerData progress;
	public RecipeDialog cookDialog;
	private SpeedUpDialog speedUpDialog;
	/**
	 * Holds the most recently constructed tab.
	 */
	public static CampTab instance;

	public CampTab() {
		setName("menu/tab/camp");
		instance = this;
		topBanner = new FillImage(((MainGame) context).atlas.getRegion("camp-equip/top-camp"));
		addActor(topBanner);
		girlImage = new Image(((MainGame) context).atlas, "camp/girl");
		addActor(girlImage);
		talkingText = new LocalizedLabel("camp/talking-text", ((MainGame) context).atlas, "camp/talking");
		talkingText.setAlignment(9);
		talkingText.setSize(360, 178);
		talkingText.setWrap(true);
		addActor(talkingText);
		titleLabel = new LocalizedLabel("plain/CAMP", ((MainGame) context).atlas, "header");
		titleLabel.setAlignment(Align.center);
		potTable = new PooledActor();
		addActor(potScroll = new ClampedScrollPane(potTable, ((MainGame) context).atlas));
		addActor(titleLabel);
		progress = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
		// The store's pots are reset before rebuilding because rebuildPots reads the pot count
		// from the store screen.
		progress.subscribe("reset_pots", new EventBus.EventHandler() {

			@Override
			public void handle(EventBus bus, String event, Object arg, Object sender) {
				((MainGame) context).storeScreen.resetPots(GameData.getInstance().getPotCount());
				rebuildPots();
			}
		});
		rebuildPots();
	}

	private void startCooking(CampPot pot) {
		// Created on first use and then reused for every pot; populate refills it with the store
		// pot at the same index.
		if (cookDialog == null) {
			cookDialog = new RecipeDialog();
		}
		cookDialog.populate(((MainGame) context).storeScreen.getPot(pot.potIndex));
	}

	private void startSpeedUp(CampPot pot) {
		if (speedUpDialog == null) {
			speedUpDialog = new SpeedUpDialog();
		}
		speedUpDialog.showSpeedUp(((MainGame) context).storeScreen.getPot(pot.potIndex));
	}

	void rebuildPots() {
		final int count = ((MainGame) context).storeScreen.potCount;
		potTable.clearChildren();
		potTable.top();
		// Two pots per row: a new row starts after each odd index, so a count of 5 gives rows 0-1,
		// 2-3 and 4.
		for (int i = 0; i < count; i++) {
			final CampPot pot = new CampPot(i);
			// The first pot of the new grid becomes selectedPot; with zero pots, selectedPot keeps
			// its earlier value.
			if (i == 0) {
				selectedPot = pot;
			}
			pot.idlePanel.cookButton.setName("pot/cook/" + i);
			pot.idlePanel.cookButton.addListener(new ClickSoundListener() {
				@Override
				public void onClick(InputEvent event, float x, float y) {
					super.onClick(event, x, y);
					startCooking(pot);
				}
			});
			pot.firingPanel.speedUpButton.setName("pot/speed-up/" + i);
			pot.firingPanel.speedUpButton.addListener(new ClickSoundListener() {
				@Override
				public void onClick(InputEvent event, float x, float y) {
					super.onClick(event, x, y);
					// Listeners added to a scene2d button still fire while it is disabled, so this
					// check stops a disabled button from opening the dialog.
					if (!pot.firingPanel.speedUpButton.isDisabled()) {
						startSpeedUp(pot);
					}
				}
			});
			potTable.add(pot).spaceLeft(64);
			if ((i % 2) == 1) {
				potTable.row().spaceTop(20);
			}
		}
	}

	@Override
	public void layout() {
		super.layout();
		align(topBanner).setWidth(getWidth()).alignAbove(this).apply();
		align(girlImage).alignToRight(topBanner, -10).alignAbove(topBanner, -20).apply();
		align(titleLabel).alignBottomOf(topBanner).setWidth(getWidth()).apply();
		align(talkingText).alignToLeft(girlImage, 30).alignToTop(titleLabel, 30).apply();
		potTable.setWidth(getWidth());
		// The bottom padding is the menu tab bar's height plus 10, so the last row can scroll out
		// from under that bar.
		potTable.padTop(34).padBottom(MenuScreen.instance.tabSwitcher.getPrefHeight()+ 10);
		align(potScroll).setWidth(getWidth()).alignBottomOf(this).alignBelow(titleLabel, 24).apply();
	}
}
