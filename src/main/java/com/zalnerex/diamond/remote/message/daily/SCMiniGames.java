package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.data.MiniGameInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

/**
 * Shares the mini_games event name with the CSMiniGames request.
 */
@Event(name = "mini_games")
public class SCMiniGames extends SCBase {
    public int offset;
    public int totalMiniGame;
    public long nearest;
    public MiniGameInfo[] games;
}
