/*
 * Plain record of one shop entry: an item, its quantity and its material cost.
 */
package com.zalnerex.diamond.remote.data;

public class LuckyShopItem
{
    public int id;

    public int itemId;

    public int itemType;

    public int quantity;

    public int materialId;

    public int materialCost;

    public int time;

}
