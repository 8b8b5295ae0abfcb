package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.event.Event;

/**
 * Shares the mini_games event name with the SCMiniGames reply.
 */
@Event(name = "mini_games")
public class CSMiniGames {
    public int offset;
}
