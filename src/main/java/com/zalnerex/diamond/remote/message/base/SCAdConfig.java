/*
 * A data-only message tagged AD_CONFIG, extending SCBase, with two booleans and eight ints and no
 * logic. The ints stay 0 and the booleans false until set or filled in.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = Events.AD_CONFIG)
public class SCAdConfig extends SCBase {
    public boolean enableRoot; //@R@boolean
    public int levelAds; //@R@int
    public int levelCPAds; //@R@int
    public int cpAdsNumber; //@R@int
    public int cpAdsThreshold; //@R@int
    public boolean freeVisible; //@R@boolean
    public int freeType; //@R@int
    public int freeFood; //@R@int
    public int freeCount; //@R@int
    public int freeDuration; //@R@int
}
