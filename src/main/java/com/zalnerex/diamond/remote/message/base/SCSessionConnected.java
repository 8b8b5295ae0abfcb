package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

/**
 * First message of a connection; sessionStatus 0 asks the client for CSInitSession.
 */
@Event(name = Events.SESSION_CONNECTED)
public class SCSessionConnected {
    public int sessionStatus;
}
