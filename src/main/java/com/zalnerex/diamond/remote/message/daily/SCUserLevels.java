/*
 * A message tagged USER_LEVELS, extending SCBase, that carries an array of UserLevelInfo together
 * with an offset, a long nearest and an int totalRed.
 */
package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.data.UserLevelInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = Events.USER_LEVELS)
public class SCUserLevels extends SCBase {
    public int offset;
    public long nearest;
    public UserLevelInfo[] levels;
    public int totalRed;
}
