/*
 * Builds the journey tab of the main menu: a background picked from the player's last played
 * chapter, play, all-maps and stat buttons, an info frame with energy and VIP panels, and two side
 * columns of optional widgets. The constructor creates each widget before the methods that fill
 * the columns run. Click listeners route to other screens, to dialogs or to a remote sync. Remote
 * state decides which widgets appear: daily reward and promotion data feed the left column and URL
 * button data feeds the right one. validate re-checks the saved chapter and the remote visibility
 * flag before each layout pass.
 */
package app.holder;

import app.daily.AdRewardWidget;
import app.daily.DailyGiftButton;
import app.daily.DailyQuestWidget;
import app.daily.DailyRewardDialog;
import app.daily.EditorTimerButton;
import app.daily.PromotionBanner2;
import app.daily.PromotionDialog;
import app.daily.UrlButton;
import app.daily2.DailyScreen;
import app.daily2.LeaderboardScreen;
import app.daily2.LevelSelectScreen;
import app.daily2.UserLevelsScreen;
import app.context.MainGame;
import app.game.MapSaveData;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedTextButton;
import game.ui.ClickSoundListener;
import game.ui.FillImage;
import game.ui.JourneyEnergyBar;
import game.ui.PooledActor;
import gameconfig.RemoteSettings;
import ui.journey.JourneyEnergyPerHourLabel;
import ui.journey.JourneyFullTimeLabel;
import ui.journey.JourneyVipPanel;
import ui.journey.LeaderRankPanel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.diamond.remote.data.LevelInfo;
import com.zalnerex.diamond.remote.data.UrlButtonData;
import com.zalnerex.diamond.remote.message.reward.SCShowPromotion;
import com.zalnerex.diamond.remote.message.social.SCShowUrlButton;

public class JourneyMenuTab extends AnchorWidgetGroup {
	/**
	 * Set by the constructor, so it refers to the most recently built tab.
	 */
	public static JourneyMenuTab instance;

	private RemoteSettings user;
	/**
	 * Copy of user.freeVisible taken at construction; validate compares it with the live flag to
	 * detect a change and rebuild the left column.
	 */
	private boolean statVisible;
	private PlayerData journey;

	private Array<TextureRegion> regions;
	private FillImage background;
	private LocalizedTextButton playButton;
	private Button mapsButton;
	private Button statButton;
	private Table menuTable;
	/**
	 * Public so the tutorial overlay can spotlight this energy bar.
	 */
	public JourneyEnergyBar heroPanel;
	private VerticalGroup rightColumn;
	private VerticalGroup leftColumn;
	private LeaderRankPanel menuButton;
	private DailyQuestWidget mapsList;
	private EditorTimerButton shopButton;
	private AdRewardWidget progressButton;
	private DailyGiftButton dailyRewardButton;
	private PromotionBanner2 promotionButton;
	/**
	 * Chapter index whose background is currently shown; validate compares it with
	 * journey.lastPlayChapter to decide whether to swap the region.
	 */
	private int levelIndex;
	/**
	 * Both dialogs are created on first open and reused afterwards.
	 */
	private PromotionDialog promotionWindow;
	private DailyRewardDialog dailyRewardWindow;

	public JourneyMenuTab () {
		instance = this;
		user = ((MainGame)context).remoteConfig.get(RemoteSettings.class);
		statVisible = user.freeVisible;

		journey = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

		setName("menu/tab/journey");

		// Every region named journey/bg is a candidate background; at least one must exist because
		// the first one is used right away.
		regions = ((MainGame)context).atlas.getRegions("journey/bg");

		background = new FillImage(regions.get(0));
		addActor(background);
		background.setFillParent(true);

		// Must come after background is created, since it replaces that image's region.
		updateBackground();

		playButton = new LocalizedTextButton("plain/Play", ((MainGame)context).atlas, "journey/play");
		addActor(playButton);

		mapsButton = new TextButton("All Maps", ((MainGame)context).atlas, "text-button/medium-green");
		mapsButton.padLeft(20).padRight(20).pack();
		mapsButton.setName("journey/map");
		addActor(mapsButton);

		statButton = new TextButton("Stat", ((MainGame)context).atlas, "text-button/medium-green");
		statButton.padLeft(20).padRight(20).pack();
		statButton.setName("journey/stat");
		addActor(statButton);

		mapsButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				((MainGame)context).screens.show(LevelSelectScreen.class);
			}
		});

		statButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				((MainGame)context).remoteManager.requestSync(1);
			}
		});

		playButton.setName("journey/play");
		playButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				((MainGame)context).screens.show(ChapterScreen.class);
			}
		});

		heroPanel = new JourneyEnergyBar();

		Actor stats = new JourneyEnergyPerHourLabel();
		Actor gemCount = new JourneyFullTimeLabel();

		menuTable = new PooledActor().pad(10);
		menuTable.setBackground("journey/frame");
		Actor vip = new JourneyVipPanel();
		menuTable.add(vip);
		vip.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				MenuScreen.instance.openTab(1);
			}
		});

		Table infoTable = new PooledActor().top();
		infoTable.defaults().left();
		infoTable.add(heroPanel).fillX().expandX();
		infoTable.row().spaceTop(5);
		infoTable.add(stats);
		infoTable.row().spaceTop(5);
		infoTable.add(gemCount).left();

		// The info column takes the remaining width beside the VIP panel.
		menuTable.add(infoTable).spaceLeft(20).fillX().expandX();

		addActor(menuTable);
		// Sized to its preferred size now; layout later stretches it between the side margins.
		menuTable.setSize(menuTable.getPrefWidth(), menuTable.getPrefHeight());

		rightColumn = new VerticalGroup();
		rightColumn.columnRight().right().space(20);
		addActor(rightColumn);

		leftColumn = new VerticalGroup();
		leftColumn.columnLeft().left().space(50);
		addActor(leftColumn);

		// The columns pass touches only to their children, so empty space between buttons lets
		// clicks reach the actors below.
		leftColumn.setTouchable(Touchable.childrenOnly);
		rightColumn.setTouchable(Touchable.childrenOnly);

		menuButton = new LeaderRankPanel();
		mapsList = new DailyQuestWidget();
		shopButton = new EditorTimerButton();
		// menuButton, mapsList and shopButton must exist before this call because it adds them to
		// the right column.
		showUrlButtons(((MainGame)context).remoteManager.showUrlButton);

		progressButton = new AdRewardWidget();
		dailyRewardButton = new DailyGiftButton();
		promotionButton = new PromotionBanner2();

		// Runs after the three left-column widgets are built; which of them are added depends on
		// remote state at this moment.
		updateLeftColumn();

		menuButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				openMainMenu();
			}
		});

		dailyRewardButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				openDailyReward();
			}
		});

		MapSaveData mapData = ((MainGame)context).dataStore.get("maps", MapSaveData.class);
		// Seeds the daily quest widget with the daily levels saved under maps.
		showMaps(mapData.dailyLevels);

		mapsList.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				((MainGame)context).screens.show(DailyScreen.class);
			}
		});

		shopButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				((MainGame)context).screens.show(UserLevelsScreen.class);
			}
		});

		// Called after promotionButton exists; if the pending promotion has show equal to 2, this
		// opens the dialog during construction.
		showPromotion(((MainGame)context).remoteManager.promotionPack);

		promotionButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				openPromotion();
			}
		});
	}

	/**
	 * Rebuilds the left column from scratch in the fixed order daily reward, progress, promotion,
	 * so repeated calls never duplicate an actor. Each widget is added only while its condition
	 * holds: a pending daily reward, the stat flag, or a pending promotion pack.
	 */
	private void updateLeftColumn () {
		leftColumn.clearChildren();
		if (((MainGame)context).remoteManager.dailyReward != null) {
			leftColumn.addActor(dailyRewardButton);
		}
		if (statVisible) {
			leftColumn.addActor(progressButton);
		}
		if (((MainGame)context).remoteManager.promotionPack != null) {
			leftColumn.addActor(promotionButton);
		}
		leftColumn.pack();
	}

	private void openDailyReward () {
		// Returns when no daily reward is pending, so clicking the button after the reward is gone
		// opens nothing.
		if (((MainGame)context).remoteManager.dailyReward == null) return;
		if (dailyRewardWindow == null) {
			dailyRewardWindow = new DailyRewardDialog();
		}
		dailyRewardWindow.onShowReward(((MainGame)context).remoteManager.dailyReward);
	}

	/**
	 * Picks a background region by wrapping the chapter index over the region count, with negative
	 * chapters treated as 0. For example, chapter 7 with 3 regions gives 7 % 3 = 1, the second
	 * region, and chapter 2 gives the third.
	 */
	private void updateBackground () {
		levelIndex = journey.lastPlayChapter;
		if (levelIndex < 0) levelIndex = 0;
		int index = MathUtils.clamp(levelIndex % regions.size, 0, regions.size - 1);
		background.setSourceRegion(regions.get(index));
	}

	public void refresh () {
		updateLeftColumn();
	}

	public void showMaps (LevelInfo[] levels) {
		mapsList.setLevels(levels);
	}

	@Override
	public void layout () {
		super.layout();

		// The play button is placed 100 above the tab switcher, with the maps and stat buttons 20
		// apart above it. MenuScreen.instance must already be set.
		playButton.setSize(304, 150);
		align(playButton).alignCenterX(this).alignToTop(MenuScreen.instance.tabSwitcher, 100).apply();
		align(mapsButton).alignCenterX(this).alignToTop(playButton, 20).apply();
		align(statButton).alignCenterX(this).alignToTop(mapsButton, 20).apply();

		// The info frame hangs just under the tab bar and spans the tab width with a 25 margin on
		// each side.
		align(menuTable).alignBelow(MenuScreen.instance.tabBar, -10).alignLeftEdge(this, 25).alignToRight(this, -25).apply();

		// Both columns start 20 under the info frame; the left one is flush with the frame's left
		// edge and the right one sits 25 from the right edge.
		align(leftColumn).alignLeftEdge(menuTable).alignBelow(menuTable, -20).apply();
		align(rightColumn).alignToRight(this, -25).alignBelow(menuTable, -20).apply();
	}

	public void openMainMenu () {
		((MainGame)context).screens.show(LeaderboardScreen.class);
	}

	public void openPromotion () {
		if (((MainGame)context).remoteManager.promotionPack == null) return;
		if (promotionWindow == null) {
			promotionWindow = new PromotionDialog();
		}
		promotionWindow.show(((MainGame)context).remoteManager.promotionPack);
	}

	/**
	 * Stores a non-null promotion in the banner, then rebuilds the left column. That rebuild reads
	 * remoteManager.promotionPack rather than the argument to decide whether the banner shows.
	 */
	public void showPromotion (SCShowPromotion promotion) {
		if (promotion != null) {
			promotionButton.setPromotion(promotion);

			// A show value of 2 opens the dialog at once as well as showing the banner.
			if (promotion.show == 2) {
				openPromotion();
			}
		}
		updateLeftColumn();
	}

	/**
	 * Rebuilds the right column with the leaderboard button first, then one pooled UrlButton per
	 * entry, then the editor timer and daily quest buttons. A null message or button list leaves
	 * only the three fixed buttons.
	 */
	public void showUrlButtons (SCShowUrlButton showUrlButton) {
		rightColumn.clearChildren();
		rightColumn.addActor(menuButton);

		if (showUrlButton != null && showUrlButton.buttons != null) {
			for (UrlButtonData data : showUrlButton.buttons) {
				UrlButton button = ((MainGame)context).pools.obtain(UrlButton.class);
				button.setData(data);
				rightColumn.addActor(button);
			}
		}
		rightColumn.addActor(shopButton);
		rightColumn.addActor(mapsList);

		rightColumn.pack();
	}

	@Override
	public void validate () {
		if (levelIndex != journey.lastPlayChapter) {
			updateBackground();
		}

		if (statVisible != user.freeVisible) {
			statVisible = user.freeVisible;
			updateLeftColumn();
			// Only the change to visible asks for another layout, so the column's new size gets
			// positioned again.
			if (statVisible) {
				invalidate();
			}
			progressButton.setVisible(statVisible);
		}

		super.validate();
	}
}
