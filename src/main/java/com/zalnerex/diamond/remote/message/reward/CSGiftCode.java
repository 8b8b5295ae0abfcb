/*
 * Client message that sends a gift code; SCGiftCode carries the reply.
 */
package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.GIFT_CODE)
public class CSGiftCode {
    public String giftCode;
}
