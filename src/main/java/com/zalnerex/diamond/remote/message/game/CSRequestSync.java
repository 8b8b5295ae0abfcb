package com.zalnerex.diamond.remote.message.game;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

/**
 * Uploads the stored save; data is the PlayerData JSON string.
 */
@Event(name = Events.REQUEST_SYNC)
public class CSRequestSync {
    public int type;
    public String data;
    public long syncSequence;
}
