/*
 * Message bound to the "timed_skin" event, listing timed skin records; skinSet starts at -1 until
 * it is assigned.
 */
package com.zalnerex.diamond.remote.message.shop;

import com.zalnerex.diamond.remote.data.TimedSkinInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "timed_skin")
public class SCTimedSkin extends SCBase
{
    public int skinSet = -1;
    public TimedSkinInfo[] skins;
}
