package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

/**
 * enable: 0 off, 1 hints priced at priceDiamond / priceGem, 2 disabled.
 */
@Event(name = Events.ENABLE_HINT)
public class SCEnableHint {
    public int enable;
    public int priceDiamond;
    public int priceGem;
}
