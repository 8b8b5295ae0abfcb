/*
 * A shop listing with diamond and gem prices, an item id, a stock limit and a sold count, built
 * from arguments, a remote ShopItem or JSON.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.diamond.remote.data.ShopItem;

import app.util.Counter;

public class ShopItemData implements Json.Serializable {
  public Counter diamond;
  public Counter gem;
  public Counter itemSold;
  public Counter maxItem;
  public int itemId;

  public ShopItemData(int diamond, int gem, int id, int maxItem) {
    this.diamond = new Counter(diamond);
    this.gem = new Counter(gem);
    this.itemId = id;
    this.maxItem = new Counter(maxItem);
    this.itemSold = new Counter(0);
  }

  /**
   * The copy keeps the prices, item id and limit but restarts itemSold at 0.
   */
  public ShopItemData copy() {
    return new ShopItemData(diamond.get(), gem.get(), itemId, maxItem.get());
  }

  public int getRemaining()
  {
    // Clamped at zero: maxItem 5 with 2 sold gives 3, and with 7 sold gives 0.
    return (itemSold.get() >= maxItem.get() ? 0 : (maxItem.get() - itemSold.get()));
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    this.gem.set(json.readValue("gem", int.class, 0, jsonData));
    this.diamond.set(json.readValue("diamond", int.class, 0, jsonData));
    this.itemId = json.readValue("itemId", int.class, 0, jsonData);
    // itemSold is part of the JSON form, so a read restores the sold count that construction
    // resets.
    this.itemSold.set(json.readValue("itemSold", int.class, 0, jsonData));
    this.maxItem.set(json.readValue("maxItem", int.class, 0, jsonData));
  }

  @Override
  public void write(Json json) {
    json.writeValue("gem", gem.get());
    json.writeValue("itemId", itemId);
    json.writeValue("diamond", diamond.get());
    json.writeValue("itemSold", itemSold.get());
    json.writeValue("maxItem", maxItem.get());
  }

  /**
   * Like the int constructor, this starts with nothing sold.
   */
  public ShopItemData(ShopItem item) {
    this.diamond = new Counter(item.diamond);
    this.gem = new Counter(item.gem);
    this.itemId = item.itemId;
    this.maxItem = new Counter(item.maxItem);
    this.itemSold = new Counter(0);
  }

  /**
   * All four counters exist so that read can set them in place; missing keys read as 0.
   */
  public ShopItemData() {
    this.diamond = new Counter();
    this.gem = new Counter();
    this.maxItem = new Counter();
    this.itemSold = new Counter();
  }
}
