/*
 * Carries three strings, gold, silver and vip, for the "update_chest" event.
 */
package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "update_chest")
public class SCUpdateChest {
    public String gold;
    public String silver;
    public String vip;
}
