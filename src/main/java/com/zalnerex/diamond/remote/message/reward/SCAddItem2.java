/*
 * Carries a bare int array for the "add_item2" event, with no structure given here.
 */
package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "add_item2")
public class SCAddItem2 {
    public int[] items;
}
