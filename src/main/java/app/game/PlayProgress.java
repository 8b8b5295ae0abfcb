/*
 * Tracks per-level play records in parallel int arrays indexed by level: diamonds collected,
 * completions and plays, plus a boolean unlock array. The arrays grow on demand, so reading a
 * level past the end returns 0 instead of throwing. Setters skip unchanged values and report each
 * change to ObservableData with the array name and the level index. read restores the arrays and
 * then calls recalculateTotal, which derives totalDiamonds and back-fills missing counts.
 */
package app.game;

import app.data.ObservableData;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class PlayProgress extends ObservableData {
    /**
     * Derived by recalculateTotal and not written by write, so it is rebuilt after every read.
     */
    public int totalDiamonds;

    private int[] collectedDiamonds;
    private int[] completeCounts;
    private int[] playCounts;
    /** Levels an exit has led to; level i is locked until unlocked[i]. */
    private boolean[] unlocked;

    /**
     * Grows the array to exactly i + 1 entries, copying the old values and zero-filling the rest:
     * length 2 and i = 5 give length 6.
     */
    private void growCollectedDiamonds(int i) {
        if (i < collectedDiamonds.length) return;
        int[] newArr = new int[i + 1];
        System.arraycopy(collectedDiamonds, 0, newArr, 0, collectedDiamonds.length);
        collectedDiamonds = newArr;
    }

    private void growCompleteCounts(int i) {
        if (i < completeCounts.length) return;
        int[] newArr = new int[i + 1];
        System.arraycopy(completeCounts, 0, newArr, 0, completeCounts.length);
        completeCounts = newArr;
    }

    private void growPlayCounts(int i) {
        if (i < playCounts.length) return;
        int[] newArr = new int[i + 1];
        System.arraycopy(playCounts, 0, newArr, 0, playCounts.length);
        playCounts = newArr;
    }

    /**
     * Empties every array and the total after the base reset, so all levels read as 0 and locked.
     */
    @Override
    public void reset() {
        super.reset();
        collectedDiamonds = new int[0];
        completeCounts = new int[0];
        playCounts = new int[0];
        unlocked = new boolean[0];
        totalDiamonds = 0;
    }

    /**
     * Reading may enlarge the array as a side effect.
     */
    public int getCollectedDiamonds(int i) {
        growCollectedDiamonds(i);
        return collectedDiamonds[i];
    }

    public int getCompleteCount(int i) {
        growCompleteCounts(i);
        return completeCounts[i];
    }

    public int getPlayCount(int i) {
        growPlayCounts(i);
        return playCounts[i];
    }

    /**
     * The getter call has already grown the array, so the grow call that follows does nothing.
     * Recalculating also refreshes the total and back-fills the counts for every level.
     */
    public void setCollectedDiamonds(int i, int v) {
        if (getCollectedDiamonds(i) == v) return;
        growCollectedDiamonds(i);
        collectedDiamonds[i] = v;
        recalculateTotal();
        markChanged("collectedDiamonds", i, i);
    }

    public void setCompleteCount(int i, int v) {
        if (getCompleteCount(i) == v) return;
        growCompleteCounts(i);
        completeCounts[i] = v;
        markChanged("completeCounts", i, i);
    }

    /**
     * Levels beyond the array are treated as locked.
     */
    public boolean isLocked(int i) {
        return i >= unlocked.length || !unlocked[i];
    }

    /** Sets the lock of level i: an exit that leads to a level passes locked false. */
    public void setItemCollected(int i, boolean locked) {
        // Returns early when the level is already in the requested state; the array grows only
        // when a level past its end is being unlocked.
        if (isLocked(i) == locked) return;
        if (i >= unlocked.length) {
            boolean[] newArr = new boolean[i + 1];
            System.arraycopy(unlocked, 0, newArr, 0, unlocked.length);
            unlocked = newArr;
        }
        unlocked[i] = !locked;
        markChanged("unlocked", i, i);
    }

    /**
     * Missing keys fall back to empty arrays, so read never leaves a field null.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);

        collectedDiamonds = json.readValue("collectedDiamonds", int[].class, int.class, new int[0], jsonData);
        completeCounts = json.readValue("completeCounts", int[].class, int.class, new int[0], jsonData);
        playCounts = json.readValue("playCounts", int[].class, int.class, new int[0], jsonData);
        unlocked = json.readValue("unlocked", boolean[].class, boolean.class, new boolean[0], jsonData);

        recalculateTotal();
    }

    public void setPlayCount(int i, int v) {
        if (getPlayCount(i) == v) return;
        growPlayCounts(i);
        playCounts[i] = v;
        markChanged("playCounts", i, i);
    }

    /**
     * First grows completeCounts to at least the length of collectedDiamonds, and playCounts to at
     * least the length of completeCounts. The loop then sums diamonds and fills gaps: a level with
     * diamonds but no completions counts as completed once, and a level with no plays takes its
     * completion count. For example, diamonds [3,0] with empty counts give a total of 3,
     * completions [1,0] and plays [1,0]. These writes are not reported through markChanged.
     */
    public void recalculateTotal() {
        totalDiamonds = 0;

        // With an empty array the index is -1, which is below every length, so nothing grows.
        growCompleteCounts(collectedDiamonds.length - 1);
        growPlayCounts(completeCounts.length - 1);

        int i = 0;
        while (i < collectedDiamonds.length) {
            totalDiamonds += collectedDiamonds[i];
            if (i < completeCounts.length && collectedDiamonds[i] > 0 && completeCounts[i] == 0)
                completeCounts[i] = 1;
            if (i < playCounts.length && i < completeCounts.length && playCounts[i] == 0)
                playCounts[i] = completeCounts[i];
            i++;
        }
    }

    /**
     * Writes the four arrays under the same keys that read uses; totalDiamonds is left out because
     * read derives it.
     */
    @Override
    public void write(Json json) {
        super.write(json);

        json.writeValue("collectedDiamonds", collectedDiamonds);
        json.writeValue("completeCounts", completeCounts);
        json.writeValue("playCounts", playCounts);
        json.writeValue("unlocked", unlocked);
    }
}
