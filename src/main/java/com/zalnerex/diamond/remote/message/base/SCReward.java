/*
 * A message tagged REWARD, extending SCBase, with two int amounts, diamond and gem, both 0 unless
 * set.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = Events.REWARD)
public class SCReward extends SCBase {
    public int diamond; //@R@int
    public int gem; //@R@int
}
