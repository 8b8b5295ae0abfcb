/*
 * Holds the single string payload of the "define_data" event, unparsed by this class.
 */
package com.zalnerex.diamond.remote.message.game;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "define_data")
public class SCDefineData {
    public String data;
}
