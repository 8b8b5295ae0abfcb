/*
 * A chest record with an id, a count, a skin and a list of ChestReward entries, read from and
 * written to JSON with the list elements typed as ChestReward.
 */
package app.catalog;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import app.util.Counter;

public class Chest implements Json.Serializable {

  public int id;
  /**
   * Created at construction because read sets it in place rather than replacing it.
   */
  public Counter count = new Counter();
  public String skin;
  public Array<ChestReward> items;

  @Override
  public void read(Json json, JsonValue jsonData) {
    id = json.readValue("id", int.class, 0, jsonData);
    count.set(json.readValue("count", int.class, 0, jsonData));
    skin = json.readValue("skin", String.class, "", jsonData);
    items = json.readValue("items", Array.class, ChestReward.class, new Array<>(), jsonData);
  }

  @Override
  public void write(Json json) {
    json.writeValue("id", id);
    json.writeValue("items", items, Array.class, ChestReward.class);
    json.writeValue("count", count.get());
    json.writeValue("skin", skin);
  }

}
