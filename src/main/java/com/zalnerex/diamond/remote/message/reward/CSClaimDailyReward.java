package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.CLAIM_DAILY_REWARD)
public class CSClaimDailyReward {
    /**
     * True when an ad was watched for double rewards.
     */
    public boolean x2;
}
