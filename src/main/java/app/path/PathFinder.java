package app.path;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;

/**
 * Shortest four-way path on a width x height grid, cells asked of the listener. findPath returns
 * the cells as x,y pairs from the target back to the start, the start left out: the last pair is
 * the first step. A start equal to the target, or a target that cannot be reached, gives an empty
 * array.
 */
public class PathFinder {
    public interface Listener {
        boolean canEnterTile(int x, int y);
    }

    private static final int[] STEPS = {1, 0, -1, 0, 0, 1, 0, -1};
    private final int width;
    private final int height;
    private final IntIntMap cameFrom = new IntIntMap();
    private final IntArray open = new IntArray();
    private Listener listener;

    public PathFinder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public IntArray findPath(int startX, int startY, int targetX, int targetY) {
        if (startX < 0 || startY < 0 || startX >= width || startY >= height
                || targetX < 0 || targetY < 0 || targetX >= width || targetY >= height) {
            throw new IllegalArgumentException("cell outside the grid");
        }
        IntArray path = new IntArray();
        int start = startY * width + startX;
        int target = targetY * width + targetX;
        cameFrom.clear();
        open.clear();
        cameFrom.put(start, start);
        open.add(start);
        for (int head = 0; head < open.size && !cameFrom.containsKey(target); head++) {
            int cell = open.get(head);
            int x = cell % width;
            int y = cell / width;
            for (int i = 0; i < STEPS.length; i += 2) {
                int nx = x + STEPS[i];
                int ny = y + STEPS[i + 1];
                int next = ny * width + nx;
                if (nx >= 0 && ny >= 0 && nx < width && ny < height && !cameFrom.containsKey(next)
                        && listener.canEnterTile(nx, ny)) {
                    cameFrom.put(next, cell);
                    open.add(next);
                }
            }
        }
        if (cameFrom.containsKey(target)) {
            for (int cell = target; cell != start; cell = cameFrom.get(cell, start)) {
                path.add(cell % width, cell / width);
            }
        }
        return path;
    }
}
