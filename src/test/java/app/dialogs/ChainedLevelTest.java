package app.dialogs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.holder.LevelScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A level whose exit starts the next map at once (GameScreenTest's start): the next map is loaded
 * into the same level screen while the fade to the loading screen still runs.
 */
public class ChainedLevelTest {

    @BeforeClass
    public static void start() throws Exception {
        GameScreenTest.startToMenu();
    }

    @AfterClass
    public static void stop() {
        GameScreenTest.disconnect();
    }

    @Test
    public void anExitThatStartsTheNextMapAtOnceKeepsTheLevelScreenShown() {
        // Opened from the level list, which the finish selects the next map's chapter in.
        ((LevelScreen) GameScreenTest.game.screens.show(LevelScreen.class)).selectLevel(0);
        // The next map was played before; maps stay loaded, so it loads within the fade's 0.5 s.
        GameScreenTest.play("data/levels/decor_w0_2.tmx");
        GameScreen screen = GameScreenTest.play("data/levels/decor_w0_1.tmx");
        // What a forceStart exit to the next map does.
        screen.board.setPendingMoveTo(true, 0, 2);
        GameScreenTest.frames(120);
        assertTrue(GameScreenTest.game.screens.getCurrentScreen() == screen);
        assertNotNull(screen.getStage());
    }
}
