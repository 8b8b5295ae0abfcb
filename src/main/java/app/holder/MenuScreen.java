/*
 * Hosts the main menu: a header bar, a tab bar, and a paged scroll pane holding five tab pages,
 * the fifth being the shop. Tapping a tab scrolls the pane, and each page change the pane reports
 * selects the matching tab and logs the page's name. The header's add buttons open the shop tab at
 * its diamond or gem section. On show the screen takes keyboard focus for the back key and may
 * mark and start one tutorial, preferring the camp tutorial over the equipment one.
 */
package app.holder;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.catalog.RecipeData;
import app.context.MainGame;
import app.daily.HeaderBar;
import app.daily.SettingsDialog;
import app.daily.TabBar;
import app.game.GameData;
import app.game.PlayerData;
import app.game.PlayerPrefs;
import gameconfig.RemoteSettings;
import app.scene.stack.AnchorWidgetGroup;
import app.scene.stack.ScreenLifecycle;
import app.shop.ShopPage;
import app.util.TimeUtils2;
import game.ui.ClickSoundListener;
import game.ui.OnIndexChangedListener;
import game.ui.PagedScrollPane;
import game.ui.Toast2;

public class MenuScreen extends AnchorWidgetGroup
		implements
			TabBar.TabListener,
			OnIndexChangedListener,
			ScreenLifecycle {
	public HeaderBar tabBar;
	public TabBar tabSwitcher;
	public PagedScrollPane tabScroll;
	/**
	 * Set to the last constructed menu; CampTab's layout reads the tab bar through it.
	 */
	public static MenuScreen instance;
	private Group[] tabPages;
	private SettingsDialog helpDialog;
	private PlayerData progress;
	private long lastBackPress = -1;
	private boolean exitArmed = true;

	public MenuScreen() {
		setName("screen/menu");
		instance = this;
		progress = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
		tabBar = new HeaderBar();
		tabSwitcher = new TabBar();
		tabSwitcher.setTabListener(this);
		(tabScroll = new PagedScrollPane()).setListener(this);
		tabScroll.setOverscroll(false, false);
		// The page order fixes the indices used elsewhere: 2 is the start page, and 4 is the
		// ShopPage that the add buttons cast openTab(4) to.
		tabPages = new Group[] { new InventoryMenuTab(), new EquipMenuTab(), new JourneyMenuTab(), new CampTab(),
				new ShopPage(tabBar.gemBar.getIcon(), tabBar.diamondBar.getIcon(), tabSwitcher.getTab(0).getIcon()) };
		for (int i = 0; i < tabPages.length; i++) {
			tabScroll.addWithSize(tabPages[i], true, true);
		}
		addActor(tabScroll);
		addActor(tabSwitcher);
		tabBar.diamondBar.addButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				((ShopPage) openTab(4)).scrollToDiamonds();
			}
		});
		tabBar.gemBar.addButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				((ShopPage) openTab(4)).scrollToGems();
			}
		});
		addActor(tabBar);
		// The screen is sized and the pane's content packed and validated before scrolling, so
		// page positions are known; updateVisualScroll then jumps to page 2 without animating.
		setSize(((MainGame) context).stage.getWidth(), ((MainGame) context).stage.getHeight());
		tabScroll.setWidth(getWidth());
		tabScroll.content.pack();
		tabScroll.validate();
		scrollToTab(2);
		tabScroll.updateVisualScroll();
		tabBar.settingButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				if (helpDialog == null) {
					helpDialog = new SettingsDialog();
				}
				helpDialog.show();
			}
		});
		addListener(new InputListener() {
			public boolean keyDown(InputEvent pEvent, int pKeycode) {
				// F1 is handled like BACK, and the event is still passed to super.
				if ((pKeycode == com.badlogic.gdx.Input.Keys.BACK) || (pKeycode == com.badlogic.gdx.Input.Keys.F1)) {
					handleBackPress();
				}
				// InputListener's keyDown returns false, so the key is not reported as handled.
				return super.keyDown(pEvent, pKeycode);
			}
		});
	}

	private void handleBackPress() {
		// A press within 5000 ms of the previous one exits; any other press shows the tap-quit
		// toast. The press time is stored in both cases, so two presses 3 s apart exit, while two
		// presses 6 s apart show the toast again.
		if (TimeUtils2.nowMillis() - lastBackPress < 5000) {
			if (exitArmed) {
				((MainGame) context).exit();
			} else {
				Toast2.showFormatted("message/tap-quit");
				exitArmed = true;
			}
		} else {
			exitArmed = true;
			Toast2.showFormatted("message/tap-quit");
		}
		lastBackPress = TimeUtils2.nowMillis();
	}

	public Group getPage(int index) {
		return tabPages[index];
	}

	public boolean hasPendingIntro() {
		if (((MainGame) context).remoteManager.privacyShowing) {
			return false;
		}
		// Applies only while the camp tutorial is undone. With no pots yet, pot 0's gem and
		// diamond prices must be affordable and are passed on to the recipe check; if a pot
		// exists, both values stay 0.
		if (!progress.campTutorial) {
			int coins = 0, diamonds = 0;
			if (progress.pots.size == 0) {
				coins = (GameData.getInstance().getPotGemPrice(0));
				diamonds = (GameData.getInstance().getPotDiamondPrice(0));
				if (!progress.canAfford(coins, diamonds)) {
					return false;
				}
			}
			return ((RecipeData) GameData.getInstance().getRecipes().get(0)).canCraft(progress, coins, diamonds);
		}
		return false;
	}

	public boolean canShowRewardHint() {
		if (((MainGame) context).remoteManager.privacyShowing) {
			return false;
		}
		PlayerData pd = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
		// True only when the equipment tutorial is undone, no slot is owned, at least one
		// equipment item exists and slot 0's prices are affordable.
		return !pd.equipTutorial && pd.slots.size == 0 && pd.equipments.size > 0
				&& pd.canAfford(GameData.getInstance().getSlotGemPrice(0), GameData.getInstance().getSlotDiamondPrice(0));
	}

	public void scrollToTab(int index) {
		tabScroll.scrollToIndex(index);
	}

	/**
	 * Scrolls to the page and selects the tab directly, then returns the page so callers can cast
	 * it, as the add buttons do with the shop.
	 */
	public Group openTab(int index) {
		scrollToTab(index);
		tabSwitcher.selectTab(index);
		return tabPages[index];
	}

	public void checkRewardPrompt() {
		RemoteSettings settings = ((MainGame) context).remoteConfig.get(RemoteSettings.class);
		PlayerPrefs prefs = ((MainGame) context).dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);
		// An interstitial shows only when the remote flag is on and launchCount has reached the
		// remote threshold.
		if (settings.showInterAfterSplash && prefs.launchCount >= settings.showInterAfterSplashLaunchCount) {
			((MainGame) context).adController.showInterstitial(null, true);
		}
	}

	@Override
	public void onIndexChanged(int index) {
		tabSwitcher.selectTab(index);
		((MainGame) context).services.logScreen(tabPages[index].getName());
	}

	@Override
	public void hide() {
	}

	@Override
	public void layout() {
		super.layout();
		// The pane runs from the top edge down to the bottom inset; the header and tab bars, added
		// after it, are drawn over it.
		align(tabSwitcher).alignBottomOf(this, ((MainGame) context).stage.bottomInset).setWidth(getWidth()).apply();
		align(tabBar).alignAbove(this, -10 - ((MainGame) context).stage.topInset).setWidth(getWidth()).apply();
		align(tabScroll).alignLeftEdge(this).alignToRight(this, 0).alignAbove(this).alignBottomOf(this, ((MainGame) context).stage.bottomInset).apply();
	}

	@Override
	public void onTabSelected(int index) {
		scrollToTab(index);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		((MainGame) context).stage.setKeyboardFocus(this);
		((MainGame) context).services.logScreen("menu/tab/" + TabBar.TAB_NAMES[tabScroll.getIndex()]);
		// The tutorial flag is set and saved before the tutorial starts, so the tutorial is not
		// offered again on a later show; each show starts at most one tutorial, checking the camp
		// one first.
		if (hasPendingIntro()) {
			progress.setCampTutorial(true);
			((MainGame) context).dataStore.save();
			TutorialOverlay.start(0);
		} else if (canShowRewardHint()) {
			progress.setEquipTutorial(true);
			((MainGame) context).dataStore.save();
			TutorialOverlay.start(9);
		}
		((MainGame) context).remoteManager.checkPromotionBanner();
	}
}
