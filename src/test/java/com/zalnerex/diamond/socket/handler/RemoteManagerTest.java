package com.zalnerex.diamond.socket.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.context.MainGame;
import app.game.GameData;
import app.game.MapSaveData;
import app.game.PlayerData;
import app.game.UserData;
import app.platform.PlatformServices;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.zalnerex.diamond.remote.data.UserInfo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Collections;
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
 * made but not started (no GL): the tests drive RemoteManager as the game's screens do and check
 * what it stores.
 */
public class RemoteManagerTest {
    private static final BlockingQueue<Runnable> renderThread = new LinkedBlockingQueue<>();
    private static StandInServer server;
    private static File dir;
    private static Application app;
    private static Files files;
    private static com.badlogic.gdx.Net net;
    private MainGame game;
    private RemoteManager remote;

    @BeforeClass
    public static void startServer() throws Exception {
        dir = java.nio.file.Files.createTempDirectory("online").toFile();
        File levels = new File(dir, "server");
        levels.mkdirs();
        java.nio.file.Files.write(new File(levels, "decor_w-4_7.tmx").toPath(), "<map><object name=\"pink-diamond\"/><object name=\"pink-diamond\"/></map>".getBytes());
        java.nio.file.Files.write(new File(levels, "decor_w-2_3.tmx").toPath(), "<map><object name=\"pink-diamond\"/></map>".getBytes());
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new StandInServer(port, levels, null, Collections.singletonMap("GIFT", new int[]{3, -2, 100}));
        server.start();
        System.setProperty("diamond.server", "http://localhost:" + port);
        app = Gdx.app;
        files = Gdx.files;
        net = Gdx.net;
        final Files local = new Lwjgl3Files();
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class}, (p, m, a) -> {
            if (m.getName().equals("local")) return new Lwjgl3FileHandle(new File(dir, "local/" + a[0]), Files.FileType.Absolute);
            return m.invoke(local, a);
        });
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

    /** Starts the game's online part as MainGame.create does; prefs live in the given folder. */
    private void launch(String prefs, final String advertId) throws InterruptedException {
        final File prefsDir = new File(dir, prefs);
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class}, (p, m, a) -> {
            if (m.getName().equals("postRunnable")) renderThread.add((Runnable) a[0]);
            if (m.getName().equals("getPreferences")) return new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(prefsDir, (String) a[0]), Files.FileType.Absolute));
            if (m.getName().equals("getType")) return Application.ApplicationType.HeadlessDesktop;
            return null;
        });
        game = new MainGame();
        GameData.getInstance().load(game);
        game.setPlatform((PlatformServices) Proxy.newProxyInstance(PlatformServices.class.getClassLoader(), new Class<?>[]{PlatformServices.class}, (p, m, a) -> null));
        remote = game.remoteManager;
        remote.setListener(new RemoteManager.PlatformListener() {
            public void loginFacebook2() { }
            public void showOpenAppAds2(Runnable runnable) { runnable.run(); }
            public long elapsedRealtime2() { return System.nanoTime() / 1000000; }
            public boolean isRooted() { return false; }
            public String getAdvertId() { return advertId; }
        });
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
        Connectivity.getInstance().shutdown();
        renderThread.clear();
    }

    private UserData user() {
        return game.dataStore.get(UserData.PREF_NAME, UserData.class);
    }

    /** Runs the render thread's work until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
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
        assertNotNull(user().userInfo);
        assertNull(user().syncData);
        // The pushes after the session: daily reward and gift codes.
        await(() -> remote.dailyReward != null && remote.showGiftCode);
    }

    @Test
    public void theSaveSyncsAndComesBackAfterTheLocalDataIsErased() throws Exception {
        launch("first", "device-sync");
        String token = user().accessToken;
        game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(1).setCollectedDiamonds(0, 5);
        remote.requestSync(1);
        // The server scores the save it stored.
        remote.requestMyRank(0);
        await(() -> user().myRank != null && user().myRank[0].redDiamond == 5);
        String saved = game.dataStore.loadString(PlayerData.PREFS_NAME, PlayerData.class);
        Connectivity.getInstance().shutdown();

        launch("erased", "device-sync");
        assertEquals(token, user().accessToken);
        assertEquals(saved, user().syncData);
    }

    @Test
    public void theLeaderboardFillsFromTheServer() throws Exception {
        launch("board", "device-board");
        game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(2).setCollectedDiamonds(0, 7);
        remote.requestSync(1);
        remote.requestLeaderBoard(0, 0);
        remote.requestMyRank(0);
        await(() -> user().leaderBoard != null && user().myRank != null);
        UserInfo me = user().myRank[0];
        assertEquals(user().userInfo.id, me.id);
        assertEquals(7, me.redDiamond);
        UserInfo[] board = user().leaderBoard;
        assertEquals(me.id, board[me.rank - 1].id);
        for (int i = 1; i < board.length; i++) assertTrue(board[i - 1].redDiamond >= board[i].redDiamond);
    }

    @Test
    public void theDailyLevelsAndTheirMapsArrive() throws Exception {
        launch("daily", "device-daily");
        final MapSaveData maps = game.dataStore.get("maps", MapSaveData.class);
        await(() -> maps.dailyLevels != null && maps.mapFiles != null && game.progressTracker.isDownloaded(maps.mapFiles[0]));
        assertEquals(3, maps.dailyLevels[0].mapId);
        assertEquals(maps.dailyLevels[0].path, maps.mapFiles[0].path);
    }

    @Test
    public void aUserLevelDownloads() throws Exception {
        launch("levels", "device-levels");
        remote.requestLevelBoard(0);
        await(() -> user().userLevelsTotalRed == 2);
    }
}
