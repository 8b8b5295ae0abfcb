package com.jalnetor.game;

import app.context.MainGame;
import app.dialogs.GameScreen;
import app.entity.Level;
import app.holder.MenuScreen;
import dialog.Dialogs;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the desktop game (the real MainGame in the LWJGL3 backend) in a JVM of its own, with
 * assets/ as working directory and a fresh save, under xvfb-run when there is no display. As a new
 * player: the privacy dialog is accepted by a click, the tutorial level is walked to its exit with
 * the keyboard, and the menu must follow with the tutorial saved as passed. A second start with
 * that save, as a returning player, must go straight to the menu.
 */
public class StartTest {
    /** Corners of the way through the tutorial map decor_w15_13, from the start to the exit (cells, y up). */
    static final int[][] TUTORIAL_PATH = {{1, 2}, {4, 2}, {4, 4}, {1, 4}, {1, 6}, {4, 6}, {4, 10}, {7, 10}, {7, 12}, {1, 12}};

    @Test
    public void newPlayerPlaysTutorialToMenu() throws Exception {
        File dir = new File("target/start-test").getAbsoluteFile();
        File prefs = new File(dir, "prefs");
        deleteAll(dir);
        prefs.mkdirs();
        startGame(dir, "new");
        // The save the game left in its preferences file.
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(prefs, "localPref3"))) {
            saved.loadFromXML(in);
        }
        JsonValue player = new JsonReader().parse(saved.getProperty("player_pref3"));
        assertTrue(player.getBoolean("passTutorial"));
        // The tutorial map (id 13, chapter 15) counted as played once.
        assertEquals(1, player.get("chapter15").get("playCounts").getInt(13));
        JsonValue user = new JsonReader().parse(saved.getProperty("sync_pref"));
        assertTrue(user.getBoolean("privacyAccept"));

        // A second start with that save goes straight to the menu.
        startGame(dir, "returning");
    }

    /** Runs the game's JVM with the driver for the given player and fails when the driver does. */
    static void startGame(File dir, String player) throws Exception {
        List<String> command = new ArrayList<>();
        if (System.getenv("DISPLAY") == null) {
            command.add("xvfb-run");
            command.add("-a");
        }
        command.add(System.getProperty("java.home") + "/bin/java");
        // Offline: the game server's address is a port nothing listens on, so no server left running answers.
        try (ServerSocket socket = new ServerSocket(0)) {
            command.add("-Ddiamond.server=http://localhost:" + socket.getLocalPort());
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(StartTest.class.getName());
        command.add(dir.getPath());
        command.add(player);
        Process process = new ProcessBuilder(command).directory(new File("assets").getAbsoluteFile())
                .redirectErrorStream(true).redirectOutput(new File(dir, player + ".log")).start();
        if (!process.waitFor(240, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        assertEquals("driver result, see target/start-test/" + player + ".log", 0, process.exitValue());
    }

    static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    // ---- the game's JVM ----

    static MainGame game;
    static File dir;
    static int result = 1;

    public static void main(String[] args) {
        dir = new File(args[0]);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(360, 640);
        config.setPreferencesConfig(new File(dir, "prefs").getPath() + "/", Files.FileType.Absolute);
        game = new DesktopLauncher().createGame();
        Thread driver = new Thread(args[1].equals("new") ? StartTest::drive : StartTest::driveReturning, "driver");
        driver.setDaemon(true);
        driver.start();
        new Lwjgl3Application(game, config);
        System.exit(result);
    }

    static void drive() {
        try {
            while (Gdx.app == null) Thread.sleep(100);
            // The privacy dialog comes up over the tutorial level on a first start.
            waitFor("privacy dialog", () -> game.remoteManager.privacyShowing && dialogButton(game.stage.getRoot()) != null);
            Thread.sleep(1000);
            shot("1-privacy");
            click(on(() -> dialogButton(game.stage.getRoot())));
            waitFor("privacy accepted", () -> !game.remoteManager.privacyShowing);

            waitFor("tutorial level", () -> game.screens.getCurrentScreen() instanceof GameScreen
                    && ((GameScreen) game.screens.getCurrentScreen()).board.player != null);
            Thread.sleep(1500);
            shot("2-level");
            Level board = ((GameScreen) game.screens.getCurrentScreen()).board;
            for (int[] corner : TUTORIAL_PATH) {
                for (int steps = 0; steps < 20 && on(() -> game.screens.getCurrentScreen() instanceof GameScreen); steps++) {
                    int[] at = on(() -> new int[] {board.player.cellX, board.player.cellY});
                    if (at[0] == corner[0] && at[1] == corner[1]) break;
                    step(board, corner[0] < at[0] ? Input.Keys.A : corner[0] > at[0] ? Input.Keys.D
                            : corner[1] > at[1] ? Input.Keys.W : Input.Keys.S);
                }
            }
            waitFor("menu", () -> game.screens.getCurrentScreen() instanceof MenuScreen);
            Thread.sleep(2000);
            shot("3-menu");
            on(() -> {
                game.dataStore.save();
                return null;
            });
            result = 0;
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                shot("failed");
            } catch (Throwable ignored) {
            }
        }
        Gdx.app.exit();
    }

    static void driveReturning() {
        try {
            while (Gdx.app == null) Thread.sleep(100);
            waitFor("menu", () -> game.screens.getCurrentScreen() instanceof MenuScreen);
            Thread.sleep(2000);
            shot("4-returning");
            if (on(() -> game.remoteManager.privacyShowing)) throw new AssertionError("privacy dialog again");
            result = 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Gdx.app.exit();
    }

    /** One tile: the key is held until the player starts to move, then the step is awaited. */
    static void step(Level board, int key) throws Exception {
        int[] from = on(() -> new int[] {board.player.cellX, board.player.cellY});
        float[] at = on(() -> new float[] {board.player.getPosX(), board.player.getPosY()});
        on(() -> Gdx.input.getInputProcessor().keyDown(key));
        try {
            everyFrame("a move from " + from[0] + "," + from[1], () -> !(game.screens.getCurrentScreen() instanceof GameScreen)
                    || board.player.getPosX() != at[0] || board.player.getPosY() != at[1]
                    || board.player.cellX != from[0] || board.player.cellY != from[1]);
        } finally {
            on(() -> Gdx.input.getInputProcessor().keyUp(key));
        }
        waitFor("a step from " + from[0] + "," + from[1], () -> !(game.screens.getCurrentScreen() instanceof GameScreen)
                || board.player.cellX != from[0] || board.player.cellY != from[1]);
        Thread.sleep(300);
        System.out.println("step " + key + " from " + from[0] + "," + from[1] + " to " + on(() -> board.player.cellX + "," + board.player.cellY));
    }

    /** Like waitFor, but checked on every frame. */
    static void everyFrame(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!on(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** The button of the message dialog on the stage. */
    static Actor dialogButton(Group group) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Dialogs && actor.isVisible()) return ((Dialogs) actor).leftActor;
            if (actor instanceof Group) {
                Actor found = dialogButton((Group) actor);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A touch on the actor's centre through the input processor, as from the mouse. */
    static void click(Actor actor) {
        on(() -> {
            Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            game.stage.stageToScreenCoordinates(p);
            InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
            input.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
            return null;
        });
    }

    static void shot(String name) {
        on(() -> {
            game.render();
            Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
            PixmapIO.writePNG(Gdx.files.absolute(new File(dir, name + ".png").getAbsolutePath()), pixmap, 0, true);
            pixmap.dispose();
            return null;
        });
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!on(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(100);
        }
    }

    /** Runs on the render thread, between frames. */
    static <T> T on(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        Gdx.app.postRunnable(task);
        try {
            return task.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
