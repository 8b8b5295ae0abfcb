/*
 * Bundles shop data for "update_data": pot and slot price arrays, three int settings and arrays of
 * ShopItem, PremiumChest, IAPGem, PromotionPackage and IAPDiamondData.
 */
package com.zalnerex.diamond.remote.message.shop;

import com.zalnerex.diamond.remote.data.IAPDiamondData;
import com.zalnerex.diamond.remote.data.IAPGem;
import com.zalnerex.diamond.remote.data.PremiumChest;
import com.zalnerex.diamond.remote.data.PromotionPackage;
import com.zalnerex.diamond.remote.data.ShopItem;
import com.zalnerex.diamond.remote.event.Event;

@Event(name = "update_data")
public class SCUpdateData {
    public int[] potPrices;
    public int[] slotPrices;
    /**
     * Like adsConsumable, these start at -1, so a value never assigned stays -1 rather than Java's
     * default 0.
     */
    public int speedUpPrice = -1;
    public int resetShopDelay = -1;
    public ShopItem[] iapCharacters;
    public ShopItem[] iapFoods;
    public ShopItem directlyConsumable;
    public PremiumChest[] iapChests;
    public IAPGem[] iapGems;
    public PromotionPackage[] promotions;
    public IAPDiamondData[] iapDiamonds;
    public int adsConsumable = -1;
}
