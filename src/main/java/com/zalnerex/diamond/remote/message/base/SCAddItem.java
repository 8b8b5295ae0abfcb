/*
 * Plain payload tagged as the add_item event, carrying an item's category code, id and quantity.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "add_item")
public class SCAddItem {
    //COMMON
    public final static int TYPE_EQUIPMENT = 1;
    public final static int TYPE_CONSUMABLE = 2;
    public final static int TYPE_MATERIAL = 3;

    //CURRENCY
    public final static int TYPE_GEM = 4;
    public final static int TYPE_DIAMOND = 5;
    public final static int TYPE_ENERGY = 6;

    /**
     * Takes a TYPE_ code: 1 to 3 for common items, 4 to 6 for currencies; no check limits the
     * value.
     */
    public int type;
    public int id;
    public int quantity;
}
