/*
 * A fieldless message type; only its @Event tag, CHEAT, carries information.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.CHEAT)
public class CSCheat {
}
