/*
 * A message tagged USER_LEVELS carrying one int offset; SCUserLevels shares both the tag and
 * offset.
 */
package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.USER_LEVELS)
public class CSUserLevels {
    public int offset; //@R@int
}
