/*
 * A purchasable chest that adds display strings, a key, and diamond and gem price counters to
 * Chest, built from arguments, a remote PremiumChest or JSON. Its read and write run Chest's
 * versions first, so id, count, skin and items are handled there.
 */
package app.catalog;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.diamond.remote.data.ChestItem;
import com.zalnerex.diamond.remote.data.PremiumChest;

import app.util.Counter;

public class PremiumChestData extends Chest {
  /**
   * sortWeight and expiry are not part of the JSON form; sortWeight starts at -1.
   */
  public float sortWeight = -1f;
  public String background;
  public String nameColor;
  public long expiry;
  public String key;
  public String name;
  public Counter priceDiamond;
  public Counter priceGem;

  public PremiumChestData(int id, String key, String name, String nameColor, String background, String skin,
                          int priceDiamond, int priceGem, Array<ChestReward> items, int count) {
    this.id = id;
    this.name = name;
    this.key = key;
    this.skin = skin;
    this.priceDiamond = new Counter(priceDiamond);
    this.priceGem = new Counter(priceGem);
    this.items = items;
    // Replaces the counter made by Chest's field initializer with one that holds the given count.
    this.count = new Counter(count);
    this.nameColor = nameColor;
    this.background = background;
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    super.read(json, jsonData);
    // Missing string keys read as empty strings, not null.
    this.name = json.readValue("name", String.class, "", jsonData);
    this.key = json.readValue("key", String.class, "", jsonData);
    this.nameColor = json.readValue("nameColor", String.class, "", jsonData);
    this.background = json.readValue("background", String.class, "", jsonData);
    this.priceDiamond.set(json.readValue("priceDiamond", int.class, 0, jsonData));
    this.priceGem.set(json.readValue("priceGem", int.class, 0, jsonData));
  }

  @Override
  public void write(Json json) {
    super.write(json);
    json.writeValue("priceDiamond", priceDiamond.get());
    json.writeValue("key", key);
    json.writeValue("priceGem", priceGem.get());
    json.writeValue("name", name);
    json.writeValue("background", background);
    json.writeValue("nameColor", nameColor);
  }

  /**
   * A null item list becomes an empty Array, so items is never null after this constructor; each
   * ChestItem is copied into a new ChestReward.
   */
  public PremiumChestData(PremiumChest item) {
    this.id = item.id;
    this.name = item.name;
    this.key = item.key;
    this.skin = item.skin;
    this.priceDiamond = new Counter(item.priceDiamond);
    this.priceGem = new Counter(item.priceGem);
    this.count = new Counter(item.count);
    this.nameColor = item.nameColor;
    this.background = item.background;
    this.items = new Array<>();
    if (item.items != null) {
      for (ChestItem chestItem : item.items) {
        items.add(new ChestReward(chestItem));
      }
    }
  }

  /**
   * Chest's initializer supplies count; the two price counters are made here because read sets
   * them in place.
   */
  public PremiumChestData() {
    this.priceDiamond = new Counter();
    this.priceGem = new Counter();
  }
}
