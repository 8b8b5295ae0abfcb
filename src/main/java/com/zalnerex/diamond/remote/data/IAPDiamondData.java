/*
 * Purchasable diamond pack that libGDX Json reads and writes through the read and write methods
 * below under fixed key names, or that code builds with the full constructor. Values are copied as
 * given, with no validation.
 */
package com.zalnerex.diamond.remote.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class IAPDiamondData implements Json.Serializable {
   public String productId;
   public String identifier;
   public int diamond;
   public boolean removeAds;
   public String price;
   public int drop;
   public String urlDrawable;
   public String internalDrawable;
   public String note;

    @Override
    public void read(Json json, JsonValue jsonMap) {
        this.productId = json.readValue("productId", String.class, "", jsonMap);
        this.price = json.readValue("price", String.class, "", jsonMap);
        this.identifier = json.readValue("identifier", String.class, "", jsonMap);
        this.internalDrawable = json.readValue("internalDrawable", String.class, "", jsonMap);
        this.diamond = json.readValue("diamond", Integer.TYPE, 0, jsonMap).intValue();
        this.urlDrawable = json.readValue("urlDrawable", String.class, (String) null, jsonMap);
        this.drop = json.readValue("drop", Integer.TYPE, 0, jsonMap).intValue();
        this.note = json.readValue("note", String.class, (String) null, jsonMap);
        this.removeAds = json.readValue("removeAds", Boolean.TYPE, Boolean.valueOf(false), jsonMap).booleanValue();
    }

    @Override
    public void write(Json json) {
        json.writeValue("productId", this.productId);
        json.writeValue("identifier", this.identifier);
        json.writeValue("price", this.price);
        json.writeValue("diamond", Integer.valueOf(this.diamond));
        json.writeValue("urlDrawable", this.urlDrawable);
        json.writeValue("internalDrawable", this.internalDrawable);
        json.writeValue("drop", Integer.valueOf(this.drop));
        json.writeValue("note", this.note);
        json.writeValue("removeAds", Boolean.valueOf(this.removeAds));
    }

    /**
     * libGDX Json creates instances through this no-argument constructor before calling read.
     */
    public IAPDiamondData() {}

    /**
     * Parameter order differs from field order: diamond comes before price, and internalDrawable
     * before urlDrawable, so positional callers must follow this signature.
     */
    public IAPDiamondData(String productId, String identifier, int diamond, String price, String internalDrawable, String urlDrawable, boolean removeAds, int drop, String note) {
        this.productId = productId;
        this.identifier = identifier;
        this.price = price;
        this.diamond = diamond;
        this.urlDrawable = urlDrawable;
        this.internalDrawable = internalDrawable;
        this.drop = drop;
        this.note = note;
        this.removeAds = removeAds;
    }
}
