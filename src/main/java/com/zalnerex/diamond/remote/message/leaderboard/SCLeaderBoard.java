/*
 * Message under "leader_board", the name CSLeaderBoard also uses, with the same type and
 * lastUpdateLeaderBoard fields plus a UserInfo array.
 */
package com.zalnerex.diamond.remote.message.leaderboard;

import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "leader_board")
public class SCLeaderBoard extends SCBase {
    public long lastUpdateLeaderBoard;
    public int type;
    public UserInfo[] userInfos;
}
