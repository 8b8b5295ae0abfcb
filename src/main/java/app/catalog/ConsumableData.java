/*
 * A catalog entry that adds an energy counter, filled from arguments, a remote Consumable or the
 * energy key in JSON.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.diamond.remote.data.Consumable;

import app.util.Counter;

public class ConsumableData extends CatalogEntry {
  public Counter energy;

  public ConsumableData(int id, String name, String internalDrawable, String urlDrawable, int energy) {
    super(id, name, internalDrawable, urlDrawable);
    this.energy = new Counter(energy);
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    super.read(json, jsonData);
    this.energy.set(json.readValue("energy", int.class, 0, jsonData));
  }

  @Override
  public void write(Json json) {
    super.write(json);
    json.writeValue("energy", energy.get());
  }

  /**
   * The counter has to exist here because read only calls set on it; a missing energy key reads as
   * 0.
   */
  public ConsumableData() {
    this.energy = new Counter();
  }

  public ConsumableData(Consumable item) {
    this(item.id, item.name, item.internalDrawable, item.urlDrawable, item.energy);
  }
}
