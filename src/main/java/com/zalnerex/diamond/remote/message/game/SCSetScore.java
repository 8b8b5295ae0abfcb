/*
 * Message for "set_score" that adds a chapter id, map id and score to what SCBase declares.
 */
package com.zalnerex.diamond.remote.message.game;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "set_score")
public class SCSetScore extends SCBase {
    public int chapterId;
    public int mapId;
    public int score;
}
