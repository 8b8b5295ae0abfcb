/*
 * Sends a string key and an ads flag under the "open_chest" event.
 */
package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "open_chest")
public class CSOpenChest {
    public String key;
    public boolean ads;
}
