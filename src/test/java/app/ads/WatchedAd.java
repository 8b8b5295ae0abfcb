package app.ads;

import app.core.Game;

import java.lang.reflect.Proxy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * A rewarded ad for the tests: loaded as soon as it is asked to load, and watched to its end when
 * shown, so the listener hears the reward and then the close. What these post to the render
 * thread runs at once (the tests' Application drops posted runnables).
 */
public class WatchedAd extends RewardedAd {

    /** Puts a watched ad first in the game's rewarded waterfall; once a game. */
    public static void install(Game game) {
        game.adController.addRewarded(new WatchedAd());
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void load() {
        notifyLoaded("test");
    }

    @Override
    public void showWithCallback(RewardListener callback) {
        Application app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("postRunnable")) return method.invoke(app, args);
                    ((Runnable) args[0]).run();
                    return null;
                });
        try {
            if (callback != null) {
                callback.onReward(1);
                callback.onClosed();
            }
            onDismissed("test");
        } finally {
            Gdx.app = app;
        }
    }
}
