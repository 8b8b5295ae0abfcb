package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.SHOW_DAILY_REWARD)
public class SCShowDailyReward {
    /**
     * The day that can be claimed next, 0 to 6.
     */
    public int rewardIndex;
    /**
     * Milliseconds until that claim; 0 means now.
     */
    public long waitTime;
    /**
     * One row of (type, id, amount) triples per day.
     */
    public int[][] rewards;
}
