/*
 * Client message that sends the player's name under the update-name event.
 */
package com.zalnerex.diamond.remote.message.game;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.UPDATE_NAME)
public class CSUpdateName {
    public String name;
}
