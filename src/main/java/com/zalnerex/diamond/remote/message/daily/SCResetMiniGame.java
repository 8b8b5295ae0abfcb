package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "reset_mini_game")
public class SCResetMiniGame extends SCBase {
    /**
     * state is a plain int code with no named constants here.
     */
    public int state;
    public int mapId;
}
