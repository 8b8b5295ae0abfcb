package com.zalnerex.diamond.remote.message.game;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

/**
 * A save from the server: type 1 loads it, type 2 asks first with the given texts.
 */
@Event(name = Events.SYNC_NEXT_TIME)
public class SCSyncNextTime {
    public String data;
    public int type;
    public String title;
    public String message;
    public String positiveButton;
    public String negativeButton;
}
