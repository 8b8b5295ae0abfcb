/*
 * Loads the level configuration from the assets folder through an empty Game subclass. It then
 * checks chapter lookup by id and that a second load raises the version by one.
 */
package app.level;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.core.Game;
import chapters.ChapterInfo;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import org.junit.Test;

public class LevelConfigTest {

    @Test
    public void chaptersAreFoundByIdAfterEachLoad() {
        Game game = new Game() {
        };
        // Resolves asset names against a local assets folder, so the test reads the real data
        // files.
        game.resolver = fileName -> new FileHandle(new File("assets", fileName));
        LevelConfig config = new LevelConfig();

        config.load(game);
        long version = config.version;
        ChapterInfo first = config.getChapter(0);
        assertEquals("data/map/chapter1.xml", first.urlDrawable);
        assertArrayEquals(new int[] {3, 3, 3}, first.levelDiamonds);
        assertEquals(3, config.getChapter(15).levelDiamonds[13]);
        assertNull(config.getChapter(99));
        assertEquals(12, config.maxScore);

        config.load(game);
        assertEquals(version + 1, config.version);
    }
}
