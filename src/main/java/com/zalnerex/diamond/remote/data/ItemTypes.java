/*
 * Integer codes for item kinds, plus a lookup from their string names.
 */
package com.zalnerex.diamond.remote.data;

public class ItemTypes {
    public static final int TYPE_EQUIPMENT = 1;
    public static final int TYPE_CONSUMABLE = 2;
    public static final int TYPE_MATERIAL = 3;
    public static final int TYPE_SKIN = 4;
    public static final int TYPE_CHEST = 5;
    /**
     * The two ad toggles use negative codes, outside the item range 1 to 5.
     */
    public static final int TYPE_REMOVE_ADS = -1;
    public static final int TYPE_ENABLE_ADS = -2;

    /**
     * Matching is exact and case-sensitive, so "Chest", null or any unknown name gives 0, a value
     * no constant uses.
     */
    public static int getType(String type) {
        if ("equipment".equals(type))
            return TYPE_EQUIPMENT;
        else if ("consumable".equals(type))
            return TYPE_CONSUMABLE;
        else if ("material".equals(type))
            return TYPE_MATERIAL;
        else if ("skin".equals(type))
            return TYPE_SKIN;
        else if ("chest".equals(type))
            return TYPE_CHEST;
        else if ("removeAds".equals(type))
            return TYPE_REMOVE_ADS;
        else if ("enableAds".equals(type))
            return TYPE_ENABLE_ADS;
        return 0;
    }
}
