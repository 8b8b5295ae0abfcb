/*
 * Promotion bundle that libGDX Json reads and writes through the methods below. The nine-argument
 * constructor leaves vip false and vipDailyRewards null, so a VIP package comes only from JSON or
 * from later field assignment.
 */
package com.zalnerex.diamond.remote.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class PromotionPackage implements Json.Serializable {
    public String name;
    public String productId;
    public float discount;
    public String priceText;
    public String background;
    public String nameColor, priceColor;
    public int[] items;
    public String identifier;
    public boolean vip;
    public int[][] vipDailyRewards;

    @Override
    public void read(Json json, JsonValue jsonData) {
        this.name = json.readValue("name", String.class, (String) null, jsonData);
        this.productId = json.readValue("productId", String.class, (String) null, jsonData);
        this.discount = json.readValue("discount", float.class, 0.0f, jsonData);
        this.priceText = json.readValue("priceText", String.class, (String) null, jsonData);
        this.background = json.readValue("background", String.class, (String) null, jsonData);
        this.nameColor = json.readValue("nameColor", String.class, (String) null, jsonData);
        this.priceColor = json.readValue("priceColor", String.class, (String) null, jsonData);
        this.items = json.readValue("items", int[].class, int.class, null, jsonData);
        this.identifier = json.readValue("identifier", String.class, (String) null, jsonData);
        this.vip = json.readValue("vip", boolean.class, Boolean.FALSE, jsonData);
        this.vipDailyRewards = json.readValue("vipDailyRewards", int[][].class, (int[][]) null, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("name", name);
        json.writeValue("productId", productId);
        json.writeValue("discount", discount);
        json.writeValue("priceText", priceText);
        json.writeValue("background", background);
        json.writeValue("nameColor", nameColor);
        json.writeValue("priceColor", priceColor);
        json.writeValue("items", items);
        json.writeValue("identifier", identifier);
        json.writeValue("vip", vip);
        json.writeValue("vipDailyRewards", vipDailyRewards);
    }

    /**
     * libGDX Json needs this no-argument constructor to build an instance before calling read.
     */
    public PromotionPackage() {

    }

    /**
     * identifier is the second argument, ahead of productId. items is stored as given, without a
     * copy.
     */
    public PromotionPackage(String name, String identifier, String productId, float discount, String priceText,
                            String background, String nameColor, String priceColor, int[] items) {
        this.name = name;
        this.identifier =identifier;
        this.productId = productId;
        this.discount = discount;
        this.priceText = priceText;
        this.background = background;
        this.nameColor =nameColor;
        this.priceColor =priceColor;
        this.items = items;
        this.vip = false;
    }
}
