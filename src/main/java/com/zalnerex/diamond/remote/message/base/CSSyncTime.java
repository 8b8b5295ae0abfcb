/*
 * A message tagged SYNC_TIME carrying one long, lastClientTime, a field name SCSessionInfo also
 * has.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.SYNC_TIME)
public class CSSyncTime {
    public long lastClientTime;
}
