/*
 * Crafting recipe naming a target consumable id and quantity, the material ids and quantities it
 * uses, and a time in seconds.
 */
package com.zalnerex.diamond.remote.data;

public class Recipe {
    public int id;
    public String name;
    public int targetConsumableId;
    public int targetQuantity;
    public int[] materialIds;
    public int[] materialQuantities;
    public int timeInSeconds;

    /**
     * The quantities argument goes into materialQuantities. Nothing checks that it matches
     * materialIds in length, and neither array is copied.
     */
    public Recipe(int id, String name, int targetConsumableId, int targetQuantity, int[] materialIds, int[] quantities, int timeInSeconds) {
        this.id = id;
        this.name = name;
        this.targetConsumableId = targetConsumableId;
        this.materialIds = materialIds;
        this.targetQuantity = targetQuantity;
        this.materialQuantities = quantities;
        this.timeInSeconds = timeInSeconds;
    }

    public Recipe() {

    }
}
