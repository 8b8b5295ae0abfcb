/*
 * Server reply to CSDailyLevels under the same event name: the current daily levels and the time
 * until they change.
 */
package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.data.LevelInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.DAILY_LEVELS)
public class SCDailyLevels {
    public LevelInfo[] levels;
    /**
     * Milliseconds until the levels change.
     */
    public long timeRemain;
}
