/*
 * Plain reward entry with id, type, percentage and quantity, copied field by field from a
 * ChestReward or filled directly.
 */
package com.zalnerex.diamond.remote.data;

import app.catalog.ChestReward;

public class ChestItem {
    public int id;
    public int type;
    public float percentage;
    public int quantity;

    public ChestItem(ChestReward item) {
        // itemId and itemType go into id and type.
        this.id = item.itemId;
        this.type = item.itemType;
        this.quantity = item.quantity;
        this.percentage = item.percentage;
    }

    public ChestItem(int id, int type, float percentage, int quantity) {
        this.id = id;
        this.type = type;
        this.quantity = quantity;
        this.percentage = percentage;
    }

    public ChestItem() {

    }
}
