package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;

/**
 * Bound to the enable_gift_code event name; enable carries the flag.
 */
@Event(name = "enable_gift_code")
public class SCEnableGiftCode {
    public boolean enable;
}
