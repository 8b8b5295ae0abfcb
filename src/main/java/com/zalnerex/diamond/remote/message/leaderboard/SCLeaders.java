package com.zalnerex.diamond.remote.message.leaderboard;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "leaders")
public class SCLeaders extends SCBase
{
    /**
     * Per the scoreIcons comment, the icon shown for points depends on the entry in types.
     */
    public int[] types;
    public String[] tabTexts;
    public String[] tabIcons;

    /**
     * Depends on type, this icons will be used to show point of users
     */
    public String[] scoreIcons;
}
