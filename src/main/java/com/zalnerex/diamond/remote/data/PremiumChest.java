/*
 * Chest subtype that adds its own id, key, name, color and background strings, diamond and gem
 * prices, reward entries and count. All of these are public, set by the full constructor or left
 * at their defaults.
 */
package com.zalnerex.diamond.remote.data;

import app.catalog.Chest;

public class PremiumChest extends Chest {
    public int id;
    public String name;
    public String skin;
    public int priceDiamond;
    public int priceGem;
    public String key;
    public ChestItem[] items;
    public int count;
    public String nameColor, background;

    /**
     * The items array is stored as passed, not copied, so later changes by the caller show through
     * here.
     */
    public PremiumChest(int id, String key, String name, String nameColor, String background, String skin, int priceDiamond,
                        int priceGem, ChestItem[] items, int count) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.skin = skin;
        this.priceDiamond =priceDiamond;
        this.priceGem = priceGem;
        this.items = items;
        this.count = count;
        this.nameColor = nameColor;
        this.background = background;
    }

    public PremiumChest() {

    }
}
