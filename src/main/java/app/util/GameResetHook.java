package app.util;

import app.context.MainGame;
import app.core.GameHolder;

/**
 * resetGame resets nothing itself here; it marks the game paused.
 */
public class GameResetHook implements AdCallback {
    @Override
    public void resetGame() {
        ((MainGame)GameHolder.get()).markPaused();
    }
}
