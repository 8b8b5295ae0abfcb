/*
 * Runs Connectivity against a local StandInServer over a real socket. Before all tests the server
 * starts on a free port with an empty temporary levels folder. Gdx.app is swapped for a proxy
 * whose postRunnable only queues work in renderThread, and await drains that queue on the test
 * thread, which so plays the render thread. Each test begins and ends with the shared Connectivity
 * singleton shut down.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.zalnerex.diamond.remote.message.base.CSInitSession;
import com.zalnerex.diamond.remote.message.base.SCSessionConnected;
import com.zalnerex.diamond.remote.message.base.SCSessionInfo;
import com.zalnerex.diamond.remote.message.daily.CSDailyLevels;
import com.zalnerex.diamond.remote.message.daily.SCDailyLevels;
import com.zalnerex.diamond.remote.message.reward.CSGiftCode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

public class ConnectivityTest {
    /**
     * Filled only by the proxy's postRunnable and emptied only by await, so posted work runs on
     * the JUnit thread.
     */
    private static final BlockingQueue<Runnable> renderThread = new LinkedBlockingQueue<>();
    private static StandInServer server;
    private static int port;
    private static Application app;

    /**
     * Stands where RemoteManager stands: its on*(message) methods are the handlers.
     */
    public static class Handlers {
        /**
         * Synchronized so that additions can't race the toArray snapshots that await scans.
         */
        final List<Object> received = Collections.synchronizedList(new ArrayList<>());
        Thread thread;

        public void onSessionConnected(SCSessionConnected message) {
            received.add(message);
            thread = Thread.currentThread();
        }

        public void onSessionInfo(SCSessionInfo message) {
            received.add(message);
        }

        public void onDailyLevels(SCDailyLevels message) {
            received.add(message);
        }

        /**
         * Its parameter is not a message type; the first test asserts that no String is ever
         * recorded here.
         */
        public void onName(String notAMessage) {
            received.add(notAMessage);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The probe socket is closed before the server binds, so the port is only very likely
        // still free.
        port = freePort();
        File levels = Files.createTempDirectory("levels").toFile();
        server = new StandInServer(port, levels, null, Collections.<String, int[]>emptyMap());
        server.start();
        app = Gdx.app;
        // The original Gdx.app is kept for stopServer; in the proxy every method but postRunnable
        // does nothing and returns null.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) renderThread.add((Runnable) args[0]);
                    return null;
                });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        Gdx.app = app;
    }

    /** Another test's game may have left the connection open elsewhere. */
    @Before
    public void disconnect() {
        Connectivity.getInstance().shutdown();
    }

    @After
    public void shutdown() {
        Connectivity.getInstance().shutdown();
        System.clearProperty("diamond.server");
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Returns the oldest received object of the type. Between scans it runs at most one posted
     * task, waiting up to 100 ms for one, and it gives up with an AssertionError after 20 s.
     */
    private static <T> T await(Handlers handlers, Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Object o : handlers.received.toArray()) {
                if (type.isInstance(o)) return type.cast(o);
            }
            Runnable r = renderThread.poll(100, TimeUnit.MILLISECONDS);
            if (r != null) r.run();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void repliesReachTheirHandlersOnTheRenderThread() throws Exception {
        System.setProperty("diamond.server", "http://localhost:" + port);
        Handlers handlers = new Handlers();
        Connectivity.getInstance().setRemoteManager(handlers);
        Connectivity.getInstance().start();

        assertEquals(0, await(handlers, SCSessionConnected.class).sessionStatus);
        assertTrue(Connectivity.getInstance().isConnected());
        // Proves the reply went through postRunnable and was run by await here, not on a network
        // thread.
        assertEquals(Thread.currentThread(), handlers.thread);

        CSInitSession init = new CSInitSession();
        init.name = "Tester";
        Connectivity.getInstance().send(init);
        SCSessionInfo info = await(handlers, SCSessionInfo.class);
        assertNotNull(info.accessToken);
        // The name sent in CSInitSession comes back in the session's userInfo.
        assertEquals("Tester", info.userInfo.name);

        // A message without fields goes out too.
        handlers.received.clear();
        Connectivity.getInstance().send(new CSDailyLevels());
        assertTrue(await(handlers, SCDailyLevels.class).timeRemain > 0);
        // No reply to the daily-levels request was handed to onName.
        for (Object o : handlers.received) assertFalse(o instanceof String);
    }

    @Test
    public void sendWhileOfflineIsDropped() throws Exception {
        // Sent before any start and without a remote manager; the test only requires that this
        // returns without throwing.
        Connectivity.getInstance().send(new CSGiftCode());

        System.setProperty("diamond.server", "localhost:" + freePort());
        Connectivity.getInstance().setRemoteManager(new Handlers());
        Connectivity.getInstance().start();
        Thread.sleep(300);
        assertFalse(Connectivity.getInstance().isConnected());
        assertFalse(Connectivity.getInstance().isOnline());
        // A send after the failed start must also return without throwing.
        Connectivity.getInstance().send(new CSGiftCode());
    }
}
