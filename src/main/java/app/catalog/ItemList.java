/*
 * A JSON wrapper for a list of LootEntry under the key items; a missing key reads as an empty
 * Array.
 */
package app.catalog;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ItemList implements Json.Serializable {
  public Array<LootEntry> items;

  @Override
  public void read(Json json, JsonValue jsonData) {
    items = json.readValue("items", Array.class, LootEntry.class, new Array<>(), jsonData);
  }

  @Override
  public void write(Json json) {
    json.writeValue("items", items, Array.class, LootEntry.class);
  }
}
