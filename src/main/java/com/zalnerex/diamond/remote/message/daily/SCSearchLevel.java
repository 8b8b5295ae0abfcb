/*
 * Reply bound to the same "search_user_level" event name as the request, returning a text and an
 * array of user level records.
 */
package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.data.UserLevelInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "search_user_level")
public class SCSearchLevel extends SCBase
{
    public String text;
    public UserLevelInfo[] levels;
}
