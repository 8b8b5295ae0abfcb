/*
 * Server notice with one user above and one user below, each with a from-to rank range.
 */
package com.zalnerex.diamond.remote.message.leaderboard;

import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.RANK_NOTIFY)
public class SCRankNotify {
    public UserInfo above;
    public UserInfo below;
    public long rankAboveFrom, rankAboveTo;
    public long rankBelowFrom, rankBelowTo;
}
