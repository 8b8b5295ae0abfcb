package com.zalnerex.diamond.socket.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.holder.MenuTest;
import app.catalog.PremiumChestData;
import app.chestopen.ChestOpenView;
import app.context.MainGame;
import app.core.Game;
import app.core.GameScreensTest;
import app.core.GameStage;
import app.daily.DailyRewardDialog2;
import app.daily2.UserLevelsScreen;
import app.dialogs.GameScreen;
import app.entity.LevelTest;
import app.game.GameData;
import app.game.MapSaveData;
import app.game.PlayerData;
import app.game.UserData;
import app.holder.MenuScreen;
import app.platform.PlatformServices;
import app.shop.ShopPage;
import app.ui.JsonSkin;
import app.ui2.AnimationCache;
import dialog.LoadingDialog;
import game.ui.Toast2;
import purchase.PurchaseHandler;
import shop.banner.BenefitsList;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.game.DesktopLauncher;
import com.zalnerex.diamond.remote.data.PromotionPackage;
import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.message.shop.SCIAP;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import network.Connectivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The online jobs, run by RemoteManager against the server's stand-in on localhost. The game is
 * made but not started, with LevelTest's skin and a do-nothing GL for the dialogs and views the
 * replies open: the tests drive RemoteManager as the game's screens do and check what it stores
 * and shows. The user-level test starts the whole game, to open the level it downloads.
 */
public class RemoteManagerTest {
    /**
     * Takes the place of the render thread: the Application proxy's postRunnable adds work here,
     * and await takes it out and runs it on the test thread. shutdown clears it, so work left by
     * one test never runs in the next.
     */
    private static final BlockingQueue<Runnable> renderThread = new LinkedBlockingQueue<>();
    private static StandInServer server;
    /**
     * One temp folder for the whole class: the server's levels go under "server", Gdx.files local
     * paths under "local", and each launch's prefs under a subfolder named by its prefs argument.
     */
    private static File dir;
    /**
     * The Gdx fields as they were before startServer replaced them; stopServer puts them back.
     */
    private static Application app;
    private static Files files;
    private static com.badlogic.gdx.Net net;
    /**
     * Taken once from the game that LevelTest.noDisplay made, then given to every fresh MainGame
     * in launch, so no test loads the skin or assets again.
     */
    private static JsonSkin skin;
    private static AssetManager assets;
    private MainGame game;
    private RemoteManager remote;

    @BeforeClass
    public static void startServer() throws Exception {
        // The skin, for the dialogs and views the replies open; the stage's batch needs shaders that compile.
        LevelTest.noDisplay();
        // Read before Gdx.gl is swapped below, from the game instance that noDisplay left behind.
        skin = ((MainGame) Game.getInstance()).atlas;
        assets = Game.getInstance().assetManager;
        // From here on GL calls and input go to do-nothing proxies, so the stage can act and draw
        // in tap with no display.
        Gdx.gl = Gdx.gl20 = GameScreensTest.noop(GL20.class);
        Gdx.input = LevelTest.noop(Input.class);
        dir = java.nio.file.Files.createTempDirectory("online").toFile();
        File levels = new File(dir, "server");
        levels.mkdirs();
        // A user level the game doesn't ship (id 7), with 3 red diamonds.
        String map = new String(java.nio.file.Files.readAllBytes(new File("assets/data/levels/decor_w-4_1.tmx").toPath()));
        // The copy differs from decor_w-4_1 only in its mapId property, 1 becoming 7; if the
        // replaced text did not match exactly, the copy would keep id 1.
        java.nio.file.Files.write(new File(levels, "decor_w-4_7.tmx").toPath(), map.replace("name=\"mapId\" type=\"int\" value=\"1\"", "name=\"mapId\" type=\"int\" value=\"7\"").getBytes());
        // The tilesets sit beside the map in the server folder, so the files the map refers to can
        // be served with it.
        for (String tileset : new String[]{"objects.tsx", "objects.png", "terrain.tsx", "terrain.png"}) {
            java.nio.file.Files.copy(new File("assets/data/levels/" + tileset).toPath(), new File(levels, tileset).toPath());
        }
        java.nio.file.Files.write(new File(levels, "decor_w-2_3.tmx").toPath(), "<map><object name=\"pink-diamond\"/></map>".getBytes());
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // A VIP pack whose days give 5, 10 ... 35 gems, the last also 100 diamonds.
        PromotionPackage vip = new PromotionPackage("VIP", "diamond.quest.vip", "vip.pack", 0, "$4.99", null, null, null, null);
        vip.vip = true;
        vip.vipDailyRewards = new int[7][];
        for (int i = 0; i < 7; i++) vip.vipDailyRewards[i] = new int[]{3, -1, 5 * (i + 1)};
        // Day 6 replaces the loop's single triple with two triples, so the pack holds six
        // one-reward days and one two-reward day: 7 days and 8 items, the counts
        // theShopsVipPackShowsItsDailyRewards checks.
        vip.vipDailyRewards[6] = new int[]{3, -1, 35, 3, -2, 100};
        // GIFT is the only gift code the server knows; the gift test expects it to add 100
        // diamonds.
        server = new StandInServer(port, levels, new File("assets/data/map/data.xml"), Collections.singletonMap("GIFT", new int[]{3, -2, 100}), vip);
        server.start();
        // Set after the server starts and before any game is made, so every game in these tests
        // connects to this port; stopServer clears it.
        System.setProperty("diamond.server", "http://localhost:" + port);
        app = Gdx.app;
        files = Gdx.files;
        net = Gdx.net;
        final Files local = new Lwjgl3Files();
        // Only local() is redirected, to dir/local/<path> as an absolute file; every other call,
        // internal() included, goes to a real Lwjgl3Files, so assets still load from the working
        // directory.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class}, (p, m, a) -> {
            if (m.getName().equals("local")) return new Lwjgl3FileHandle(new File(dir, "local/" + a[0]), Files.FileType.Absolute);
            return m.invoke(local, a);
        });
        // Made from a default configuration, so HTTP requests work without a running Lwjgl3
        // application.
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("diamond.server");
        Gdx.app = app;
        Gdx.files = files;
        Gdx.net = net;
    }

    /** The application: work posted to the render thread is queued; prefs live in the given folder. */
    private static void application(String prefs) {
        // A new folder name starts with empty prefs: the sync test relaunches under "erased", so
        // the second game finds no local save and must take it from the server.
        final File prefsDir = new File(dir, prefs);
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class}, (p, m, a) -> {
            // The work is only queued, not run; the call then falls through and returns null.
            if (m.getName().equals("postRunnable")) renderThread.add((Runnable) a[0]);
            // One preferences file per name, inside this test's folder.
            if (m.getName().equals("getPreferences")) return new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(prefsDir, (String) a[0]), Files.FileType.Absolute));
            if (m.getName().equals("getType")) return Application.ApplicationType.HeadlessDesktop;
            // hashCode and equals get real answers because a null return from the proxy would fail
            // when unboxed to int or boolean; every other method returns null.
            if (m.getName().equals("hashCode")) return 1;
            if (m.getName().equals("equals")) return p == a[0];
            return null;
        });
    }

    /** Starts the game's online part as MainGame.create does, with the skin and a stage. */
    private void launch(String prefs, final String advertId) throws InterruptedException {
        // The application comes first, so the new MainGame's data store reads and writes prefs in
        // this test's folder.
        application(prefs);
        game = new MainGame();
        GameData.getInstance().load(game);
        game.atlas = skin;
        game.assetManager = assets;
        // The chest's animations; MainGame made its animation cache empty.
        AnimationCache.getInstance().loadConfig("data/graphics/animations/animations.xml", game.assetManager);
        // The toast layer is a child of the stage root, so shown finds the toasts a reply adds.
        game.stage = new GameStage(game.getConfig().viewport);
        game.toastLayer = new Group();
        game.stage.addActor(game.toastLayer);
        // Gives the stage a 720 by 1280 size, so the dialogs the replies open have room to lay
        // out.
        game.resize(720, 1280);
        // A platform whose every call returns null.
        game.setPlatform((PlatformServices) Proxy.newProxyInstance(PlatformServices.class.getClassLoader(), new Class<?>[]{PlatformServices.class}, (p, m, a) -> null));
        remote = game.remoteManager;
        remote.setListener(new RemoteManager.PlatformListener() {
            // Answers at once with a fixed id, name and token, so request(remote::loginFacebook)
            // runs the whole login with no dialog.
            public void loginFacebook() { remote.loginFacebook("fb-1", "Ann", null, "fb-token"); }
            // Runs the work straight away, so nothing waits on an ad.
            public void showOpenAppAds2(Runnable runnable) { runnable.run(); }
            public long elapsedRealtime2() { return System.nanoTime() / 1000000; }
            public boolean isRooted() { return false; }
            // The advert id picks the device: the sync test launches twice with the same id to get
            // the same account back, while the Facebook test uses two ids so that only the
            // Facebook link joins them.
            public String getAdvertId() { return advertId; }
        });
        // init comes before Connectivity starts, and await then runs the queued replies until the
        // session reply has stored an access token; launch returns only once that is done.
        remote.init();
        Connectivity.getInstance().setRemoteManager(remote);
        Connectivity.getInstance().start();
        await(() -> user().accessToken != null);
    }

    /** Another test's game may have left the connection open elsewhere. */
    @Before
    public void disconnect() {
        Connectivity.getInstance().shutdown();
    }

    @After
    public void shutdown() {
        // Closes the connection this test opened and drops its queued work.
        Connectivity.getInstance().shutdown();
        renderThread.clear();
    }

    /**
     * Read from the current game's data store on each call, so after a second launch it gives the
     * new game's data.
     */
    private UserData user() {
        return game.dataStore.get(UserData.PREF_NAME, UserData.class);
    }

    private PlayerData player() {
        return game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    }

    /** The actors of a type on the stage. */
    private <T extends Actor> Array<T> shown(Class<T> type) {
        // The Array serves as a stack of groups still to scan: each pop scans one group's
        // children, and child groups are pushed, so every actor under the root is reached once.
        // Hidden actors count too, since visibility is not checked.
        Array<T> found = new Array<>();
        Array<Group> groups = Array.with(game.stage.getRoot());
        while (groups.size > 0) {
            for (Actor actor : groups.pop().getChildren()) {
                if (type.isInstance(actor)) found.add(type.cast(actor));
                if (actor instanceof Group) groups.add((Group) actor);
            }
        }
        return found;
    }

    /** Sends a request that waits under a loading dialog, and runs the render thread until the reply removes it. */
    private void request(Runnable send) throws InterruptedException {
        send.run();
        // The loading dialog must already be on the stage when send returns, before any reply has
        // run.
        assertEquals(1, shown(LoadingDialog.class).size);
        await(() -> shown(LoadingDialog.class).size == 0);
    }

    /** Lays the stage out, then a touch down and up on the actor's centre, as a player's tap. */
    private void tap(Actor actor) {
        // act(0) and draw lay the stage out first, so the actor has its final position and size
        // before the touch.
        game.stage.act(0);
        game.stage.draw();
        MenuTest.touch(actor);
    }

    /** Runs the render thread's work until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass checks the condition, then waits up to 50 ms for one queued job and runs it;
        // after 20 seconds the assertion fails with "timed out". A condition already true runs
        // nothing.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Runnable r = renderThread.poll(50, TimeUnit.MILLISECONDS);
            if (r != null) r.run();
        }
    }

    @Test
    public void aNewPlayerGetsASession() throws Exception {
        launch("new", "device-new");
        // The fresh device gets a user at once, but no save to restore.
        assertNotNull(user().userInfo);
        assertNull(user().syncData);
        // The pushes after the session: daily reward and gift codes.
        await(() -> remote.dailyReward != null && remote.showGiftCode);
    }

    @Test
    public void theSaveSyncsAndComesBackAfterTheLocalDataIsErased() throws Exception {
        launch("first", "device-sync");
        String token = user().accessToken;
        // Chapter 1, entry 0 gets 5 red diamonds before the sync, so the rank can only read 5 once
        // the server holds this save.
        game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(1).setCollectedDiamonds(0, 5);
        remote.requestSync(1);
        // The server scores the save it stored.
        remote.requestMyRank(0);
        await(() -> user().myRank != null && user().myRank[0].redDiamond == 5);
        // The local save as a string, compared below with what the second game receives.
        String saved = game.dataStore.loadString(PlayerData.PREFS_NAME, PlayerData.class);
        // The first game's connection is closed before the second launch opens its own.
        Connectivity.getInstance().shutdown();

        launch("erased", "device-sync");
        // Same advert id, empty prefs: the server returns the same account and the stored save.
        assertEquals(token, user().accessToken);
        assertEquals(saved, user().syncData);
    }

    @Test
    public void theLeaderboardFillsFromTheServer() throws Exception {
        launch("board", "device-board");
        // This player gets 7 red diamonds in chapter 2.
        game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(2).setCollectedDiamonds(0, 7);
        remote.requestSync(1);
        remote.requestLeaderBoard(0, 0);
        remote.requestMyRank(0);
        await(() -> user().leaderBoard != null && user().myRank != null);
        UserInfo me = user().myRank[0];
        assertEquals(user().userInfo.id, me.id);
        assertEquals(7, me.redDiamond);
        UserInfo[] board = user().leaderBoard;
        // Ranks count from 1, so rank 1 is board[0].
        assertEquals(me.id, board[me.rank - 1].id);
        // Each entry holds at least as many red diamonds as the next.
        for (int i = 1; i < board.length; i++) assertTrue(board[i - 1].redDiamond >= board[i].redDiamond);
    }

    @Test
    public void theDailyLevelsAndTheirMapsArrive() throws Exception {
        launch("daily", "device-daily");
        final MapSaveData maps = game.dataStore.get("maps", MapSaveData.class);
        // Waits until the first map file has finished downloading, not only until the lists have
        // arrived.
        await(() -> maps.dailyLevels != null && maps.mapFiles != null && game.progressTracker.isDownloaded(maps.mapFiles[0]));
        // The first daily level is map 3, and the first map file has its path.
        assertEquals(3, maps.dailyLevels[0].mapId);
        assertEquals(maps.dailyLevels[0].path, maps.mapFiles[0].path);
    }

    /** The whole game, started as on desktop: the splash loads the assets and shows the menu. */
    private void startGame(String prefs) throws InterruptedException {
        application(prefs);
        // The whole game as the desktop launcher builds it; its purchase manager is given a Google
        // Billing manager made with null.
        game = new DesktopLauncher().createGame();
        game.purchaseManager.install(new PurchaseManagerGoogleBilling2(null));
        game.create();
        // Set right after create and before the first render, which the await below performs.
        player().passTutorial = true;
        // Each pass renders one frame, so the splash loads the assets; it ends once the menu is
        // the current screen and the session has a token.
        await(() -> {
            game.render();
            return game.screens.getCurrentScreen() instanceof MenuScreen && user().accessToken != null;
        });
    }

    @Test
    public void aUserLevelDownloadsAndOpens() throws Exception {
        startGame("levels");
        // The session brings the tilesets the map names.
        final MapSaveData maps = game.dataStore.get("maps", MapSaveData.class);
        // Waits for the last map file to finish downloading.
        await(() -> maps.mapFiles != null && game.progressTracker.isDownloaded(maps.mapFiles[maps.mapFiles.length - 1]));
        // The screen asks for the first page of levels when shown.
        game.screens.show(UserLevelsScreen.class);
        // The one user level the server holds gives one row.
        await(() -> shown(UserLevelsScreen.LevelRow.class).size == 1);
        assertEquals(3, user().userLevelsTotalRed);
        UserLevelsScreen.LevelRow row = shown(UserLevelsScreen.LevelRow.class).first();
        // Not downloaded yet: the row's last cell holds the download button.
        assertFalse(row.isLevelReady());
        // Taps the row's last cell, which starts the download.
        tap(row.getCells().peek().getActor());
        // A spinner until the download ends, then the play button.
        final Actor spinner = row.getCells().peek().getActor();
        // The last cell changes from the spinner once the download ends.
        await(() -> row.getCells().peek().getActor() != spinner);
        assertTrue(row.isLevelReady());
        // Play: the loading screen loads the downloaded map and the game screen opens it.
        tap(row.getCells().peek().getActor());
        await(() -> {
            game.render();
            return game.screens.getCurrentScreen() instanceof GameScreen;
        });
        // The downloaded map is loaded under the game's own level path, data/levels.
        assertTrue(game.assetManager.isLoaded("data/levels/decor_w-4_7.tmx"));
    }

    @Test
    public void aGiftCodeIsAcceptedOnceAndRefusedTheSecondTime() throws Exception {
        launch("gift", "device-gift");
        // The diamonds before the gift, compared after each code.
        int diamonds = player().diamond.get();
        request(() -> remote.sendGiftCode("GIFT"));
        // Waits rather than checks at once: the dialog is gone before the diamonds are added.
        await(() -> player().diamond.get() == diamonds + 100);
        request(() -> remote.sendGiftCode("GIFT"));
        // The second use of the code gives one toast and no diamonds.
        assertEquals(1, shown(Toast2.class).size);
        assertEquals(diamonds + 100, player().diamond.get());
    }

    @Test
    public void theDailyRewardIsClaimedOnceADay() throws Exception {
        launch("reward", "device-reward");
        await(() -> remote.dailyReward != null);
        // A new player starts at reward 0.
        assertEquals(0, remote.dailyReward.rewardIndex);
        int diamonds = player().diamond.get();
        // Day one gives 10 diamonds, doubled after an ad.
        request(() -> remote.claimDailyReward(true));
        assertEquals(diamonds + 20, player().diamond.get());
        assertEquals(1, remote.dailyReward.rewardIndex);
        // The next claim is more than an hour away.
        assertTrue(remote.dailyReward.waitTime > System.currentTimeMillis() + 3600000);
        // A second claim on the same day changes neither the diamonds nor the reward index.
        request(() -> remote.claimDailyReward(false));
        assertEquals(diamonds + 20, player().diamond.get());
        assertEquals(1, remote.dailyReward.rewardIndex);
    }

    @Test
    public void aChestOpensByAdThenWaits() throws Exception {
        launch("chest", "device-chest");
        request(() -> remote.openChest("chest1", true));
        // The ad opening shows one chest view.
        assertEquals(1, shown(ChestOpenView.class).size);
        PremiumChestData chest = null;
        // Finds the catalogue chest keyed chest1; if none matched, the next line would fail on
        // null.
        for (Object c : GameData.getInstance().getChests()) if ("chest1".equals(((PremiumChestData) c).key)) chest = (PremiumChestData) c;
        // Opening it gave the chest a positive sort weight.
        assertTrue(chest.sortWeight > 0);
        // Not free again yet: a toast tells the wait.
        request(() -> remote.openChest("chest1", true));
        // The first view is still the only one.
        assertEquals(1, shown(ChestOpenView.class).size);
        assertEquals(1, shown(Toast2.class).size);
    }

    @Test
    public void facebookLoginLinksThePlayerAndBringsTheSaveToAnotherDevice() throws Exception {
        launch("facebook", "device-facebook");
        // The listener's loginFacebook answers with a fixed account, so the reply links this
        // player.
        request(remote::loginFacebook);
        assertEquals("Ann", user().userInfo.fbName);
        assertEquals(UserInfo.TYPE_LINKED, user().userInfo.type);
        String token = user().accessToken;
        String saved = game.dataStore.loadString(PlayerData.PREFS_NAME, PlayerData.class);
        Connectivity.getInstance().shutdown();

        // A second device: new prefs and a new advert id.
        launch("facebook-2", "device-facebook-2");
        request(remote::loginFacebook);
        // Logging in with the same Facebook account brings back the first device's token and save.
        assertEquals(token, user().accessToken);
        assertEquals(saved, user().syncData);
    }

    @Test
    public void aPurchaseCountsOnlyWhenPaid() throws Exception {
        launch("shop", "device-shop");
        final SCIAP[] reply = new SCIAP[1];
        // A handler for diamond.pack1 that keeps the server's reply where the test can read it.
        PurchaseHandler purchase = new PurchaseHandler("diamond.pack1") {
            @Override
            public void onResponse(SCIAP message) {
                reply[0] = message;
            }
        };
        Transaction transaction = new Transaction();
        transaction.setIdentifier("diamond.pack1");
        transaction.setOrderId("order-1");
        transaction.setPurchaseTime(new Date());
        int diamonds = player().diamond.get();
        // Unpaid: the store gave no receipt.
        purchase.onSuccess(transaction);
        await(() -> reply[0] != null);
        // Status 1 for the unpaid transaction, and no diamonds are added.
        assertEquals(1, reply[0].status);
        assertEquals(diamonds, player().diamond.get());
        // Paid, by the test: a receipt and its signature.
        transaction.setTransactionData("receipt");
        transaction.setTransactionDataSignature("signature");
        // Cleared, so the await below waits for the second reply and not the first.
        reply[0] = null;
        purchase.onSuccess(transaction);
        await(() -> reply[0] != null);
        // Status 0 for the paid transaction, which adds 100 diamonds.
        assertEquals(0, reply[0].status);
        assertEquals(diamonds + 100, player().diamond.get());
    }

    @Test
    public void theShopsVipPackShowsItsDailyRewards() throws Exception {
        startGame("vip");
        // The session's pushes: the shop's packages, then the Journey tab's promotion.
        await(() -> game.remoteManager.promotionPack != null);
        assertEquals("diamond.quest.vip", game.remoteManager.promotionPack.identifier);
        // Tab 4 of the menu's tab switcher holds the shop.
        tap(MenuScreen.instance.tabSwitcher.getTab(4));
        // The shop builds its cards when laid out; the banner the menu shows holds a card too.
        game.render();
        ShopPage shop = shown(ShopPage.class).first();
        BenefitsList benefits = null;
        // Keeps the benefits list that sits inside the shop page and skips the one in the menu's
        // banner.
        for (BenefitsList b : shown(BenefitsList.class)) if (b.isDescendantOf(shop)) benefits = b;
        // Its info button opens the daily rewards dialog.
        tap(benefits.infoButton);
        assertEquals(1, shown(DailyRewardDialog2.class).size);
        // Seven days of one reward each, the last of two.
        assertEquals(7, shown(DailyRewardDialog2.DayCell.class).size);
        assertEquals(8, shown(DailyRewardDialog2.RewardItemView.class).size);
    }
}
