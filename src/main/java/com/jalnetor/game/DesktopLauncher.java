package com.jalnetor.game;

import app.ads.AdListener2;
import app.callbacks.Callbacks;
import app.config.AnalyticsTracker;
import app.context.MainGame;
import app.core.Game;
import app.events.AppEventListener;
import app.events.ErrorEvent;
import app.events.EventHandler;
import app.platform.PlatformServices;
import app.ui.Enemy2;
import app.ui.Switch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.zalnerex.diamond.socket.handler.RemoteManager.PlatformListener;

import java.io.File;
import java.util.UUID;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Desktop start: the 720x1280 game in a window at half size. It hands the game the desktop side of
 * what the Android activity hands it: no ads, store, remote config or Facebook; analytics and
 * errors go to the log; text fields take the physical keyboard. Run it with assets/ as the
 * working directory.
 */
public class DesktopLauncher extends EventHandler implements PlatformServices, Switch.Listener, Enemy2, AppEventListener,
        AnalyticsTracker, Callbacks, AdListener2, PlatformListener {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Diamond Quest");
        config.setWindowedMode(360, 640);
        new Lwjgl3Application(new DesktopLauncher().createGame(), config);
    }

    public MainGame createGame() {
        MainGame game = (MainGame) Game.create(new MainGame());
        game.keyboard.setListener(this);
        game.services.setListener(this);
        game.input.setListener(this);
        game.remoteConfig.setListener(this);
        game.purchaseManager.setListener(this);
        game.adController.setListener(this);
        game.setPlatform(this);
        game.remoteManager.setListener(this);
        game.eventDispatcher = this;
        return game;
    }

    /**
     * The developer screens' file chooser: a Swing dialog for a folder or for files of the given
     * extensions, opened at path; the chosen paths go back to the callback on the game's thread.
     */
    @Override
    public void handle(ErrorEvent callback, boolean files, String[] extensions, boolean multiple, String path) {
        new Thread(() -> {
            JFileChooser chooser = new JFileChooser(path);
            chooser.setFileSelectionMode(files ? JFileChooser.FILES_ONLY : JFileChooser.DIRECTORIES_ONLY);
            if (extensions != null) chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), extensions));
            chooser.setMultiSelectionEnabled(multiple);
            if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
            File[] chosen = multiple ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
            String[] paths = new String[chosen.length];
            for (int i = 0; i < chosen.length; i++) paths[i] = chosen[i].getAbsolutePath();
            Gdx.app.postRunnable(() -> callback.selected(paths));
        }, "file chooser").start();
    }

    @Override
    public void post(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Object getPackageManagerService() {
        return null;
    }

    @Override
    public Switch.Listener getInputListener(Switch textField) {
        return this;
    }

    @Override
    public void onTextInputChanged(boolean show, Switch textField, int cursor) {
        // The physical keyboard types into the focused field.
    }

    @Override
    public boolean getBoolean(String key) {
        return false;
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public float getFloat(String key) {
        return 0;
    }

    @Override
    public String getString(String key) {
        return null;
    }

    @Override
    public String getHash() {
        return null;
    }

    @Override
    public ObjectSet getKeys() {
        // No remote values: every setting keeps its default.
        return new ObjectSet();
    }

    @Override
    public void log(String id, ObjectMap data) {
        Gdx.app.debug("analytics", id + " " + data);
    }

    @Override
    public void trackScreen(String name) {
        Gdx.app.debug("analytics", "screen " + name);
    }

    @Override
    public void setUserId(String userId) {
        Gdx.app.debug("analytics", "user " + userId);
    }

    @Override
    public void recordError(Throwable exception, String... data) {
        Gdx.app.error("error", String.join(" ", data), exception);
    }

    @Override
    public void onPurchase(double price, String currency, Transaction transaction) {
        Gdx.app.debug("purchase", price + " " + currency);
    }

    @Override
    public void onAdsStateChanged(boolean bannerVisible, boolean maxFirst) {
        // No banner on desktop.
    }

    @Override
    public void loginFacebook() {
        Gdx.app.log("facebook", "No Facebook login on desktop");
    }

    @Override
    public void showOpenAppAds2(Runnable runnable) {
        // No ads on desktop: nothing is shown, so the callback does not run.
    }

    @Override
    public long elapsedRealtime2() {
        return System.nanoTime() / 1000000L;
    }

    @Override
    public boolean isRooted() {
        return false;
    }

    @Override
    public String getAdvertId() {
        // No advertising id on desktop: a stable id of this machine's user stands for it.
        return UUID.nameUUIDFromBytes(System.getProperty("user.name").getBytes()).toString();
    }
}
