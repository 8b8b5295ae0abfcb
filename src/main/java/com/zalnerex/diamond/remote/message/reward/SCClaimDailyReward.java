package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = Events.CLAIM_DAILY_REWARD)
public class SCClaimDailyReward extends SCBase {
    /**
     * Milliseconds until the next claim.
     */
    public long waitTime;
    public int nextReward;
    /**
     * (type, id, amount) triples.
     */
    public int[] rewards;
}
