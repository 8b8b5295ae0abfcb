/*
 * Checks on a fresh PlayProgress that level 3 unlocks only through setItemCollected(3, false),
 * that this unlocks neither level 4 nor level 2, and that a libGDX Json round trip keeps that
 * state.
 */
package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Json;
import org.junit.Test;

public class PlayProgressTest {

    @Test
    public void aLevelStaysLockedUntilAnExitLeadsToItAndTheSaveKeepsThat() {
        PlayProgress progress = new PlayProgress();
        progress.initialize();
        assertTrue(progress.isLocked(3));

        // GameScreen.onLevelFinished: the exit of a level leads to level 3 of this chapter.
        progress.setItemCollected(3, false);
        assertFalse(progress.isLocked(3));
        assertTrue(progress.isLocked(4));

        Json json = new Json();
        PlayProgress loaded = json.fromJson(PlayProgress.class, json.toJson(progress));
        assertFalse(loaded.isLocked(3));
        assertTrue(loaded.isLocked(2));
    }
}
