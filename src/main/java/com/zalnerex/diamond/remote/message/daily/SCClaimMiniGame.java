package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

/**
 * Shares the claim_mini_game event name with the CSClaimMiniGame request.
 */
@Event(name = "claim_mini_game")
public class SCClaimMiniGame extends SCBase {
    public int mapId;
    public long[] items;
}
