package inventory;

import app.context.MainGame;
import app.util.TimeUtils2;

/**
 * Saved state of an unlocked cooking pot: the recipe cooking in it (-1 when empty), when the
 * cooking started, and progress, 1 once sped up (the pot then cooks twice as fast).
 */
public class PotItem {
    public int recipeId = -1;
    public float progress;
    /** Wall-clock start in milliseconds, -1 when nothing cooks. */
    public long startTime = -1L;
    /** The device's time since boot at the start, in milliseconds; 0 when unknown. */
    public long startRealtime;

    public void setTimes(long wallMs, long elapsedRealtime) {
        startTime = wallMs;
        startRealtime = elapsedRealtime;
    }

    /**
     * Seconds since the start. The device's time since boot is used while it runs on from the
     * start, so a changed clock does not count; after a reboot the wall clock is used.
     */
    public long getElapsedSeconds(MainGame game) {
        if (startTime < 0) return 0;
        long now = game.remoteManager.elapsedRealtime();
        if (startRealtime > 0 && now >= startRealtime
                && TimeUtils2.nowMillis() - now <= startTime) {
            return (now - startRealtime) / 1000L;
        }
        return Math.max(0L, (TimeUtils2.nowMillis() - startTime) / 1000L);
    }

    /** True when a recipe of the given cooking time is done, at this pot's speed. */
    public boolean isReady(MainGame game, int seconds) {
        return startTime >= 0 && getElapsedSeconds(game) * (progress + 1f) >= seconds;
    }
}
