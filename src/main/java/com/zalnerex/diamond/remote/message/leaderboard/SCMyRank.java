/*
 * For "my_rank": SCBase fields plus an array of UserInfo entries and an int type.
 */
package com.zalnerex.diamond.remote.message.leaderboard;

import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "my_rank")
public class SCMyRank extends SCBase {
    public UserInfo[] userInfos;
    public int type;
}
