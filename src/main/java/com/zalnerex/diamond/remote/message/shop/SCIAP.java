/*
 * Server reply to a purchase sent for checking, handed to IapCallback; status and message come
 * from SCBase.
 */
package com.zalnerex.diamond.remote.message.shop;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = Events.IAP)
public class SCIAP extends SCBase {
    /**
     * (type, id, amount) triples.
     */
    public int[] items;
}
