/*
 * Builds a leaderboard screen with four pages, one per ranking period, that the user switches
 * between through a row of tabs or by paging. Each LeaderboardPage pairs a scrolling
 * LeaderboardList of the board with a block of the player's own rank rows, both read from the
 * shared UserData held in the data store. Neither view rebuilds when a remote reply arrives; each
 * checks UserData again in validate() and rebuilds only when the array reference or the stored
 * update key has changed. show() asks the remote manager for fresh data for every page, and
 * RankRow instances are taken from the shared pools to render each entry.
 */
package app.daily2;

import app.context.MainGame;
import app.core.Game;
import hud.FlagLoader;
import app.game.UserData;
import app.holder.MenuScreen;
import app.scene.stack.AnchorWidgetGroup;
import app.scene.stack.ScreenLifecycle;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.zalnerex.diamond.remote.data.UserInfo;

import game.ui.ClickSoundListener;
import game.ui.LabeledIconWidget;
import game.ui.OnIndexChangedListener;
import game.ui.PagedScrollPane;
import game.ui.PooledActor;
import game.ui.PooledImage;
import game.ui.ShrinkLabel;

/**
 * Root screen: a full-size tinted background, a title and back button, then framed tabs over a
 * PagedScrollPane holding the pages; it also listens for page-index changes so the checked tab
 * follows paging.
 */
public class LeaderboardScreen extends AnchorWidgetGroup implements ScreenLifecycle, OnIndexChangedListener {

    private Button backButton;
    private Label titleLabel;
    private ButtonGroup tabGroup;

    /**
     * Khung màu xanh xám bao quanh toàn bộ bảng xếp hạng
     */
    private Image outerFrame, outerFrame2;

    /**
     * Tab
     */
    private TextButton tabButtons[];
    /**
     * Table holding the four tab buttons side by side; its height is fixed once from its preferred
     * height in the constructor.
     */
    private PooledActor tabRow;

    private PagedScrollPane pageSwitcher;
    /**
     * Indexed like tabButtons, so index i here is the page the i-th tab scrolls to.
     */
    private LeaderboardPage pages[];


    /**
     * One period's page: the player's own rank rows sit docked at the bottom, and the full board
     * list fills the space above them.
     */
    public static final class LeaderboardPage extends AnchorWidgetGroup {

        /**
         * Fetched once at construction; selectEntries() reads its arrays on every validate, so a
         * new array stored in this same object is picked up later.
         */
        private UserData boardData = ((MainGame) context).dataStore.get(UserData.PREF_NAME, UserData.class);
        private LeaderboardList list;

        /**
         * separate 2 phần
         */
        private Image shadow;


        /**
         * Period code shared with LeaderboardList and the remote requests: 0 all time, 1 day, 2
         * week, 3 month.
         */
        private int period;
        private PooledActor rows;
        private UserInfo[] entries;


        public LeaderboardPage(int period) {
            this.period = period;
            this.list = new LeaderboardList(period);

            shadow = new Image(((MainGame) context).atlas, "leader/shadow");
            shadow.setTouchable(Touchable.disabled);

            rows = new PooledActor();
            rows.setBackground("leader/outer3");


            // Kept as the array reference last rendered, so validate() can tell when UserData
            // holds a new one.
            entries = selectEntries();


            addActor(rows);
            addActor(list);
            addActor(shadow);
            refreshRows();
        }

        /**
         * Rebuilds the player-rank block from entries, or hides it when there is nothing to show;
         * layout() gives the list the whole page in that case.
         */
        private void refreshRows() {

            if(entries == null) {
                rows.setVisible(false);
                return;
            }

            if(entries.length == 0) {
                rows.setVisible(false);
                return;
            }

            // Old rows are cleared before new pooled RankRows are added, so a rebuild never stacks
            // rows twice.
            rows.clearChildren();
            for(int i = 0 ; i < entries.length ; i++ ) {
                RankRow rankRow = ((MainGame) context).pools.obtain(RankRow.class);
                rankRow.setInfo(entries[i]);
                // Padding keeps 20 at the outer edges and 20 between rows (10 below one plus 10
                // above the next); a single entry gets 20 above and below.
                rows.add(rankRow).fillX().expandX()
                        .padLeft(20f).padRight(20f).padTop(i == 0 ? 20f : 10f)
                        .padBottom(i == entries.length - 1 ? 20f : 10f);
                rows.row();
            }
            // Sizing the table to its content height lets layout() dock it at the bottom and place
            // the list exactly above it.
            rows.setHeight(rows.getPrefHeight());
            rows.setVisible(true);
        }


        /**
         * Maps the period code to the matching personal-rank array; any code outside 0 to 3 gives
         * null, which hides the block.
         */
        private UserInfo[] selectEntries()
        {
            if (period == 0) { // All Time
                return boardData.myRank;
            } else if (period == 3) { // month
                return boardData.myRankMonth;
            } else if(period == 2) { // week
                return boardData.myRankWeek;
            } else if(period == 1) {
                return boardData.myRankDay;
            }
            return null;
        }

        @Override
        public void layout() {
            super.layout();

            // Same null-or-empty test as refreshRows(), so layout matches whether the rows block
            // is visible.
            if(entries != null && entries.length > 0) {
                align(rows).alignLeftEdge(this).alignToRight(this, 0).alignBottomOf(this, 20f)
                        .apply();

                align(list).alignLeftEdge(this).alignToRight(this, 0).alignAbove(this).alignToTop(rows, 20f)
                        .apply();
            } else {
                align(list).alignLeftEdge(this).alignToRight(this, 0).alignAbove(this).alignBottomOf(this).apply();
            }

            // The shadow spans the list's width along its bottom edge, drawing over the seam with
            // the rows; it was added last so it draws on top, and it ignores touches so the list
            // beneath still scrolls.
            align(shadow).alignLeftEdge(list).alignToRight(list, 0).alignBottomOf(list).apply();
        }


        /**
         * Polls UserData before each layout pass; only a different array object triggers
         * refreshRows(), so changes made inside the same array are not redrawn here.
         */
        @Override
        public void validate() {
            UserInfo[] entries;
            entries = selectEntries();
            if(this.entries != entries) {
                this.entries = entries;
                refreshRows();
            }
            super.validate();
        }

        /**
         * Asks for both the player's rank and the board for this period; results reach the views
         * only through the next validate().
         */
        public void reload() {
            ((MainGame) context).remoteManager.requestMyRank(period);
            list.requestBoard();
        }
    }

    /**
     * Scrollable board for one period; its content table shows either a single centred status
     * label or one RankRow per entry.
     */
    public static class LeaderboardList extends ScrollPane {
        private MainGame app;
        private int period;

        /**
         * in the form of { empty - loading }
         * replace by copy of rank row when read is complete
         */
        private PooledActor content;
        private LocalizedLabel emptyLabel;
        private UserData data;
        /**
         * Update key seen at the last rebuild; validate() compares it with currentKey() to detect
         * newly stored data.
         */
        private long lastRequestKey;


        /**
         * The content table is passed to super and then read back with getActor(), so content is
         * the pane's own widget.
         */
        public LeaderboardList(int period) {
            super(new PooledActor());
            app = (MainGame) Game.getInstance();

            ScrollPaneStyle style = new ScrollPaneStyle();
            style.background = app.atlas.getDrawable("leader/outer3");
            setStyle(style);
            this.period = period;

            content = (PooledActor) getActor();
            // The label is created once and reused: rebuild() and requestBoard() clear the table
            // and re-add it with a new text key.
            emptyLabel = (LocalizedLabel) content.addStyledLabel("message/loading", "label/medium-stroke").getActor();
            data = app.dataStore.get(UserData.PREF_NAME, UserData.class);
            rebuild();
        }

        private void rebuild() {
            // Recorded before rendering, so a later validate() rebuilds only when the stored key
            // moves on.
            lastRequestKey  = currentKey();

            UserInfo[] entries;
            entries = currentEntries();

            // No entries shows the empty-message key centred instead of rows.
            if(entries == null || entries.length == 0) {
                content.clearChildren();
                emptyLabel.setKey("plain/Empty");
                content.center();
                content.add(emptyLabel);
                return;
            }

            // Rows are top-aligned, unlike the centred status label.
            content.clearChildren();
            content.top();

            for(int i = 0 ; i < entries.length ; i++) {
                RankRow rankRow = app.pools.obtain(RankRow.class);
                rankRow.setInfo(entries[i]);
                content.add(rankRow).fillX().expandX()
                        .padLeft(20f).padRight(20f).padTop(i == 0 ? 20f : 10f)
                        .padBottom(i == entries.length - 1 ? 20f : 10f);
                content.row();
            }
        }

        /**
         * Shows the loading text only when nothing is cached, so stale rows stay visible while a
         * request is in flight.
         */
        public void requestBoard() {
            UserInfo[] entries;
            entries = currentEntries();

            if(entries == null || entries.length == 0) {
                content.clearChildren();
                content.center();
                emptyLabel.setKey("message/loading");
                content.add(emptyLabel);
            }

            // The request carries the stored update key for this period, 0 for an unknown period.
            app.remoteManager.requestLeaderBoard(currentKey(), period);
        }

        /**
         * Returns the stored update key for the period; the same 0 to 3 mapping as
         * currentEntries().
         */
        public long currentKey() {
            if (period == 0) return data.lastUpdateLeaderBoard;
            if (period == 1) return data.lastUpdateLeaderBoardDay;
            if (period == 2) return data.lastUpdateLeaderBoardWeek;
            if (period == 3) return data.lastUpdateLeaderBoardMonth;
            return 0;
        }

        /**
         * Returns the cached board array for the period, or null for any other code.
         */
        public UserInfo[] currentEntries() {
            if (period == 0) return data.leaderBoard;
            if (period == 1) return data.leaderBoardDay;
            if (period == 2) return data.leaderBoardWeek;
            if (period == 3) return data.leaderBoardMonth;
            return null;
        }

        /**
         * Rebuilds from UserData when its key for this period differs from the one recorded, e.g.
         * 0 at first and a new value once a reply is stored.
         */
        @Override
        public void validate() {
            if( lastRequestKey != currentKey()) {
                rebuild();
            }
            super.validate();
        }
    }

    /**
     * One leaderboard line: rank number or rank icon, avatar with flag, name with optional
     * stickers, and the diamond count, styled by rank or by being the current user.
     */
    public static class RankRow extends PooledActor {
        public Label nameLabel;
        public ShrinkLabel rankLabel;
        public Label diamondLabel;
        public PooledImage avatar;

        private PooledImage avatarFrame;
        /**
         * Invisible placeholder that reserves a 93x93 table cell; the avatar itself is a free
         * child centred on it in layout().
         */
        private Actor spacer;
        private Image rankImage;
        private Image countryFlag;
        private VerticalGroup infoColumn;
        private HorizontalGroup stickerRow;

        /**
         * Backgrounds for rank 1, rank 2, rank 3, rank 4 and below, and the current user
         */
        private Drawable rowBackgrounds[];
        /**
         * Indexed like rowBackgrounds; index 4 is also the default style.
         */
        private Label.LabelStyle scoreStyles[];

        /**
         * { rank1 }{ rank2 }{ rank3 }{ rank4 }
         */
        private Drawable rankIcons[];


        /**
         * Loads its drawables and styles from the atlas, then builds the table cells and the free
         * children that layout() positions.
         */
        public RankRow() {
            avatarFrame = new PooledImage(((MainGame) context).atlas, "leader/diamond");
            spacer = new Actor();
            spacer.setVisible(false);

            // Five slots: index 0 to 3 for ranks 1, 2, 3 and 4 or lower, index 4 for the current
            // user.
            rowBackgrounds = new Drawable[5];
            scoreStyles = new Label.LabelStyle[5];


            countryFlag = new Image();
            countryFlag.setScaling(Scaling.fit);
            rankIcons = new Drawable[4];

            // Loads regions numbered 1 to 5 into indexes 0 to 4; rank icons stop after four.
            for(int i = 0 ; i < rowBackgrounds.length ; i++ ) {
                rowBackgrounds[i] = ((MainGame) context).atlas.getDrawable("leader/row" + (i+1));
                scoreStyles[i] = ((MainGame) context).atlas.get("leader/score" + (i+1), Label.LabelStyle.class);
                if(i < rankIcons.length)
                    rankIcons[i] = ((MainGame) context).atlas.getDrawable("leader/rank" + (i+1));
            }

            // row 3 & row 4 is same image
            rowBackgrounds[2] = rowBackgrounds[3];
            // After this, rank 3 (index 2) uses exactly the background and score style of rank 4
            // and below (index 3).
            scoreStyles[2] = scoreStyles[3];


            rankImage = new Image();

            setBackground(rowBackgrounds[4]);
            padLeft(20).padRight(20);
            //{ columns } (rank + avatar + infoColumn + score)
            add(rankLabel = new ShrinkLabel("", ((MainGame) context).atlas, "leader/rank")).width(100f).spaceRight(10f);
            // Shows numeric ranks only; setInfo hides it for ranks 1 to 4, where rankImage is
            // used.
            rankLabel.setAlignment(Align.center);

            avatar = new PooledImage(((MainGame) context).atlas, "skin/boy");


            // Holds the avatar's place in the row, since the avatar is not a table cell.
            add(spacer).size(93f, 93f).spaceRight(20f);

            // Added outside the table so it can be drawn at 140x140, larger than the fixed 93 row
            // height.
            addActor(avatar);

            addActor(countryFlag);

            //{infoColumn}(name + stickerRow) 1 cell
            infoColumn = new VerticalGroup();
            // The column is filled by setInfo, which re-adds the name label and, when present, the
            // sticker row.
            infoColumn.left();


            add(infoColumn).fillX().expandX().spaceRight(10f);


            //name label
            nameLabel = new Label("", ((MainGame) context).atlas, "leader/name");
            // Wrap plus ellipsis cuts long names to the column width instead of widening the row.
            nameLabel.setWrap(true);
            nameLabel.setEllipsis(true);


            //score 1 cell, with a minimum width
            add(diamondLabel = new Label("", scoreStyles[4])).minWidth(150f);
            // The minimum width keeps counts of different lengths lined up across rows.
            diamondLabel.setAlignment(Align.center);


            stickerRow = new HorizontalGroup();


            infoColumn.fill().expand();

            stickerRow.space(5f);


            // Rank icon layer, drawn over the rank label's cell and shown only for ranks 1 to 4.
            addActor(rankImage);
            rankImage.setVisible(false);


            // Small image placed against the diamond count in layout(); added last so it draws
            // above the other children.
            addActor(avatarFrame);
            avatarFrame.setSize(64f, 64f);
        }

        /**
         * Restyles a pooled row for one entry; every visible part is reset here, so a reused row
         * keeps nothing from its last entry.
         */
        public void setInfo(UserInfo info) {
            UserData pref = ((MainGame) context).dataStore.get(UserData.PREF_NAME, UserData.class);
            // A rank of 0 or below is shown as rank 1, which keeps the rank-1 index lookups in
            // range.
            int rank = info.rank > 0 ? info.rank : 1;

            // The current user always gets index 4 styling and a localized name, whatever the
            // rank.
            if (pref != null && info.isSame(pref.userInfo)) {
                diamondLabel.setStyle(scoreStyles[4]);
                setBackground(rowBackgrounds[4]);

                nameLabel.setText(((MainGame) context).locale.get("plain/You"));

            } else {
                // Example: rank 7 uses index 3, rank 2 uses index 1.
                if(rank >= 4) {
                    diamondLabel.setStyle(scoreStyles[3]);
                    setBackground(rowBackgrounds[3]);
                } else {
                    diamondLabel.setStyle(scoreStyles[rank-1]);
                    setBackground(rowBackgrounds[rank-1]);
                }

                nameLabel.setText(info.name);
            }

            // Example: rank 12 shows the text "12"; rank 3 hides the label and shows rankIcons[2].
            if(rank >= 5) {
                rankLabel.setText(rank + "");
                rankLabel.setVisible(true);
                rankImage.setVisible(false);
            } else {
                rankLabel.setText("");
                rankLabel.setVisible(false);

                // Uses the clamped rank, so indexes stay 0 to 3 here.
                rankImage.setDrawable(rankIcons[rank - 1]);
                rankImage.pack();
                rankImage.setVisible(true);
            }


            // The flag image is filled by the loader from the country value.
            FlagLoader loader = FlagLoader.getInstance();
            loader.load(countryFlag, info.country);



            // Without sticker data the default avatar is used.
            if (info.avatarSticker != null) {
                String fallback = info.avatarSticker.internalDrawable;

                // VIP entries try the same name with "skin" replaced by "vip" (e.g. "skin/boy" to
                // "vip/boy") and fall back to the plain name if it is not found.
                if(info.isVip() && fallback != null) {
                    avatar.setImageOrFallback(fallback.replace("skin", "vip"), fallback);
                } else {
                    avatar.setImageOrLoad(info.avatarSticker.internalDrawable, info.avatarSticker.urlDrawable);
                }

            } else {
                avatar.setImageOrLoad("skin/boy", null);
            }

            // Shows the red diamond count as plain text.
            diamondLabel.setText(info.redDiamond + "");

            {
                // clear children
                SnapshotArray<Actor> children = stickerRow.getChildren();
                // begin()/end() iterate a snapshot, so removing each child during the loop does
                // not shift the indexes being walked.
                Object[] begin = children.begin();
                for(int i = 0 ; i < children.size ; i++ ) {
                    ((Actor)begin[i]).remove();
                }
                children.end();
            }
            // The name label and sticker row are detached before the column is refilled below.
            stickerRow.clearChildren();
            infoColumn.clearChildren();


            // A null sticker array counts as zero stickers.
            int stickerCount = info.stickers != null ? info.stickers.length : 0;

            infoColumn.clearChildren();
            if(stickerCount == 0) {
                infoColumn.addActor(nameLabel);
            } else {
                infoColumn.addActor(nameLabel);
                infoColumn.addActor(stickerRow);

                // Each sticker gets a fresh pooled widget showing its icon and note, with an empty
                // text when the note is null.
                for(int i = 0 ; i < stickerCount ; i++ ) {
                    LabeledIconWidget widget = ((MainGame) context).pools.obtain(LabeledIconWidget.class);
                    widget.setSpacing(0, 8f);
                    ((PooledImage) widget.getIcon()).setFitToDrawable(true);
                    widget.setLayoutMode(5);
                    widget.setIcon(info.stickers[i].internalDrawable, info.stickers[i].urlDrawable);

                    if(info.stickers[i].note != null) {
                        widget.setText(info.stickers[i].note);
                    } else {
                        widget.setText("");
                    }
                    stickerRow.addActor(widget);
                }
            }
        }

        /**
         * Fixed row height regardless of content, matching the spacer cell.
         */
        @Override
        public float getPrefHeight() {
            return 93f;
        }

        /**
         * The table lays out its cells first; the free children are then sized and aligned to
         * those cells.
         */
        @Override
        public void layout() {
            super.layout();
            // Avatar and flag sizes are set again on every layout pass.
            avatar.setSize(140f, 140f);
            countryFlag.setSize(36f, 38f);

            wrapActor(rankImage)
                    .alignCenter(rankLabel).apply();


            // Centres the larger avatar on the 93x93 spacer, so it overhangs the row.
            wrapActor(avatar)
                    .alignCenter(spacer).apply();

            // The flag sits over the avatar's lower corner.
            wrapActor(countryFlag)
                    .alignBottomOf(avatar, 20f).alignToRight(avatar, -20f).apply();


            // Vertically centred on the diamond count, 4 units off its left edge.
            wrapActor(avatarFrame)
                    .alignCenterY(diamondLabel).alignLeftEdge(diamondLabel, -4f).apply();
        }
    }

    /**
     * Builds the layout in drawing order: background, then back button and title, outer frame, tab
     * row, inner frame, pages.
     */
    public LeaderboardScreen() {
        Image image = new Image(((MainGame) context).atlas, "common/white");
        image.setColor(Color.valueOf("718497"));
        addActor(image);
        image.setFillParent(true);

        backButton = new Button(((MainGame) context).atlas, "button/back");

        titleLabel = new LocalizedLabel("title/leader-board", ((MainGame) context).atlas, "leader/title");
        titleLabel.setAlignment(Align.center);

        outerFrame = new Image(((MainGame) context).atlas, "leader/outer");
        outerFrame2 = new Image(((MainGame) context).atlas, "leader/outer2");


        pageSwitcher = new PagedScrollPane();


        {
            // Tab index i maps to period tabValues[i]: tab 0 is day (1), 1 week (2), 2 month (3),
            // 3 all time (0).
            pages = new LeaderboardPage[4];
            tabButtons = new TextButton[4];

            int tabValues[] = { 1, 2, 3, 0 };
            String tabLabels[] = { "plain/today", "plain/week", "plain/month", "plain/all_time" };
            tabRow = new PooledActor();

            for(int i = 0 ; i < 4 ; i++ ) {
                pages[i] = new LeaderboardPage(tabValues[i]);
                pageSwitcher.addWithSize(pages[i], true, true);


                tabButtons[i] = new LocalizedTextButton(tabLabels[i], ((MainGame) context).atlas, "leader/tab");
                tabRow.add(tabButtons[i]).height(60f).fillX().expandX().spaceRight(2f);
                // The tab index is stored on the button, so one listener body serves all tabs and
                // scrolls to that page.
                tabButtons[i].setUserObject(i);
                // Only the first tab starts checked, matching the page shown first.
                tabButtons[i].setChecked(i == 0);
                tabButtons[i].addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        int index = (int) event.getListenerActor().getUserObject();
                        pageSwitcher.scrollToIndex(index);
                    }
                });
            }


            // Minimum and maximum of one keep exactly one tab checked at any time.
            tabGroup = new ButtonGroup(tabButtons);
            tabGroup.setMinCheckCount(1);
            tabGroup.setMaxCheckCount(1);

            // Paging by swipe reports back through onIndexChanged, keeping the tabs in step.
            pageSwitcher.setListener(this);
        }

        // Fixed here because the tab row is not a layout cell and would otherwise have no height.
        tabRow.setHeight(tabRow.getPrefHeight());

        addActor(backButton);
        addActor(titleLabel);


        addActor(outerFrame);
        addActor(tabRow);
        addActor(outerFrame2);

        addActor(pageSwitcher);

        // The base onClick runs first, then the menu screen is shown.
        backButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                ((MainGame) context).screens.show(MenuScreen.class);
            }
        });
    }

    /**
     * Mirrors the page index onto the tabs; index must be 0 to 3, the size of tabButtons.
     */
    @Override
    public void onIndexChanged(int index) {
        tabGroup.uncheckAll();
        tabButtons[index].setChecked(true);
    }

    @Override
    public void hide() {

    }

    @Override
    public void layout() {
        super.layout();

        // The title is at least 377x79 and sits below the top edge, shifted by the stage's top
        // inset.
        align(titleLabel).setSize(Math.max(titleLabel.getPrefWidth(), 377f), Math.max(titleLabel.getPrefHeight(), 79f))
                .alignCenterX(this).alignAbove(this, -20.f - ((MainGame) context).stage.topInset)
                .apply();

        align(backButton).setSize(85, 85)
                .alignLeftEdge(this, 20f).alignCenterY(titleLabel).apply();

        // The outer frame runs from just under the title to near the bottom edge, 10 in from each
        // side.
        align(outerFrame).alignLeftEdge(this, 10f).alignBelow(titleLabel, -10f)
                .alignToRight(this, -10f)
                .alignBottomOf(this, -30f)
                .apply();

        // The tabs line its top edge, 30 in from each side of the outer frame.
        align(tabRow).alignAbove(outerFrame, -10f).alignLeftEdge(outerFrame, 30f)
                .alignToRight(outerFrame, -30f)
                .apply();

        // The inner frame fills the outer frame from just below the tabs down to its bottom.
        align(outerFrame2).alignLeftEdge(outerFrame).alignToRight(outerFrame, 0).alignBelow(tabRow, 2f).alignBottomOf(outerFrame)
                .apply();

        // The pages sit 20 inside the inner frame and keep clear of the bottom inset plus 20.
        align(pageSwitcher)
                .alignLeftEdge(outerFrame2, 20f)
                .alignToRight(outerFrame2, -20f)
                .alignBelow(tabRow, -20f)
                .alignBottomOf(this, ((MainGame) context).stage.bottomInset + 20f)
                .apply();

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Every page reloads on each show, so all four periods are requested together.
     */
    @Override
    public void show() {
        ((MainGame) context).setStateFlags(true, true);

        for(LeaderboardPage page : pages) {
            page.reload();
        }
    }

}
