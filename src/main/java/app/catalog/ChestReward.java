/*
 * One possible chest reward (item id, type, percentage and quantity), built from arguments, a
 * remote ChestItem or JSON.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.diamond.remote.data.ChestItem;

public class ChestReward implements Json.Serializable {
  public int itemId;
  public int itemType;
  public float percentage;
  public int quantity;

  public ChestReward(int itemId, int itemType, float percentage, int quantity) {
    this.itemId = itemId;
    this.itemType = itemType;
    this.percentage = percentage;
    this.quantity = quantity;
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    // The JSON keys are id and type, not the field names itemId and itemType; write uses the same
    // keys, so the two stay in step.
    this.itemId = json.readValue("id", int.class, 0, jsonData);
    this.itemType = json.readValue("type", int.class, 0, jsonData);
    this.percentage = json.readValue("percentage", float.class, 0f, jsonData);
    this.quantity = json.readValue("quantity", int.class, 0, jsonData);
  }

  @Override
  public void write(Json json) {
    json.writeValue("id", itemId);
    json.writeValue("type", itemType);
    json.writeValue("percentage", percentage);
    json.writeValue("quantity", quantity);
  }

  /**
   * Copies the four values field by field, so item must not be null.
   */
  public ChestReward(ChestItem item) {
    this.itemId = item.id;
    this.itemType = item.type;
    this.percentage = item.percentage;
    this.quantity = item.quantity;
  }

  public ChestReward() {
  }

}
