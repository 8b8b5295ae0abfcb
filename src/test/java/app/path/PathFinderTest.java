/*
 * Builds a PathFinder over a small text grid and checks the path it gives around walls. It also
 * checks the empty results for an unreachable target or the start cell itself, and the exception
 * for a cell off the grid.
 */
package app.path;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.IntArray;

import org.junit.Test;

public class PathFinderTest {
    // 5 x 3 grid, row 0 at the bottom; '#' cannot be entered.
    private static final String[] ROWS_TOP_DOWN = {
            ".....",
            ".###.",
            ".#..."};

    private PathFinder finder(final String[] rows) {
        PathFinder finder = new PathFinder(rows[0].length(), rows.length);
        finder.setListener(new PathFinder.Listener() {
            @Override
            public boolean canEnterTile(int x, int y) {
                // Rows are written top-down, so y 0 reads the last string; (1,0) is therefore '#'.
                return rows[rows.length - 1 - y].charAt(x) != '#';
            }
        });
        return finder;
    }

    @Test
    public void pathGoesAroundWallsAndEndsWithTheFirstStep() {
        IntArray path = finder(ROWS_TOP_DOWN).findPath(0, 0, 2, 0);
        // (0,0) up the left column, along the top row, down the right column and back: 10 steps.
        assertEquals(20, path.size);
        // Pairs run back from the target: the first is the goal (2,0), the last is (0,1), the
        // first step out of (0,0).
        assertEquals(2, path.get(0));
        assertEquals(0, path.get(1));
        assertEquals(0, path.get(path.size - 2));
        assertEquals(1, path.get(path.size - 1));
    }

    @Test
    public void unreachableTargetOrSameCellGivesNoPath() {
        // Column 2 is a wall on every row, so (4,2) cannot be reached from (0,0).
        String[] closed = {"..#..", "..#..", "..#.."};
        assertEquals(0, finder(closed).findPath(0, 0, 4, 2).size);
        assertEquals(0, finder(closed).findPath(1, 1, 1, 1).size);
    }

    @Test(expected = IllegalArgumentException.class)
    public void cellOutsideTheGridThrows() {
        finder(ROWS_TOP_DOWN).findPath(0, 0, 5, 0);
    }
}
