package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.message.game.SCBase;

/**
 * Only status and message; the items of an accepted code come separately.
 */
@Event(name = Events.GIFT_CODE)
public class SCGiftCode extends SCBase {
}
