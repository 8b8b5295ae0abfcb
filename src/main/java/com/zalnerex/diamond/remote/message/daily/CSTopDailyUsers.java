/*
 * A message tagged TOP_DAILY_USERS carrying one mapId; SCTopDailyUsers shares the tag.
 */
package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.TOP_DAILY_USERS)
public class CSTopDailyUsers {
    public int mapId; //@R@int
}
