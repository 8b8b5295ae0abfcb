package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

/**
 * Has no fields; asks for the current daily levels.
 */
@Event(name = Events.DAILY_LEVELS)
public class CSDailyLevels {
}
