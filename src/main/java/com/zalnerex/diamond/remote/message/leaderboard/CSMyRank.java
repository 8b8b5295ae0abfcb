/*
 * Client request for the player's own rank, carrying an integer type.
 */
package com.zalnerex.diamond.remote.message.leaderboard;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.MY_RANK)
public class CSMyRank {
    public int type;
}
