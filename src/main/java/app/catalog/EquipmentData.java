/*
 * A catalog entry with regen and capacity counters, built from arguments, a remote Equipment or
 * JSON, where both keys default to 0.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.diamond.remote.data.Equipment;

import app.util.Counter;

public class EquipmentData extends CatalogEntry {
  public Counter regen;
  public Counter capacity;

  /**
   * The parameter order is capacity then regen, the reverse of the field order and of the JSON
   * keys; the Equipment constructor passes them in this order.
   */
  public EquipmentData(int id, String title, String internalDrawable, String urlDrawable, int capacity, int regen) {
    super(id, title, internalDrawable, urlDrawable);
    this.regen = new Counter(regen);
    this.capacity = new Counter(capacity);
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    super.read(json, jsonData);
    this.regen.set(json.readValue("regen", int.class, 0, jsonData));
    this.capacity.set(json.readValue("capacity", int.class, 0, jsonData));
  }

  @Override
  public void write(Json json) {
    super.write(json);
    json.writeValue("regen", regen.get());
    json.writeValue("capacity", capacity.get());
  }

  /**
   * Both counters are created up front because read sets them in place.
   */
  public EquipmentData() {
    this.regen = new Counter();
    this.capacity = new Counter();
  }

  public EquipmentData(Equipment equipment) {
    this(equipment.id, equipment.name, equipment.internalDrawable, equipment.urlDrawable,
        equipment.capacity, equipment.regen);
  }
}
