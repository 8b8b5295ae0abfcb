/*
 * Shows the daily quest levels stored in MapSaveData.dailyLevels as pages of up to nine cards,
 * three per row, inside a vertical PagedScrollPane with a page indicator row and previous and next
 * buttons. validate() rebuilds the pages whenever the stored array is replaced. Each
 * DailyLevelCard picks one of four states from the level's file entry, its minimum version and its
 * download status, and polls every 10 seconds until the file is downloaded. A playable card opens
 * LevelLoadScreen. Tapping a card's avatar reaches the screen through the static instance, which
 * opens DailyRankDialog; that dialog requests the top users and fills LeaderRows when
 * onTopDailyUsers receives a matching answer.
 */
package app.daily2;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.zalnerex.diamond.remote.data.FileInfo;
import com.zalnerex.diamond.remote.data.LevelInfo;
import com.zalnerex.diamond.remote.data.Sticker;
import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.message.daily.SCTopDailyUsers;

import app.context.MainGame;
import app.game.MapSaveData;
import app.game.PlayProgress;
import app.game.PlayerData;
import app.game.UserData;
import app.holder.MenuScreen;
import app.pool.Poolable;
import app.scene.stack.AnchorWidgetGroup;
import app.scene.stack.ScreenLifecycle;
import app.util.GameResetHook;
import app.event.EventBus;
import game.ui.ChapterProgressLabel;
import game.ui.CenterOffsetValue;
import game.ui.ClickSoundListener;
import game.ui.Dialog;
import game.ui.LabelWithImage;
import game.ui.OnIndexChangedListener;
import game.ui.PagedScrollPane;
import game.ui.PooledActor;
import game.ui.PooledImage;
import game.ui.ShrinkLabel;
import game.ui.ToggleButtonRow;
import app.core.Game;
import level.select.ChapterHeader;
import hud.FlagLoader;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;

public class DailyScreen extends AnchorWidgetGroup implements OnIndexChangedListener, ScreenLifecycle {
	private MainGame app = (MainGame) Game.getInstance();
	/**
	 * Set by the constructor, so it points at the most recently built screen; cards use it to open
	 * the rankings.
	 */
	public static DailyScreen instance;

	private Image background;
	private PagedScrollPane chapterPager;
	private Button backButton;

	/**
	 * Both the screen and each DailyLevelGrid read the same "maps" entry from dataStore.
	 */
	private MapSaveData mapData;
	/**
	 * Kept as the array reference last shown, so validate() can detect replacement by identity.
	 */
	private LevelInfo[] levels;
	private Group levelGroup;
	private ToggleButtonRow levelGrid;
	private Button prevButton, nextButton;
	private ChapterHeader titlePanel;
	private DailyRankDialog rankDialog;

	public DailyScreen() {
		instance = this;
		background = new Image(app.atlas.get("chapter/bg", TextureRegion.class));
		addActor(background);
		chapterPager = new PagedScrollPane(true);

		chapterPager.content.padTop(20);
		addActor(chapterPager);

		backButton = new Button(app.atlas, "button/back");
		addActor(backButton);
		backButton.addListener(new ClickSoundListener() {
			@Override public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				app.screens.show(MenuScreen.class);
			}
		});
		backButton.setName("daily/back");

		mapData = app.dataStore.get("maps", MapSaveData.class);
		levels = mapData.dailyLevels;

		levelGroup = new Group();
		levelGrid = new ToggleButtonRow(app.atlas, "chapter/page");
		chapterPager.setListener(this);
		prevButton = new Button(app.atlas, "daily/prev");
		nextButton = new Button(app.atlas, "daily/next");

		levelGroup.addActor(levelGrid);
		levelGroup.addActor(prevButton);
		levelGroup.addActor(nextButton);

		chapterPager.setListener(this);

		prevButton.setName("chapter/btn-prev");
		prevButton.addListener(new ClickSoundListener() {
			@Override public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				// Buttons are hidden at the ends by onIndexChanged, so these steps stay inside the
				// page range in normal use.
				chapterPager.scrollToIndex(chapterPager.getIndex() - 1);
			}
		});
		nextButton.setName("chapter/btn-next");
		nextButton.addListener(new ClickSoundListener() {
			@Override public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				chapterPager.scrollToIndex(chapterPager.getIndex() + 1);
			}
		});
		PlayerData pd = app.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
		// After a chapter reset, returns to the first page, updates the indicators and buttons,
		// and rebuilds every page.
		pd.subscribe("reset_chapters", new EventBus.EventHandler() {
			@Override public void handle(EventBus bus, String eventName, Object data, Object token) {
				chapterPager.scrollToIndex(0);
				onIndexChanged(0);
				refreshLevels();
			}
		});
		addActor(levelGroup);
		// Tapping an indicator only scrolls the pager; the pager then calls back onIndexChanged to
		// update the indicators and buttons.
		levelGrid.setListener(new OnIndexChangedListener() {
			@Override
			public void onIndexChanged(int index) {
				chapterPager.scrollToIndex(index);
			}
		});

		titlePanel = new ChapterHeader();
		addActor(titlePanel);

		// Runs last because it uses nextButton, prevButton, levelGrid and titlePanel, which must
		// all exist by then.
		refreshLevels();
	}

	/**
	 * Rebuilds the pages from levels and sums their red diamonds for the header. For example, 20
	 * levels give ceil(20 / 9) = 3 pages covering indices 0–8, 9–17 and 18–19. Next is shown only
	 * when there is more than one page, and Prev stays hidden because the view starts on page 0.
	 * With null levels there are zero pages and a zero total.
	 */
	private void refreshLevels() {
		chapterPager.clearItems();
		int totalPage = 0;

		int totalDiamonds = 0;

		nextButton.setVisible(false);
		prevButton.setVisible(false);
		if (levels != null) {
			for (int i = 0; i < levels.length; i++) {
				totalDiamonds += levels[i].redDiamonds;
			}
			// nine levels per page
			totalPage = MathUtils.ceil(levels.length * 1f / 9);
			nextButton.setVisible(totalPage > 1);
			for (int i = 0; i < totalPage; i++) {
				DailyLevelGrid lg = app.pools.obtain(DailyLevelGrid.class);
				CenterOffsetValue offset = new CenterOffsetValue(app.stage, lg);

				// The end index may pass the array's length; fillLevels stops at the last level.
				lg.fillLevels(levels, i * 9, (i + 1) * 9);
				chapterPager.add(lg).fill().expand().padLeft(offset).padRight(offset);
			}
		}
		levelGrid.setCount(totalPage);
		titlePanel.setInfo(-2, totalDiamonds, "DAILY QUEST", "level/name/chapter1", "level/top-panel/top1");
	}

	/**
	 * Places the header at the background's top and slides it down by its height minus 80 over 0.6
	 * seconds; for example, a 200-high header moves 120 down.
	 */
	@Override public void show() {
		float y = background.getTop();
		titlePanel.setY(y);
		titlePanel.addAction(Actions.moveBy(0, -titlePanel.getHeight() + 80, 0.6f, Interpolation.pow2Out));
	}

	@Override public void hide() {
	}

	@Override public void pause() {
	}

	@Override public void resume() {
	}

	@Override public void layout() {
		super.layout();
		align(background).alignCenter(this, 0, app.stage.topInset / 2).apply();
		// The pager spans the full width, from below the top inset down to a point set by the
		// header height, so the cards start under the header.
		align(chapterPager).setWidth(getWidth()).alignAbove(this, -app.stage.topInset).alignBottomOf(background, -titlePanel.getHeight() + 100).apply();
		align(backButton).alignAbove(this, -(app.stage.topInset + 30)).alignLeftEdge(this, 30).apply();

		levelGroup.setHeight(nextButton.getHeight());
		// Scale is reset to 1 before measuring, so a shrink from an earlier layout does not affect
		// the width used below.
		levelGroup.setScale(1);
		align(levelGroup).alignInsideLeft(backButton, 0).alignBottomOf(backButton, 10).alignToRight(this, -backButton.getWidth() - 10).apply();
		// The centre origin makes the scale below shrink the row towards its middle.
		levelGroup.setOrigin(Align.center);
		levelGrid.setPosition(levelGroup.getWidth() / 2 - levelGrid.getWidth() / 2, levelGroup.getHeight() / 2 - levelGrid.getHeight() / 2);
		prevButton.setPosition(levelGrid.getX() - prevButton.getWidth() - 5, levelGroup.getHeight() / 2 - prevButton.getHeight() / 2);
		nextButton.setPosition(levelGrid.getRight() + 5, levelGroup.getHeight() / 2 - nextButton.getHeight() / 2);
		// shrink the pager row when it is wider than the space left for it
		float truWidth = nextButton.getWidth() + 10 + prevButton.getWidth() + levelGrid.getWidth();
		levelGroup.setScale(Math.min(1, levelGroup.getWidth() / truWidth));
		align(titlePanel).alignCenterX(this).apply();
	}

	/**
	 * Compares by reference, so only a new array from MapSaveData triggers a rebuild; changes
	 * inside the same array are not picked up here.
	 */
	@Override public void validate() {
		LevelInfo[] newLevels = mapData.dailyLevels;
		if (levels != newLevels) {
			levels = newLevels;
			refreshLevels();
		}
		super.validate();
	}

	/**
	 * Example with 3 pages: index 0 shows only Next, index 1 shows both, index 2 shows only Prev.
	 */
	@Override public void onIndexChanged(int index) {
		levelGrid.checkIndex(index);
		prevButton.setVisible(index > 0);
		nextButton.setVisible(index < chapterPager.size() - 1);
	}

	/**
	 * The dialog is created on first use and reused for later levels.
	 */
	public void showRankings(LevelInfo info) {
		if (rankDialog == null) {
			rankDialog = new DailyRankDialog();
		}
		rankDialog.showLevel(info);
	}

	/**
	 * Answers that arrive before any dialog exists are dropped.
	 */
	public void onTopDailyUsers(SCTopDailyUsers message) {
		if (rankDialog != null) {
			rankDialog.populateUsers(message);
		}
	}

	/**
	 * Shows a level's leaderboard. showLevel() displays a loading label and requests the data, and
	 * populateUsers() later replaces the label with one row per user.
	 */
	public static class DailyRankDialog extends Dialog {
		private MainGame app = (MainGame) Game.getInstance();
		private LevelInfo level;
		private Button okButton;
		private LocalizedLabel loadingLabel;

		public DailyRankDialog() {
			super("dailyUser", true, "dialog-pad");
			content.setBackground("common/paper");
			content.pad(40, 30, 52, 30);
			content.top();
			okButton = new LocalizedTextButton("plain/OK", app.atlas, "text-button/large-green");
			setLeftActor(okButton);
			okButton.padLeft(20).padRight(20);
			loadingLabel = new LocalizedLabel("message/loading", app.atlas, "label/medium-stroke");
		}

		@Override protected void onLeftActorClicked() {
			hide();
		}

		/**
		 * Matches the answer against the level being shown by mapId. A null or empty user list
		 * shows the reused label with the "plain/Empty" key instead of rows.
		 */
		public void populateUsers(SCTopDailyUsers message) {
			// ignore answers for a level other than the one shown
			if (level != null && level.mapId == message.mapId) {
				content.clearChildren();
				if (message.users != null && message.users.length > 0) {
					content.top();
					for (UserInfo user : message.users) {
						// Rows come from the pool, so each call binds a row again rather than
						// reusing it as it was.
						LeaderRow row = app.pools.obtain(LeaderRow.class);
						row.bindUser(user, level);
						content.add(row).fillX().expandX().padLeft(20).padRight(20).padTop(10).padBottom(10);
						content.row();
					}
				} else {
					content.center();
					loadingLabel.setKey("plain/Empty");
					content.add(loadingLabel);
				}
			}
		}

		@Override public float getPrefWidth() {
			return 680;
		}

		@Override public float getPrefHeight() {
			return 820;
		}

		/**
		 * The level is stored before the request so a later answer can be matched. The title uses
		 * the level's mapIndex plus one, so mapIndex 0 shows "Daily 1".
		 */
		public void showLevel(LevelInfo info) {
			content.center();
			content.clearChildren();
			// Resets the key, because populateUsers may have switched this shared label to
			// "plain/Empty".
			loadingLabel.setKey("message/loading");
			content.add(loadingLabel);
			level = info;
			super.showWithTitle("Daily " + (level.mapIndex + 1));
			app.remoteManager.getTopDailyUsers(level.mapId);
		}

		@Override public void layout() {
			// Makes the OK button at least 200 wide, or wider if its text needs more room.
			okButton.setSize(Math.max(200, okButton.getPrefWidth()), okButton.getPrefHeight());
			super.layout();
		}
	}

	/**
	 * One page of the pager, holding the cards for one slice of the level array.
	 */
	public static class DailyLevelGrid extends PooledActor {
		private MainGame app = (MainGame) Game.getInstance();
		private MapSaveData mapData;

		public DailyLevelGrid() {
			mapData = app.dataStore.get("maps", MapSaveData.class);
			top();
		}

		/**
		 * Searches the map file list for a case-insensitive path match. A null path or no match
		 * returns null, and bind() then treats the card as having no level.
		 */
		private FileInfo findFileInfo(String path) {
			FileInfo result = null;
			for (int i = 0; i < mapData.mapFiles.length; i++) {
				FileInfo fi = mapData.mapFiles[i];
				if (path != null && path.equalsIgnoreCase(fi.path)) {
					result = fi;
					break;
				}
			}
			return result;
		}

		/**
		 * Adds cards for indices from start up to, but not including, end, stopping at the array's
		 * length, and starts a new row after every third card. For example, start 9 and end 18
		 * with 12 levels gives one row of levels 9, 10 and 11.
		 */
		public void fillLevels(LevelInfo[] levels, int start, int end) {
			clearChildren();
			int count = 0;
			for (int i = start; i < end && i < levels.length; i++) {
				count++;
				DailyLevelCard card = app.pools.obtain(DailyLevelCard.class);
				LevelInfo info = levels[i];
				FileInfo fi = findFileInfo(info.path);
				card.bind(info, fi);
				add(card).spaceRight(30);
				if (count % 3 == 0) row().spaceTop(30);
			}
		}
	}

	/**
	 * One level card whose look and click behaviour depend on state. bind() picks the state,
	 * retryRunnable moves it from 2 to 4 once the file is downloaded, and validate() adds the tick
	 * once all red diamonds are collected.
	 */
	public static class DailyLevelCard extends AnchorWidgetGroup implements Poolable {
		private MainGame app = (MainGame) Game.getInstance();
		// 1: app too old, 2: waiting for the level file, 3: no level, 4: playable
		private int state;
		private Drawable[] drawables;
		private Image image, lockImage, tickImage;
		private Button upButton;

		private ShrinkLabel numberLabel;
		private Label titleLabel;
		private Table scoreTable;
		private ChapterProgressLabel scoreWidget;
		private Actor avatarImage;
		private LevelInfo level;
		private PlayProgress playProgress;
		private int lastCount = 0, redTarget;
		private Label loadingLabel;
		/**
		 * The pool this card came from; set by onObtained and cleared when remove() returns the
		 * card.
		 */
		private Pool pool;

		private static Color highlightColor;

		static {
			highlightColor = Color.valueOf("d3cb81");
		}

		public DailyLevelCard() {
			avatarImage = new Image(app.atlas, "common/leader");
			avatarImage.setSize(56, 56);
			// The avatar opens the rankings for the card's level.
			avatarImage.addListener(new ClickSoundListener() {
				@Override public void onClick(InputEvent event, float x, float y) {
					super.onClick(event, x, y);
					if (instance != null && level != null) {
						instance.showRankings(level);
					}
				}

				@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					boolean result = super.touchDown(event, x, y, pointer, button);
					if (result) {
						// keep the card's own listener from reacting too
						event.handle();
						avatarImage.clearActions();
						avatarImage.addAction(Actions.scaleTo(1.1f, 1.1f, 0.3f));
					}
					return result;
				}

				@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					avatarImage.clearActions();
					avatarImage.addAction(Actions.scaleTo(1, 1, 0.3f));
				}
			});

			drawables = new Drawable[]{
				app.atlas.getDrawable("daily/bg1"),
				app.atlas.getDrawable("daily/bg2")
			};
			image = new Image(drawables[0]);
			numberLabel = new ShrinkLabel("", app.atlas, "daily/number");
			numberLabel.setMinScale(0.5f);
			numberLabel.setAlignment(Align.center);
			titleLabel = new Label("", app.atlas, "label/medium");
			titleLabel.setColor(highlightColor);
			scoreTable = new Table(app.atlas);
			scoreTable.setBackground("daily/daily-score");
			scoreWidget = new ChapterProgressLabel("label/ext-stroke");
			scoreWidget.setIconSize(32, 32);
			scoreTable.add(scoreWidget);
			scoreTable.setSize(scoreTable.getPrefWidth(), scoreTable.getPrefHeight());
			titleLabel.setWidth(150);
			titleLabel.setWrap(true);
			titleLabel.setAlignment(Align.center);
			tickImage = new Image(app.atlas.getDrawable("daily/daily-tick"));
			lockImage = new Image(app.atlas.getDrawable("daily/daily-lock"));
			upButton = new LocalizedTextButton("plain/up", app.atlas, "text-button/medium-green");
			upButton.padLeft(10).padRight(10);
			upButton.addListener(new ClickSoundListener() {
				@Override public void onClick(InputEvent event, float x, float y) {
					super.onClick(event, x, y);
					app.openStoreLink();
				}
			});
			loadingLabel = new LocalizedLabel("message/loading", app.atlas, "label/medium-stroke");
			setSize(getPrefWidth(), getPrefHeight());
			setOrigin(Align.center);
			addListener(new ClickSoundListener() {
				@Override public void onClick(InputEvent event, float x, float y) {
					super.onClick(event, x, y);
					// A tap opens the level only when the card is playable and its file is still
					// downloaded; the level loads after the throttled interstitial hook completes.
					if (isDownloaded() && state == 4) {
						app.adController.showInterstitialThrottled(new GameResetHook() {
							@Override public void onComplete() {
								super.onComplete();
								LevelLoadScreen loadScreen = app.screens.show(LevelLoadScreen.class);
								loadScreen.loadDecor(-2, level.mapId, false);
							}
						});
					}
				}

				@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (event.isHandled()) return false;
					boolean result = super.touchDown(event, x, y, pointer, button);
					if (result) {
						// clearActions also removes a pending retry, so the retry is scheduled
						// again while waiting for the file; otherwise a touch would stop the
						// polling.
						clearActions();
						if (state == 2) addAction(Actions.delay(10, Actions.run(retryRunnable)));
						addAction(Actions.scaleTo(1.1f, 1.1f, 0.3f));
					}
					return result;
				}

				@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					clearActions();
					if (state == 2) addAction(Actions.delay(10, Actions.run(retryRunnable)));
					addAction(Actions.scaleTo(1, 1, 0.3f));
				}
			});
		}

		@Override public float getPrefWidth() {
			return 191;
		}

		@Override public float getPrefHeight() {
			return 287;
		}

		/**
		 * Chooses the state as follows. A missing level or file gives state 3, a lock and the
		 * second background. A minVersion above 114 gives state 1 with the lock and the "up"
		 * button, which opens the store. A downloaded file gives state 4 through showUnlocked().
		 * Anything else gives state 2 with a loading label and a retry after 10 seconds.
		 * clearActions first drops any retry left from an earlier binding of this pooled card.
		 */
		public void bind(LevelInfo level, FileInfo fi) {
			this.level = level;
			this.file = fi;
			playProgress = app.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(-2);
			clearActions();
			if (level == null || fi == null) {
				state = 3;
				clearChildren();
				image.setDrawable(drawables[1]);
				addActor(image);
				addActor(lockImage);
			} else {
				if (level.minVersion > 114) {
					state = 1;
					clearChildren();
					addActor(image);
					scoreWidget.setChapter(-2, level.mapId, level.redDiamonds);
					scoreTable.add(scoreWidget);
					image.setDrawable(drawables[1]);
					addActor(lockImage);
					addActor(upButton);
				} else {
					if (isDownloaded()) {
						showUnlocked();
					} else {
						state = 2;
						clearChildren();
						addActor(image);
						image.setDrawable(drawables[1]);
						scoreWidget.setChapter(-2, level.mapId, level.redDiamonds);
						// Emptying the score table first keeps it to a single cell for the score
						// widget.
						scoreTable.clearChildren();
						scoreTable.add(scoreWidget);
						addActor(lockImage);
						addActor(loadingLabel);
						addActor(scoreTable);
						addAction(Actions.delay(10, Actions.run(retryRunnable)));
					}
				}
			}
		}

		/**
		 * Switches to the playable look. lastCount is reset to 0 so validate() checks the
		 * collected count again for this level.
		 */
		private void showUnlocked() {
			state = 4;
			clearChildren();
			scoreWidget.setChapter(-2, level.mapId, level.redDiamonds);
			scoreTable.clearChildren();
			scoreTable.add(scoreWidget);

			// The shown number is mapIndex plus one, so index 0 appears as "1".
			numberLabel.setText(level.mapIndex + 1 + "");
			titleLabel.setText(level.note);
			titleLabel.setHeight(titleLabel.getPrefHeight());
			image.setDrawable(drawables[0]);
			addActor(image);
			addActor(scoreTable);
			addActor(titleLabel);
			addActor(numberLabel);
			addActor(avatarImage);
			lastCount = 0;
			redTarget = level.redDiamonds;
		}

		// Checks again every 10 seconds until the level file is available.
		private Runnable retryRunnable = new Runnable() {
			@Override public void run() {
				if (isDownloaded()) {
					showUnlocked();
				} else {
					addAction(Actions.delay(10, Actions.run(this)));
				}
			}
		};
		/**
		 * Set by bind(); null means no map file matched the level's path.
		 */
		private FileInfo file;

		/**
		 * Returns false unless the level, its path and its file entry are all present; only then
		 * does the progress tracker decide.
		 */
		public boolean isDownloaded() {
			if (level == null) return false;
			if (level.path == null) return false;
			if (file == null) return false;
			return app.progressTracker.isDownloaded(file);
		}

		@Override public void layout() {
			super.layout();
			// The card's scale is set to 1 while children are placed and then put back, so a
			// running press scale keeps its current value.
			float s = getScaleX();
			setScale(1);
			upButton.setSize(upButton.getPrefWidth(), upButton.getPrefHeight());
			align(image).alignCenterX(this).alignLeftEdge(this, 2).apply();
			align(numberLabel).setSize(130, 72).alignCenterX(this).alignAbove(this, -135).apply();
			align(scoreTable).alignCenter(this).apply();
			align(avatarImage).alignCenterY(scoreTable, -8).alignToRight(scoreTable, -10).apply();
			align(titleLabel).alignCenterX(this).alignBelow(numberLabel).apply();
			align(tickImage).alignLeftEdge(this, 120).alignAbove(this, -135).apply();
			align(lockImage).alignCenterX(this).alignCenterY(this, 28).apply();
			align(upButton).alignCenterY(this).alignToRight(this, 0).apply();
			align(loadingLabel).alignCenterX(this).alignAbove(this, -100).apply();
			setScale(s);
		}

		/**
		 * Returns the card to its pool only when it was actually removed. The pool is cleared
		 * afterwards, so a second remove cannot free it twice.
		 */
		@Override public boolean remove() {
			boolean result = super.remove();
			if (result) {
				if (pool != null) {
					pool.free(this);
					pool = null;
				}
			}
			return result;
		}

		@Override public void onObtained(Pool pool) {
			this.pool = pool;
		}

		/**
		 * Example: with redTarget 3, the count going from 0 to 2 adds nothing, and the count going
		 * to 3 adds the tick. The check runs only when the count has changed since the last
		 * validate.
		 */
		@Override public void validate() {
			// show the tick once all red diamonds of the level are collected
			if (state == 4) {
				int currentCount = playProgress.getCollectedDiamonds(level.mapId);
				if (lastCount != currentCount) {
					lastCount = currentCount;
					if (lastCount == redTarget) {
						addActor(tickImage);
					}
				}
			}
			super.validate();
		}
	}

	/**
	 * One leaderboard row, with a rank icon or number, an avatar and flag over a fixed cell, and
	 * the player's name and diamond count.
	 */
	public static class LeaderRow extends PooledActor {
		private MainGame app = (MainGame) Game.getInstance();
		private Actor placeholder;
		private Image countryFlag;
		public PooledImage avatar;
		public ShrinkLabel rankLabel;
		public Label nameLabel;
		private Image rankImage;
		private Drawable[] rowBackgrounds, rankIcons;
		private LabelWithImage diamondLabel;
		private Table infoTable;

		public LeaderRow() {
			placeholder = new Actor();
			placeholder.setVisible(false);
			// Five row backgrounds and four rank icons are loaded. Slot 2 is then overwritten with
			// slot 3, so rank 3 shares the background of ranks 4 and up, and slot 4 is used for
			// the player's own row.
			rowBackgrounds = new Drawable[5];
			countryFlag = new Image();
			countryFlag.setScaling(Scaling.fit);
			rankIcons = new Drawable[4];
			for (int i = 0; i < rowBackgrounds.length; i++) {
				rowBackgrounds[i] = app.atlas.getDrawable("leader/row" + (i + 1));
				if (i < 4) {
					rankIcons[i] = app.atlas.getDrawable("leader/rank" + (i + 1));
				}
			}
			rowBackgrounds[2] = rowBackgrounds[3];
			rankImage = new Image();
			setBackground(rowBackgrounds[4]);

			padLeft(20).padRight(20);
			add(rankLabel = new ShrinkLabel("", app.atlas, "leader/rank"))
				.width(100)
				.spaceRight(10);
			rankLabel.setAlignment(Align.center);
			avatar = new PooledImage(app.atlas, "skin/boy");
			// The invisible placeholder reserves a 93×93 cell. The avatar and flag are free
			// children positioned over it in layout(), so the 140×140 avatar can extend past the
			// cell.
			add(placeholder).size(93, 93).spaceRight(20);

			addActor(avatar);
			addActor(countryFlag);

			infoTable = new Table();
			infoTable.left();
			add(infoTable)
				.fillX()
				.expandX()
				.spaceRight(10);
			nameLabel = new Label("", app.atlas, "leader/name");
			nameLabel.setWrap(true);
			nameLabel.setEllipsis(true);

			diamondLabel = new LabelWithImage("1/3", "label/medium-stroke", "leader/diamond", app.atlas);
			diamondLabel.setIconSize(32, 32);
			diamondLabel.setSpacing(4, 0);
			diamondLabel.setLayoutMode(2);
			infoTable.add(nameLabel).fillX().expandX();
			infoTable.row();
			infoTable.add(diamondLabel).left();

			addActor(rankImage);
			rankImage.setVisible(false);
		}

		/**
		 * The diamond count is green when the user reaches the level's total and orange otherwise;
		 * for example, 2 of 3 gives "[orange]2[][GREEN]/3[]". A rank of zero or below is treated
		 * as 1.
		 */
		public void bindUser(UserInfo user, LevelInfo levelInfo) {
			diamondLabel.setText(String.format(user.redDiamond >= levelInfo.redDiamonds ? "[GREEN]%d[][GREEN]/%d[]" : "[orange]%d[][GREEN]/%d[]", user.redDiamond, levelInfo.redDiamonds));
			UserData me = app.dataStore.get(UserData.PREF_NAME, UserData.class);
			int rank = user.rank > 0 ? user.rank : 1;
			if (me != null && user.isSame(me.userInfo)) {
				setBackground(rowBackgrounds[4]);
				nameLabel.setText(app.locale.get("plain/You"));
			} else {
				// Ranks 1, 2 and 3 use backgrounds 0, 1 and 2, and ranks 4 and up use background
				// 3.
				if (rank >= 4) {
					setBackground(rowBackgrounds[3]);
				} else {
					setBackground(rowBackgrounds[rank - 1]);
				}
				nameLabel.setText(user.name);
			}

			// Ranks 1–4 show an icon with the label hidden, and ranks 5 and up show the number
			// instead.
			if (rank >= 5) {
				rankLabel.setText(rank + "");
				rankLabel.setVisible(true);
				rankImage.setVisible(false);
			} else {
				rankLabel.setText("");
				rankLabel.setVisible(false);
				rankImage.setDrawable(rankIcons[rank - 1]);
				rankImage.pack();
				rankImage.setVisible(true);
			}

			FlagLoader.getInstance().load(countryFlag, user.country);
			Sticker avatarSticker = user.avatarSticker;
			if (avatarSticker != null) {
				String internalDrawable = avatarSticker.internalDrawable;
				// For VIP users, tries the drawable name with "skin" replaced by "vip", falling
				// back to the plain drawable.
				if (user.isVip() && internalDrawable != null) {
					String vipInternalName = internalDrawable.replace("skin", "vip");
					avatar.setImageOrFallback(vipInternalName, internalDrawable);
				} else {
					avatar.setImageOrLoad(avatarSticker.internalDrawable, avatarSticker.urlDrawable);
				}
			} else {
				avatar.setImageOrLoad("skin/boy", null);
			}
		}

		@Override public float getPrefHeight() {
			return 93;
		}

		/**
		 * Centres the rank icon on the rank label's cell and the avatar on the placeholder, then
		 * sets the flag so it overlaps the avatar's top right by 20.
		 */
		@Override public void layout() {
			super.layout();
			avatar.setSize(140, 140);
			countryFlag.setSize(36, 38);
			wrapActor(rankImage).alignCenter(rankLabel).apply();
			wrapActor(avatar).alignCenter(placeholder).apply();
			wrapActor(countryFlag).alignAbove(avatar, -20).alignToRight(avatar, -20).apply();
		}
	}
}
