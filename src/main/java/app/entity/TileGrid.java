/*
 * A grid of cells that can be cleared, sized and marked or queried as blocked.
 */
package app.entity;

public interface TileGrid {
    void clear();
    int size();
    void setBlocked(int x, int y);
    boolean isBlocked(int x, int y);
}
