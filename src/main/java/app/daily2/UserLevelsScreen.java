/*
 * A scene2d screen that lists user-made levels, fetched from a remote service one page at a time.
 * The constructor builds the widgets and sets itself as remoteManager.layer. reloadLevels asks
 * LevelListPane for the first page, and each page that comes back through showLevels is appended
 * as a pooled LevelRow. A LevelRow shows one level's avatar, flag, diamond count and a play,
 * download or loading control, and it re-binds itself after a play while the static visible flag,
 * set by show() and hide(), is true. layout() places the title, frame, badge and list, and whether
 * the editor button exists picks the layout branch.
 */
package app.daily2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.zalnerex.diamond.remote.data.UserLevelInfo;
import com.zalnerex.diamond.remote.message.daily.SCUserLevels;

import app.context.MainGame;
import app.core.Game;
import app.scene.stack.AnchorWidgetGroup;
import app.scene.stack.ScreenLifecycle;
import gameconfig.RemoteSettings;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import app.game.PlayerData;
import app.game.PlayProgress;
import app.game.UserData;
import app.util.GameResetHook;
import app.util.TextUtils2;
import app.holder.MenuScreen;
import app.dialogs.GameCompleteDialog;
import hud.FlagLoader;
import game.ui.ClickSoundListener;
import game.ui.LabelWithBadge;
import game.ui.LabelWithImage;
import game.ui.PooledActor;
import game.ui.PooledImage;
import game.ui.Toast2;

public class UserLevelsScreen extends AnchorWidgetGroup implements ScreenLifecycle {
    /**
     * Read once at construction; showEditorButton decides both whether the editor button is added
     * in the constructor and which branch layout() takes.
     */
    private RemoteSettings settings = ((MainGame) context).remoteConfig.get(RemoteSettings.class);

    private UserData chapterProgress;
    private PlayerData chapterStore;
    private Button backButton;
    private Label titleLabel;
    private Image outerFrame, shadowImage;
    private LevelListPane levelList;

    /**
     * Static, so one flag is shared by every LevelRow: true between show() and hide(), and
     * LevelRow.validate only re-binds while it is true.
     */
    private static boolean visible;

    private LabelWithBadge scoreBadge;

    private LocalizedTextButton editorButton;

    /**
     * LevelRow.bind indexes this array with UserLevelInfo.skin after clamping it to 0..length-1;
     * for VIP levels the "skin" prefix is swapped for "vip", so "skin/iron" becomes "vip/iron".
     */
    public static final String[] skinPaths = new String[]{
            "skin/boy", "skin/girl", "skin/authur", "skin/iron", "skin/spidy", "skin/spy", "skin/Ezreal", "skin/pumpkin", "skin/Garen", "skin/Wukong", "skin/ZhuBajie"
    };

    /**
     * Goes through LevelListPane.refresh, which skips the request when levels are loaded and the
     * last page is at most 10 minutes old.
     */
    public void reloadLevels() {
        levelList.refresh();
    }

    /**
     * Pages whose offset does not equal the number of levels already loaded are dropped by
     * addLevels.
     */
    public void showLevels(SCUserLevels page) {
        levelList.addLevels(page);
    }

    public UserLevelsScreen() {
        super();

        Image backgroundImage = new Image(((MainGame) context).atlas, "common/white");
        backgroundImage.setColor(Color.valueOf("718497"));
        addActor(backgroundImage);

        // Fill-parent keeps the tinted background sized to this group on every layout.
        backgroundImage.setFillParent(true);

        backButton = new Button(((MainGame) context).atlas, "button/back");

        titleLabel = new LocalizedLabel("User Levels", ((MainGame) context).atlas, "leader/title");
        titleLabel.setAlignment(Align.center);

        outerFrame = new Image(((MainGame) context).atlas, "leader/outer2");

        ((MainGame) context).remoteManager.layer = this;

        // Children draw in the order they are added: background, frame, list, shadow, title, back
        // button, badge, then the editor button, so the shadow sits over the list's top edge.
        addActor(outerFrame);

        levelList = new LevelListPane();
        shadowImage = new Image(((MainGame) context).atlas, "leader/shadow");
        addActor(levelList);
        addActor(shadowImage);
        // With touch disabled on the shadow, taps and drags on the part it covers reach the scroll
        // pane beneath.
        shadowImage.setTouchable(Touchable.disabled);

        backButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent e, float x, float y) {
                super.onClick(e, x, y);
                ((MainGame) context).screens.show(MenuScreen.class);
            }
        });

        addActor(titleLabel);
        addActor(backButton);

        scoreBadge = new LabelWithBadge("", "label/title-stroke", "chapter/red-diamond");
        scoreBadge.setLayoutMode(3);
        addActor(scoreBadge);

        editorButton = new LocalizedTextButton("Level Editor", ((MainGame) context).atlas, "text-button/large-blue");
        editorButton.padLeft(20).padRight(20);
        // The button and its listener are always created, but the button joins the group only when
        // the setting is on; layout() checks the same flag before placing it.
        if (settings.showEditorButton) {
            addActor(editorButton);
        }


        editorButton.addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                try {
                    Gdx.net.openURI(settings.editorUrl);
                } catch (Exception ex) {
                }
            }
        });

        // Both stores are fetched once; show() reads the level total from chapterProgress and the
        // collected count for chapter -4 from chapterStore.
        chapterProgress = ((MainGame) context).dataStore.get(UserData.PREF_NAME, UserData.class);
        chapterStore = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // Set before reloading so LevelRow.validate can re-bind rows while the screen is shown.
        visible = true;

        ((MainGame) context).setStateFlags(true, true);
        // The request may be skipped, so rows already on screen can remain from the last visit.
        reloadLevels();
        // Chapter -4 is the same id LevelRow.bind reads and the play button passes to loadDecor;
        // the badge icon switches to "chapter/score-full" only when totalDiamonds equals
        // userLevelsTotalRed (e.g. 12 of 12), and both counts are passed to the label as format
        // arguments.
        PlayProgress progress = chapterStore.getChapter(-4);
        ((PooledImage) scoreBadge.getIcon()).setDrawable(((MainGame) context).atlas,
                progress.totalDiamonds == chapterProgress.userLevelsTotalRed
                        ? "chapter/score-full"
                        : "chapter/score");
        ((LocalizedLabel) scoreBadge.getLabel()).setFormatArgs(
                TextUtils2.formatCount(progress.totalDiamonds),
                TextUtils2.formatCount(chapterProgress.userLevelsTotalRed));
    }


    @Override
    public void hide() {
        visible = false;
    }

    @Override
    public void layout() {
        super.layout();

        // The title is at least 377x79 and grows to its preferred size for longer text; the top
        // inset is folded into its vertical offset.
        align(titleLabel).setSize(Math.max(titleLabel.getPrefWidth(), 377), Math.max(titleLabel.getPrefHeight(), 79)).alignCenterX(this).alignAbove(this, -20 - ((MainGame) context).stage.topInset).apply();
        // An 85x85 back button, 20 from the left edge and vertically centred on the title.
        align(backButton).setSize(85, 85).alignLeftEdge(this, 20).alignCenterY(titleLabel).apply();

        // Packed before alignment so the badge size matches the text set in show().
        scoreBadge.pack();

        // With the editor button, the frame runs from below the title down to 20 above the button;
        // without it, the frame reaches the screen bottom at -30 and the list bottom uses
        // bottomInset + 20 instead.
        if (settings.showEditorButton) {
            LocalizedTextButton editorBtn = this.editorButton;
            // Sized to its preferred size first because the alignment calls position it by its
            // current size.
            editorBtn.setSize(editorBtn.getPrefWidth(), editorBtn.getPrefHeight());
            align(editorBtn).alignCenterX(this).alignBottomOf(this, ((MainGame) context).stage.bottomInset + 20).apply();

            align(outerFrame).alignLeftEdge(this, 10).alignToRight(this, -10).alignBelow(titleLabel, -20).alignToTop(editorBtn, 20).apply();
            align(scoreBadge).alignAbove(outerFrame, -10).alignCenterX(titleLabel).apply();
            align(levelList).alignLeftEdge(outerFrame, 20).alignToRight(outerFrame, -20).alignBelow(scoreBadge, -10).alignBottomOf(outerFrame, 20).apply();
        } else {

            align(outerFrame).alignLeftEdge(this, 10).alignToRight(this, -10).alignBelow(titleLabel, -20).alignBottomOf(this, -30).apply();
            align(scoreBadge).alignAbove(outerFrame, -10).alignCenterX(titleLabel).apply();
            align(levelList).alignLeftEdge(outerFrame, 20).alignToRight(outerFrame, -20).alignBelow(scoreBadge, -10).alignBottomOf(this, ((MainGame) context).stage.bottomInset + 20).apply();
        }

        // The shadow spans the list's width and sits on the list's top edge.
        align(shadowImage).alignLeftEdge(levelList).alignToRight(levelList, 0).alignAbove(levelList).apply();
    }

    /**
     * One pooled row per level, obtained from app.pools by LevelListPane.addLevels and filled by
     * bind; the action cell always holds exactly one of the play button, download button or
     * loading spinner.
     */
    public static class LevelRow extends PooledActor {
        public PooledImage avatar;
        private Image countryFlag;
        private LabelWithImage diamondBadge;

        private Table idRow;
        private Label idLabel;

        private Actor spacer;
        public Label authorLabel;
        /**
         * Filled from "leader/row1".."row5" and "leader/score1".."score5" in the constructor.
         */
        private Drawable[] rowBackgrounds = new Drawable[5];
        private Label.LabelStyle[] scoreStyles = new Label.LabelStyle[5];

        private VerticalGroup infoGroup;

        private PlayProgress chapterData;
        private Cell actionCell;
        private Button playButton, downloadButton;
        private Image loadingIcon;

        public LevelRow() {
            super();

            spacer = new Actor();
            spacer.setVisible(false);

            countryFlag = new Image();
            countryFlag.setScaling(Scaling.fit);

            for (int i = 0; i < rowBackgrounds.length; i++) {
                rowBackgrounds[i] = ((MainGame) context).atlas.getDrawable("leader/row" + (i + 1));
                scoreStyles[i] = ((MainGame) context).atlas.get("leader/score" + (i + 1), Label.LabelStyle.class);
            }

            // Slot 2 reuses slot 3's drawable and style, so index 2 shows the row4 art.
            rowBackgrounds[2] = rowBackgrounds[3];
            scoreStyles[2] = scoreStyles[3];

            setBackground(rowBackgrounds[4]);

            padLeft(10).padRight(20);

            avatar = new PooledImage(((MainGame) context).atlas, "skin/boy");

            // The invisible 93x93 spacer only reserves the table cell; the avatar and flag are
            // free actors positioned over it in layout(), so the 140x140 avatar can extend beyond
            // the 93-high row.
            add(spacer).size(93, 93).spaceRight(20);
            addActor(avatar);
            addActor(countryFlag);

            infoGroup = new VerticalGroup();
            infoGroup.left();
            add(infoGroup).fillX().expandX().spaceRight(10);

            authorLabel = new Label("", ((MainGame) context).atlas, "leader/name");
            authorLabel.setWrap(true);
            authorLabel.setEllipsis(true);

            playButton = new ImageButton(((MainGame) context).atlas, "editor/play");
            downloadButton = new ImageButton(((MainGame) context).atlas, "editor/download");
            loadingIcon = new Image(((MainGame) context).atlas, "editor/Loading");
            loadingIcon.setScaling(Scaling.fill);
            loadingIcon.setOrigin(Align.center);

            // The spinner turns one full revolution per second for as long as it exists; it is
            // only seen while a download is running.
            loadingIcon.addAction(Actions.forever(Actions.rotateBy(360, 1)));

            idRow = new PooledActor();
            idRow.left();

            infoGroup.fill().expand();

            // The "1/3" text is a placeholder that bind replaces.
            diamondBadge = new LabelWithImage("1/3", "label/medium-stroke", "leader/diamond", ((MainGame) context).atlas);
            diamondBadge.setIconSize(56f, 56f);
            diamondBadge.setLayoutMode(0);
            add(diamondBadge).spaceRight(10).spaceLeft(10);

            // The action cell is a square as wide and high as the play button's preferred height,
            // so swapping its actor does not resize the row.
            actionCell = add().size(playButton.getPrefHeight(), playButton.getPrefHeight());

            playButton.addListener(new ClickSoundListener() {
                @Override
                public void onClick(InputEvent e, float x, float y) {
                    super.onClick(e, x, y);

                    // A ready level goes through a throttled interstitial and then loads; a level
                    // that is not ready takes the same version check and download path as the
                    // download button.
                    if (isLevelReady()) {
                        ((MainGame) context).adController.showInterstitialThrottled(new GameResetHook() {
                            @Override
                            public void onComplete() {
                                super.onComplete();

                                GameCompleteDialog.finalStage = levelInfo.dq2Id;
                                ((MainGame) context).screens.show(LevelLoadScreen.class).loadDecor(-4, levelInfo.mapId, false);
                                ((MainGame) context).services.logEvent("play_user_level");
                                // Flags the row so validate re-binds it once the screen is visible
                                // again, which refreshes the collected diamond count after play.
                                needsRefresh = true;
                            }
                        });

                    } else {
                        playOrDownload();
                    }
                }
            });

            downloadButton.addListener(new ClickSoundListener() {
                @Override
                public void onClick(InputEvent e, float x, float y) {
                    super.onClick(e, x, y);
                    playOrDownload();
                }
            });

            infoGroup.addActor(authorLabel);
            infoGroup.addActor(idRow);
            idLabel = new Label("", ((MainGame) context).atlas, "leader/name");
            idRow.add(idLabel).spaceRight(15);
        }

        /**
         * The version gate comes first: minVersion above 114 opens the store, e.g. 120; a positive
         * maxVersion below 114, e.g. 110, shows a toast. Then a ready level gets the play button,
         * otherwise the spinner is shown and a download starts.
         */
        private void playOrDownload() {
            if (levelInfo != null) {
                // 114 is this build's version number
                if (114 < levelInfo.minVersion) {
                    ((MainGame) context).openStoreLink();
                    return;
                } else {
                    // A maxVersion of 0 or less turns off the upper bound.
                    if (levelInfo.maxVersion > 0 && 114 > levelInfo.maxVersion) {
                        Toast2.showFormatted("Can not play this level. Please try another levels.");
                        return;
                    }
                }
            }

            if (isLevelReady()) {
                actionCell.setActor(playButton);
            } else {
                actionCell.setActor(loadingIcon);

                if (levelInfo != null
                        && levelInfo.getFile() != null) {
                    ((MainGame) context).progressTracker.download(levelInfo.getFile(), new Runnable() {
                        @Override
                        public void run() {
                            if (isLevelReady()) {
                                actionCell.setActor(playButton);
                            } else {
                                actionCell.setActor(downloadButton);
                            }
                        }
                    });
                }
            }
        }

        private boolean needsRefresh = false;

        /**
         * Ready means info, path and file are all non-null and the path exists among the internal
         * app files or the tracker reports the file downloaded.
         */
        public boolean isLevelReady() {
            if (levelInfo == null) {
                return false;
            }

            if (levelInfo.path == null) {
                return false;
            }

            if (levelInfo.getFile() == null) {
                return false;
            }

            if (Gdx.files.internal(levelInfo.path).exists()) {
                return true;
            } else {
                return ((MainGame) context).progressTracker.isDownloaded(levelInfo.getFile());
            }
        }

        private UserLevelInfo levelInfo;

        /**
         * Re-reads chapter -4 progress on every call, so a re-bind after play shows the new count;
         * the file is registered with the tracker before readiness is checked.
         */
        public void bind(UserLevelInfo levelInfo) {
            chapterData = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(-4);
            this.levelInfo = levelInfo;

            // Cleared here so validate re-binds only once per play, not on every pass.
            this.needsRefresh = false;

            ((MainGame) context).progressTracker.register(levelInfo.getFile());

            if (isLevelReady()) {
                actionCell.setActor(playButton);
            } else {
                actionCell.setActor(downloadButton);
            }

            int diamonds = chapterData.getCollectedDiamonds(levelInfo.mapId);
            // For example, 2 collected of 3 shows "2/3".
            this.diamondBadge.setText(diamonds + "/" + levelInfo.redDiamonds);

            // 3 of 3 gives rowBackgrounds[4], 0 of 3 gives [3], and 1 of 3 gives [0]; a level with
            // 0 red diamonds never reaches [4], because 0 collected gives [3].
            if (levelInfo.redDiamonds > 0 && diamonds >= levelInfo.redDiamonds) {
                setBackground(rowBackgrounds[4]);
            } else
                setBackground(diamonds == 0 ? rowBackgrounds[3] : rowBackgrounds[0]);

            authorLabel.setText(levelInfo.author);

            FlagLoader.getInstance().load(countryFlag, levelInfo.country);

            // For example, skin 20 becomes 10 and skin -1 becomes 0.
            int skin = MathUtils.clamp(levelInfo.skin, 0, skinPaths.length - 1);
            if (levelInfo.vip) {
                String vipPath = skinPaths[skin].replace("skin", "vip");
                // The VIP image is tried first, and the plain skin path is the fallback.
                avatar.setImageOrFallback(vipPath, skinPaths[skin]);
            } else {
                this.avatar.setImage(skinPaths[skin]);
            }

            idLabel.setText("ID: " + levelInfo.dq2Id);
        }

        @Override
        public float getPrefHeight() {
            // A fixed height equal to the spacer's 93, whatever the children's sizes.
            return 93;
        }

        @Override
        public void layout() {
            super.layout();

            avatar.setSize(140, 140);
            countryFlag.setSize(36, 38);

            // The avatar is centred on the spacer cell, and the flag sits at the avatar's
            // bottom-right corner, pulled in by 20.
            wrapActor(avatar).alignCenter(spacer).apply();
            wrapActor(countryFlag).alignBottomOf(avatar, 20).alignToRight(avatar, -20).apply();
        }

        @Override
        public void validate() {
            // A re-bind happens only when the row has data, was flagged by a play, and the screen
            // is showing.
            super.validate();
            if (this.levelInfo != null) {
                if (needsRefresh
                        && visible) {
                    bind(levelInfo);
                }
            }
        }
    }

    /**
     * A scroll pane over a PooledActor table; levels holds the loaded UserLevelInfo entries, and
     * its size serves as the next page offset and the duplicate-check set.
     */
    public static class LevelListPane extends ScrollPane {
        private PooledActor content;
        private Array levels = new Array();

        private LocalizedLabel statusLabel;
        /**
         * Time of the last accepted page; refresh compares it against a 10-minute window.
         */
        private long lastLoadTime = 0L;
        /**
         * Set when a further page is requested and cleared only by an accepted page, so dragging
         * at the bottom does not send repeat requests.
         */
        private boolean loadingMore = false;

        private MainGame app;

        public LevelListPane() {
            super(new PooledActor());

            app = (MainGame)Game.getInstance();

            ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
            // A fresh style with only a background set, so no scrollbar drawables are given.
            style.background = app.atlas.getDrawable("leader/outer3");
            this.setStyle(style);

            content = (PooledActor) getActor();
            content.padTop(20).padBottom(20);


            // Created once and reused: it is re-added by refresh and when a response leaves the
            // list empty.
            statusLabel = (LocalizedLabel) content.addStyledLabel("message/loading", "label/medium-stroke").getActor();
        }

        public void loadMore() {
            loadingMore = true;
            // The offset is the loaded count, e.g. with 20 loaded the request starts at 20.
            app.remoteManager.requestLevelBoard(levels.size);
        }

        public void refresh() {
            // keep the loaded list if it is less than 10 minutes old
            if (levels.size > 0
                    && (System.currentTimeMillis() - lastLoadTime) <= 600000L) {
                return;
            }

            // Emptying the list makes levels.size 0, so the offset-0 response passes addLevels'
            // offset check.
            levels.clear();
            content.clearChildren();
            content.center();
            statusLabel.setKey("message/loading");
            content.add(statusLabel);
            app.remoteManager.requestLevelBoard(0);
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Fires only while the user drags at the very bottom (percent 1) with at least one
            // level loaded.
            if (isPanning() && getVisualScrollPercentY() == 1) {
                if (!loadingMore && levels.size > 0) {
                    loadMore();
                }
            }
        }

        public void addLevels(SCUserLevels page) {
            // For example, with 20 loaded, a page at offset 20 is taken and a late page at offset
            // 0 is ignored.
            if (page.offset == levels.size) {
                lastLoadTime = System.currentTimeMillis();
                loadingMore = false;

                if (page.levels != null && page.levels.length > 0) {
                    // The first non-empty page removes the loading label and switches the content
                    // to top alignment.
                    if (levels.size == 0) {
                        content.clearChildren();
                        content.top();
                    }

                    // New levels are matched by mapId only against those loaded before this page;
                    // for example, 20 loaded plus a page of 20 with 3 already listed adds 17 rows,
                    // so the next request uses offset 37.
                    int oldSize = levels.size;

                    for (int i = 0; i < page.levels.length; i++) {
                        UserLevelInfo newl = page.levels[i];
                        // skip levels that were already loaded by an earlier page
                        boolean append = true;
                        for (int j = 0; j < oldSize; j++) {
                            UserLevelInfo oldl = (UserLevelInfo) levels.get(j);
                            if (newl.mapId == oldl.mapId) {
                                append = false;
                                break;
                            }
                        }

                        if (append) {
                            levels.add(newl);
                            // Each level starts a new table row, filling the width inside 20 px
                            // side padding.
                            content.row();
                            LevelRow levelRow = app.pools.obtain(LevelRow.class);
                            levelRow.bind(newl);
                            content.add(levelRow).fillX().expandX().padLeft(20).padRight(20).padTop(10).padBottom(10);
                        }
                    }
                }

                // An empty first response shows "plain/Empty" in place of the loading text; an
                // empty later page leaves the rows as they are and only clears loadingMore.
                if (levels.size == 0) {
                    content.clearChildren();
                    statusLabel.setKey("plain/Empty");
                    content.center();
                    content.add(statusLabel);
                }
            }
        }
    }
}
