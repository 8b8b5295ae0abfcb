package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.event.Event;

/**
 * Shares the claim_mini_game event name with the SCClaimMiniGame reply.
 */
@Event(name = "claim_mini_game")
public class CSClaimMiniGame {
    public int mapId;
}
