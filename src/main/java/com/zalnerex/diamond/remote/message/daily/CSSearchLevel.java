/*
 * Request bound to the "search_user_level" event, carrying only a search text.
 */
package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "search_user_level")
public class CSSearchLevel
{
    public String text;
}
