/*
 * A message tagged TOP_DAILY_USERS, extending SCBase, holding a UserInfo array alongside a mapId,
 * with the same tag and mapId field as CSTopDailyUsers.
 */
package com.zalnerex.diamond.remote.message.daily;

import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = Events.TOP_DAILY_USERS)
public class SCTopDailyUsers extends SCBase {
    public UserInfo[] users; //@R@UserInfo[]
    public int mapId; //@R@int
}
