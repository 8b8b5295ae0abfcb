/*
 * Drives the Settings dialog and the Journey tab's screens through the single game that MenuTest
 * builds, reusing its static helpers for frames, lookups and toasts. start() boots that game once
 * for the class, accepts the privacy prompt, turns gift codes on, waits for connectivity and swaps
 * Gdx.net for a proxy that records the opened URIs; stop() puts the real Net back and stops the
 * server. Before each test the level screen and the toast layer are emptied and MenuScreen is
 * shown. Server replies are handed straight to RemoteManager's on-methods, after the tap that
 * would have sent the request.
 */
package app.holder;

import static app.holder.MenuTest.all;
import static app.holder.MenuTest.first;
import static app.holder.MenuTest.frames;
import static app.holder.MenuTest.game;
import static app.holder.MenuTest.named;
import static app.holder.MenuTest.shownToasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import app.daily.DailyQuestWidget;
import app.daily.EditorTimerButton;
import app.daily.SettingsDialog;
import app.daily.UrlButton;
import app.daily2.DailyScreen;
import app.daily2.LeaderboardScreen;
import app.daily2.SyncScreen;
import app.daily2.UserLevelsScreen;
import app.dialogs.GameScreen;
import app.entity.Level;
import app.game.PlayerPrefs;
import app.game.UserData;
import app.ui.LocalizedLabel;
import app.ui3.NameInputDialog;
import dialog.ConfirmDialog;
import dialog.Dialogs;
import dialog.LoadingDialog;
import game.ui.LanguageDialog;
import game.ui.PagedScrollPane;
import gameconfig.RemoteSettings;
import network.Connectivity;
import ui.journey.JourneyVipPanel;
import ui.journey.LeaderRankPanel;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.diamond.remote.data.FileInfo;
import com.zalnerex.diamond.remote.data.LevelInfo;
import com.zalnerex.diamond.remote.data.UrlButtonData;
import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.data.UserLevelInfo;
import com.zalnerex.diamond.remote.message.base.SCEnableGiftCode;
import com.zalnerex.diamond.remote.message.daily.SCDailyLevels;
import com.zalnerex.diamond.remote.message.daily.SCTopDailyUsers;
import com.zalnerex.diamond.remote.message.daily.SCUserLevels;
import com.zalnerex.diamond.remote.message.game.SCDownloadMap;
import com.zalnerex.diamond.remote.message.leaderboard.SCLeaderBoard;
import com.zalnerex.diamond.remote.message.leaderboard.SCMyRank;
import com.zalnerex.diamond.remote.message.reward.SCGiftCode;
import com.zalnerex.diamond.remote.message.shop.SCRestore;
import com.zalnerex.diamond.remote.message.social.SCShowUrlButton;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Settings dialog and the screens the Journey tab opens, reached from the menu by taps on the
 * actors the code creates, in MenuTest's game. Where a screen waits for the server, the test
 * hands RemoteManager the answer.
 */
public class MenuScreensTest {
    /** The URLs the game asked the platform to open. */
    static final List<String> opened = new ArrayList<>();
    /**
     * The Net in place before start(), kept so that stop() can restore it.
     */
    static Net net;

    @BeforeClass
    public static void start() throws Exception {
        // MenuTest's own @BeforeClass runs only for MenuTest, so the boot is called explicitly
        // here. It fills MenuTest.game, player and menu, which every helper in this class reads.
        MenuTest.startToMenu();
        // The player accepts the privacy policy the first start asks about.
        tap(first(Dialogs.class).leftActor);
        // The server enables gift codes when the session starts.
        SCEnableGiftCode enable = new SCEnableGiftCode();
        enable.enable = true;
        // Delivered by a direct call, because posted server messages never arrive in this setup.
        game.remoteManager.onEnableGiftCode(enable);
        // Polls for at most 100 × 100 ms = 10 s. If the game is still offline after that, the
        // start goes on regardless.
        for (int i = 0; i < 100 && !Connectivity.getInstance().isOnline(); i++) Thread.sleep(100);
        net = Gdx.net;
        // Every Net call lands in this handler: openURI only records its URI in opened, and
        // nothing is opened for real.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (p, m, a) -> {
            if (m.getName().equals("openURI")) opened.add((String) a[0]);
            // Methods that return a primitive boolean get true and all others get null. A proxy
            // that returns null for a primitive return type throws, so the boolean case is
            // answered explicitly.
            return m.getReturnType() == boolean.class ? (Object) true : null;
        });
    }

    @AfterClass
    public static void stop() {
        // The real Net is restored before the server stops, so code that runs after this class
        // gets it back.
        Gdx.net = net;
        MenuTest.stopServer();
    }

    @Before
    public void toTheMenu() {
        // Each test asserts on opened starting from an empty list, so a count such as
        // opened.size() == 1 counts only that test's URIs.
        opened.clear();
        // What an earlier test left open is closed, and its toasts are gone.
        game.levelScreen.clearChildren();
        // With the old toasts gone, shownToasts() sees only what the current test shows.
        game.toastLayer.clearChildren();
        game.screens.show(MenuScreen.class);
        // Two frames let the menu lay out before the first tap reads positions.
        frames(2);
    }

    /**
     * A tap where a player's finger would land: the actor's centre must be on the screen, and the
     * actor the one hit there.
     */
    static void tap(Actor actor) {
        // One frame first, so that the layout is current before the centre is read.
        frames(1);
        // The centre in stage coordinates, which is the same point that MenuTest.touch fires at.
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Fails when the centre lies outside the stage, for example for an actor on a tab page
        // that is scrolled away.
        assertTrue(actor.getName() + " off the screen at " + centre, centre.x > 0 && centre.x < game.stage.getWidth() && centre.y > 0 && centre.y < game.stage.getHeight());
        // The stage's own hit test over touchable actors only, the same way a real touch would go.
        Actor hit = game.stage.hit(centre.x, centre.y, true);
        // Passes when the hit actor is the target or one of its children. An overlay covering the
        // target makes this fail, which MenuTest.tap alone would not notice, because it fires its
        // events straight at the actor.
        assertTrue(actor.getName() + " under " + hit, hit != null && hit.isDescendantOf(actor));
        MenuTest.tap(actor);
    }

    /**
     * Returns the first SettingsDialog in drawing order anywhere under the stage root.
     */
    static SettingsDialog openSettings() {
        tap(MenuTest.menu.tabBar.settingButton);
        return first(SettingsDialog.class);
    }

    // ---- settings ----

    @Test
    public void aLanguageChosenInSettingsIsSetAndStored() {
        openSettings();
        tap(named("setting/language"));
        LanguageDialog dialog = first(LanguageDialog.class);
        // The language dialog must still be on the screen after a choice, because the hit check on
        // the "en" tap below needs it there.
        tap(dialog.findActor("fr"));
        assertEquals("fr", game.locale.language);
        PlayerPrefs prefs = game.dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);
        assertEquals("fr", prefs.locale);
        TextButton languageButton = (TextButton) named("setting/language");
        // The same button object now reads in French, so the label is changed in place.
        assertEquals("Langue", languageButton.getText().toString());
        // Switching back to English matters, because later tests pick buttons by their English
        // text, such as "Restore Purchase" and "Level Editor".
        tap(dialog.findActor("en"));
        assertEquals("Language", languageButton.getText().toString());
    }

    @Test
    public void aGiftCodeIsSentAndTheServersAnswerShown() {
        openSettings();
        tap(named("setting/gift_code"));
        NameInputDialog dialog = first(NameInputDialog.class);
        // The keys go to whatever holds the stage's keyboard focus, which must be the dialog's
        // text field for "GIFT" to be sent.
        for (char c : "GIFT".toCharArray()) game.stage.keyTyped(c);
        tap(dialog.leftActor);
        LoadingDialog waiting = first(LoadingDialog.class);
        assertNotNull(waiting.getStage());
        SCGiftCode answer = new SCGiftCode();
        // With status 1 and a message, the message must appear as a toast and the loading dialog
        // must leave the stage.
        answer.status = 1;
        answer.message = "Unknown gift code";
        game.remoteManager.onGiftCode(answer);
        assertNull(waiting.getStage());
        assertTrue(shownToasts().contains("Unknown gift code"));
    }

    @Test
    public void restorePurchasesAsksTheStoreAndShowsTheServersAnswer() {
        SettingsDialog settings = openSettings();
        TextButton restore = null;
        // The button is picked by its English label; if several buttons match, the last one in
        // drawing order wins.
        for (TextButton button : all(settings, TextButton.class, new Array<TextButton>())) {
            if (button.getText().toString().equals("Restore Purchase")) restore = button;
        }
        // The store's stand-in, which restores nothing, installed again as the game installs it
        // at start, so that the test sees its restore asked for.
        final boolean[] asked = new boolean[1];
        // This subclass only records the call and then does what the base class does, so asked[0]
        // shows that the restore reached the store.
        game.purchaseManager.install(new PurchaseManagerGoogleBilling2(null) {
            @Override
            public void purchaseRestore() {
                asked[0] = true;
                super.purchaseRestore();
            }
        });
        game.tutorialHandler.install();
        tap(restore);
        assertTrue(asked[0]);
        // The server's answer to the transactions sent on.
        SCRestore answer = new SCRestore();
        answer.status = 1;
        answer.message = "Nothing to restore";
        game.remoteManager.onRestore(answer);
        assertTrue(shownToasts().contains("Nothing to restore"));
    }

    @Test
    public void erasingTheDataStartsAFreshPlayerWhoKeepsTheDiamondsAndPlaysTheTutorialAgain() {
        // Two diamonds on chapter 1's map 0 and a balance of 42. After the erase the map must read
        // 0 while the balance stays at 42.
        MenuTest.player.getChapter(1).setCollectedDiamonds(0, 2);
        MenuTest.player.setDiamond(42);
        openSettings();
        tap(named("setting/erase"));
        // peek() takes the last ConfirmDialog in drawing order, the one drawn on top, in case
        // earlier ones are still attached.
        tap(all(game.stage.getRoot(), ConfirmDialog.class, new Array<ConfirmDialog>()).peek().leftActor);
        assertTrue(game.screens.getCurrentScreen() instanceof SyncScreen);
        assertEquals(0, MenuTest.player.getChapter(1).getCollectedDiamonds(0));
        assertEquals(42, MenuTest.player.diamond.get());
        assertNull(game.dataStore.get(UserData.PREF_NAME, UserData.class).syncData);
        // A second later the fresh player, who has not passed the tutorial, is taken to it.
        frames(31);
        playUntilTheLevelOpens();
        assertEquals(15, ((GameScreen) game.screens.getCurrentScreen()).board.chapter);
        // Set back for the tests that follow, which expect the tutorial to be passed. This line
        // runs only when every assert above has passed.
        MenuTest.player.passTutorial = true;
    }

    @Test
    public void thePrivacyLinkOpensThePolicy() {
        SettingsDialog settings = openSettings();
        LocalizedLabel privacy = null;
        for (LocalizedLabel label : all(settings, LocalizedLabel.class, new Array<LocalizedLabel>())) {
            // The label is found by its localisation key, so the lookup works whatever language is
            // set.
            if ("plain/Privacy_Policy".equals(label.getKey())) privacy = label;
        }
        tap(privacy);
        // Exactly one URI, because opened was emptied before this test.
        assertEquals(1, opened.size());
        assertEquals(game.remoteConfig.get(RemoteSettings.class).privacyPolicyUrl, opened.get(0));
    }

    // ---- journey ----

    static UserInfo user(String name, int rank) {
        // The id and the name are the same string. Red diamonds fall as the rank rises: 99 for
        // rank 1 and 98 for rank 2.
        UserInfo user = new UserInfo();
        user.id = name;
        user.name = name;
        user.rank = rank;
        user.redDiamond = 100 - rank;
        return user;
    }

    static void playUntilTheLevelOpens() {
        // Renders whole game frames, not just the stage, for at most 20 s. It asserts nothing
        // itself, so when the level never opens it is the caller's cast of the current screen to
        // GameScreen that fails.
        long end = System.currentTimeMillis() + 20000;
        while (!(game.screens.getCurrentScreen() instanceof GameScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
    }

    /** The server's answers, the level's map and then the day's one level, and the Journey tab's daily tile tapped. */
    static DailyScreen.DailyLevelCard openDaily(LevelInfo level) {
        // The download reply names the level's own path. The lock test below shows that a level
        // whose path is not among the downloads is shown locked.
        SCDownloadMap maps = new SCDownloadMap();
        maps.maps = new FileInfo[] {new FileInfo(level.path, null, null, false)};
        game.remoteManager.onDownload(maps);
        SCDailyLevels daily = new SCDailyLevels();
        daily.levels = new LevelInfo[] {level};
        daily.timeRemain = 3600000;
        game.remoteManager.onDailyLevels(daily);
        frames(2);
        // Tapping the widget opens DailyScreen. The card returned is the first one on it, which
        // here is the only one.
        tap(first(DailyQuestWidget.class));
        return all((DailyScreen) game.screens.getCurrentScreen(), DailyScreen.DailyLevelCard.class, new Array<DailyScreen.DailyLevelCard>()).first();
    }

    @Test
    public void aDailyLevelsTopPlayersAreShownAndTheLevelPlayedAndTicked() throws Exception {
        // Opens the Journey tab, index 2, where the daily widget is.
        MenuTest.menu.openTab(2);
        // The level's map as the server's download leaves it, in the game's local storage.
        File local = Files.createTempDirectory("local").toFile();
        File levels = new File(local, "data/levels");
        levels.mkdirs();
        for (String file : new String[] {"decor_w-2_1.tmx", "objects.tsx", "objects.png", "terrain.tsx", "terrain.png"}) {
            Files.copy(new File("assets/data/levels/" + file).toPath(), new File(levels, file).toPath());
        }
        com.badlogic.gdx.Files files = Gdx.files;
        // Only Files.local is redirected into that directory; every other method is passed to the
        // real Files by reflection.
        Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(com.badlogic.gdx.Files.class.getClassLoader(), new Class<?>[] {com.badlogic.gdx.Files.class}, (p, m, a) -> {
            if (m.getName().equals("local")) return new Lwjgl3FileHandle(new File(local, (String) a[0]), com.badlogic.gdx.Files.FileType.Absolute);
            return m.invoke(files, a);
        });
        try {
            DailyScreen.DailyLevelCard card = openDaily(new LevelInfo(0, "data/levels/decor_w-2_1.tmx", "First", 1, 0, 3));

            // The leader icon on the card asks for the level's top players.
            Image leader = null;
            for (Image image : all(card, Image.class, new Array<Image>())) {
                // Matched by object identity with the atlas's drawable, so the card must use the
                // same drawable object that the atlas returns.
                if (image.getDrawable() == game.atlas.getDrawable("common/leader")) leader = image;
            }
            tap(leader);
            DailyScreen.DailyRankDialog dialog = first(DailyScreen.DailyRankDialog.class);
            SCTopDailyUsers top = new SCTopDailyUsers();
            // The reply names map id 1, the same id the level carries.
            top.mapId = 1;
            top.users = new UserInfo[] {user("Ann", 1), user("Bob", 2)};
            game.remoteManager.onTopDailyUsers(top);
            Array<DailyScreen.LeaderRow> rows = all(dialog, DailyScreen.LeaderRow.class, new Array<DailyScreen.LeaderRow>());
            assertEquals(2, rows.size);
            // Rows keep the reply's order: Bob, sent second, is row 1.
            assertEquals("Bob", rows.get(1).nameLabel.getText().toString());
            tap(dialog.leftActor);

            tap(card);
            playUntilTheLevelOpens();
            Level level = ((GameScreen) game.screens.getCurrentScreen()).board;
            // The daily level opens under chapter -2 with its map id, 1.
            assertEquals(-2, level.chapter);
            assertEquals(1, level.mapId);

            // All three red diamonds collected, as the level's finish counts them (under the map's
            // id, 1, not its place in the day's list, 0): back on the daily screen the card is ticked.
            MenuTest.player.getChapter(-2).setCollectedDiamonds(1, 3);
            // The same card object is checked again after the screen is shown anew, and it must
            // now carry the tick.
            game.screens.show(DailyScreen.class);
            frames(2);
            Image tick = null;
            for (Image image : all(card, Image.class, new Array<Image>())) {
                if (image.getDrawable() == game.atlas.getDrawable("daily/daily-tick")) tick = image;
            }
            assertNotNull(tick);
        } finally {
            // Restored even when an assert above fails, so that later tests read the real local
            // files.
            Gdx.files = files;
        }
    }

    @Test
    public void aUserLevelIsListedAndPlayedAndTheEditorLinkOpened() {
        MenuTest.menu.openTab(2);
        // The editor timer button on the Journey tab opens UserLevelsScreen.
        tap(first(EditorTimerButton.class));
        UserLevelsScreen screen = (UserLevelsScreen) game.screens.getCurrentScreen();
        // The server's first page: one level, which ships with the game.
        SCUserLevels page = new SCUserLevels();
        UserLevelInfo info = new UserLevelInfo();
        // This path ships with the game, so the row is ready without any download, as
        // isLevelReady() then confirms.
        info.path = "data/levels/decor_w-4_1.tmx";
        info.mapId = 1;
        info.redDiamonds = 3;
        info.author = "Ann";
        info.minVersion = 0;
        page.levels = new UserLevelInfo[] {info};
        page.totalRed = 3;
        game.remoteManager.onLevelBoard(page);
        frames(2);
        UserLevelsScreen.LevelRow row = all(screen, UserLevelsScreen.LevelRow.class, new Array<UserLevelsScreen.LevelRow>()).first();
        assertEquals("Ann", row.authorLabel.getText().toString());
        assertTrue(row.isLevelReady());
        // Every button that reads "Level Editor" is tapped, and its URL must be the first one
        // recorded.
        for (TextButton button : all(screen, TextButton.class, new Array<TextButton>())) {
            if (button.getText().toString().equals("Level Editor")) tap(button);
        }
        assertEquals(game.remoteConfig.get(RemoteSettings.class).editorUrl, opened.get(0));
        // The last cell of the row holds the control that opens the level.
        tap(row.getCells().peek().getActor());
        playUntilTheLevelOpens();
        Level level = ((GameScreen) game.screens.getCurrentScreen()).board;
        // User levels open under chapter -4.
        assertEquals(-4, level.chapter);
        assertEquals(1, level.mapId);
    }

    @Test
    public void theLeaderboardShowsEachPeriodAndTheOwnRank() {
        MenuTest.menu.openTab(2);
        tap(first(LeaderRankPanel.class));
        LeaderboardScreen screen = (LeaderboardScreen) game.screens.getCurrentScreen();
        // The server's answers: a board per period (0 all time, 1 today, 2 week, 3 month) and the
        // player's own all-time rank.
        String[] periods = {"all", "day", "week", "month"};
        // Types 0 to 3 are all time, today, week and month. Each board gets two users named after
        // its period; for example, type 2 gives week1 and week2.
        for (int type = 0; type < 4; type++) {
            SCLeaderBoard board = new SCLeaderBoard();
            board.type = type;
            board.lastUpdateLeaderBoard = 1;
            board.userInfos = new UserInfo[] {user(periods[type] + "1", 1), user(periods[type] + "2", 2)};
            game.remoteManager.onLeaderboard(board);
        }
        SCMyRank mine = new SCMyRank();
        mine.type = 0;
        mine.userInfos = new UserInfo[] {user("me", 57)};
        game.remoteManager.onMyRank(mine);
        frames(2);

        Array<LeaderboardScreen.LeaderboardPage> pages = all(screen, LeaderboardScreen.LeaderboardPage.class, new Array<LeaderboardScreen.LeaderboardPage>());
        // The screen's four TextButtons are its period tabs.
        Array<TextButton> tabs = all(screen, TextButton.class, new Array<TextButton>());
        assertEquals(4, pages.size);
        assertEquals(4, tabs.size);
        // Tabs: today, week, month, all time.
        String[] shown = {"day", "week", "month", "all"};
        // Tab i scrolls the pager to page i, and page i holds the board for shown[i]. Tab 0 is
        // today, so its row 1 reads day2, while the all-time board, type 0, sits on the last page.
        for (int i = 0; i < 4; i++) {
            tap(tabs.get(i));
            assertEquals(i, all(screen, PagedScrollPane.class, new Array<PagedScrollPane>()).first().getIndex());
            LeaderboardScreen.LeaderboardList list = all(pages.get(i), LeaderboardScreen.LeaderboardList.class, new Array<LeaderboardScreen.LeaderboardList>()).first();
            Array<LeaderboardScreen.RankRow> rows = all(list, LeaderboardScreen.RankRow.class, new Array<LeaderboardScreen.RankRow>());
            assertEquals(2, rows.size);
            assertEquals(shown[i] + "2", rows.get(1).nameLabel.getText().toString());
        }
        // The own rank stands under the all-time board only.
        Array<LeaderboardScreen.RankRow> all = all(pages.get(3), LeaderboardScreen.RankRow.class, new Array<LeaderboardScreen.RankRow>());
        // The all-time page has three rows: the player's own rank, 57, first, then the two users.
        // Today's page still has two.
        assertEquals(3, all.size);
        assertEquals("57", all.first().rankLabel.getText().toString());
        assertEquals(2, all(pages.get(0), LeaderboardScreen.RankRow.class, new Array<LeaderboardScreen.RankRow>()).size);
    }

    @Test
    public void theVipPanelCountsTheVipTimeDownAndOpensTheEquipTab() {
        MenuTest.menu.openTab(2);
        JourneyVipPanel panel = first(JourneyVipPanel.class);
        // One hour plus 900 ms from now. After one frame the label must read 01:00:00, so the
        // remaining time, just under 3600.9 s, must be shown with the fraction dropped.
        MenuTest.player.setVip(true, System.currentTimeMillis() + 3600900L);
        try {
            frames(1);
            Label vip = null;
            for (Label label : all(panel, Label.class, new Array<Label>())) {
                if (label.getText().toString().equals("01:00:00")) vip = label;
            }
            assertNotNull(vip);
        } finally {
            // VIP is switched off even when the label is missing.
            MenuTest.player.setVip(false, 0);
        }
        tap(panel);
        // Tapping the panel moves the tab pager to index 1.
        assertEquals(1, MenuTest.menu.tabScroll.getIndex());
        // Back on the Journey tab, where the other tests begin.
        MenuTest.menu.openTab(2);
        // 30 frames, one second at 1/30 s each, on the Journey tab before the next test.
        frames(30);
    }

    @Test
    public void theUpButtonOfADailyLevelTooNewForTheGameOpensTheStore() {
        MenuTest.menu.openTab(2);
        DailyScreen.DailyLevelCard card = openDaily(new LevelInfo(0, "data/levels/decor_w-2_9.tmx", "New", 9, 200, 3));
        // The store link opens on the phones the game is sold for.
        Application app = Gdx.app;
        // Only getType is overridden, to report Android; every other Application call goes to the
        // app saved above.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (p, m, a) -> m.getName().equals("getType") ? Application.ApplicationType.Android : m.invoke(app, a));
        try {
            // The card's first TextButton is its up button.
            tap(all(card, TextButton.class, new Array<TextButton>()).first());
        } finally {
            Gdx.app = app;
        }
        assertEquals(1, opened.size());
        assertEquals(game.getConfig().androidStoreUrl, opened.get(0));
    }

    @Test
    public void aUrlButtonFromTheServerOpensItsLink() {
        MenuTest.menu.openTab(2);
        SCShowUrlButton show = new SCShowUrlButton();
        UrlButtonData data = new UrlButtonData();
        data.url = "https://example.org/community";
        data.internalDrawable = "common/leader";
        show.buttons = new UrlButtonData[] {data};
        // The button's image uses an atlas region the game already has, common/leader.
        game.remoteManager.onShowFB(show);
        frames(2);
        tap(first(UrlButton.class));
        assertEquals(1, opened.size());
        assertEquals("https://example.org/community", opened.get(0));
    }

    @Test
    public void aDailyLevelWithNoMapFileIsShownLocked() {
        MenuTest.menu.openTab(2);
        SCDownloadMap maps = new SCDownloadMap();
        // The download names a different path from the daily level's, which has none.
        maps.maps = new FileInfo[] {new FileInfo("data/levels/decor_w-2_1.tmx", null, null, false)};
        game.remoteManager.onDownload(maps);
        SCDailyLevels daily = new SCDailyLevels();
        daily.levels = new LevelInfo[] {new LevelInfo(0, null, "No map", 10, 0, 3)};
        daily.timeRemain = 3600000;
        game.remoteManager.onDailyLevels(daily);
        frames(2);
        tap(first(DailyQuestWidget.class));
        assertTrue(game.screens.getCurrentScreen() instanceof DailyScreen);
        DailyScreen.DailyLevelCard card = all((DailyScreen) game.screens.getCurrentScreen(), DailyScreen.DailyLevelCard.class, new Array<DailyScreen.DailyLevelCard>()).first();
        // The card is not downloaded, and it draws the lock image.
        assertFalse(card.isDownloaded());
        Image lock = null;
        for (Image image : all(card, Image.class, new Array<Image>())) {
            if (image.getDrawable() == game.atlas.getDrawable("daily/daily-lock")) lock = image;
        }
        assertNotNull(lock);
    }
}
