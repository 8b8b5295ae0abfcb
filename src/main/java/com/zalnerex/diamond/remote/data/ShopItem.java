/*
 * Plain shop entry with item id, diamond and gem values, and maxItem.
 */
package com.zalnerex.diamond.remote.data;

public class ShopItem {
    public int itemId;
    public int diamond;
    public int gem;
    public int maxItem;

    /**
     * Argument order is diamond, gem, itemId, maxItem, which differs from the field order.
     */
    public ShopItem(int diamond, int gem, int itemId, int maxItem) {
        this.diamond = diamond;
        this.gem = gem;
        this.itemId = itemId;
        this.maxItem = maxItem;
    }

    public ShopItem() {

    }
}
