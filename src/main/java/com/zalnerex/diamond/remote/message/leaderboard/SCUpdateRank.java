/*
 * Rank update message registered as "update_rank", extending SCBase; rankNotice starts at 0.
 */
package com.zalnerex.diamond.remote.message.leaderboard;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "update_rank")
public class SCUpdateRank extends SCBase {
	public String id;
	public long rank;
	public long total;
	public long rankTime;
	public int rankNotice = 0;
}
