/*
 * One loot line of id, type and a quantity counter, serialized under the keys id, type and
 * quantity.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import app.util.Counter;

public class LootEntry implements Json.Serializable {

  public int id;
  public int type;
  public Counter quantity;

  public LootEntry(int id, int type, int quantity) {
    this.id = id;
    this.type = type;
    this.quantity = new Counter(quantity);
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    this.id = json.readValue("id", int.class, 0, jsonData);
    this.type = json.readValue("type", int.class, 0, jsonData);
    this.quantity.set(json.readValue("quantity", int.class, 0, jsonData));
  }

  @Override
  public void write(Json json) {
    json.writeValue("id", id);
    json.writeValue("type", type);
    json.writeValue("quantity", quantity.get());
  }

  /**
   * Creates the counter that read sets in place; a missing quantity key reads as 0.
   */
  public LootEntry() {
    this.quantity = new Counter();
  }
}
