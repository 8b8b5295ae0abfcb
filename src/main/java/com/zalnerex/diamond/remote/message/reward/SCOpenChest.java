/*
 * Message under "open_chest", the name CSOpenChest also uses, with a key field like it plus skin,
 * remaining time, gem and diamond counts and ChestItem entries.
 */
package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.data.ChestItem;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "open_chest")
public class SCOpenChest extends SCBase {
    public static final int INVALID_CHEST = 1;
    public static final int INVALID_TIME = 2;

    public String key;
    public String skin;
    public long remainTime;
    public int gem;
    public int diamond;
    public ChestItem[] items;
}
