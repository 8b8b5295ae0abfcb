/*
 * Requests a leaderboard under the "leader_board" event name, which SCLeaderBoard also uses.
 */
package com.zalnerex.diamond.remote.message.leaderboard;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "leader_board")
public class CSLeaderBoard {
    public static final int TYPE_USER = 0;
    public static final int TYPE_ALL = 1;
    public static final int TYPE_JOURNEY = 2;
    public static final int TYPE_DAILY = 3;
    /**
     * Left unset, type is 0, the same value as TYPE_USER.
     */
    public int type;
    public long lastUpdateLeaderBoard;
}
