package app.util;

import app.ads.AdCallback;
import app.context.MainGame;
import app.core.Game;

/**
 * onComplete resets nothing itself here; it marks the game paused.
 */
public class GameResetHook implements AdCallback {
    @Override
    public void onComplete() {
        ((MainGame)Game.getInstance()).markPaused();
    }
}
