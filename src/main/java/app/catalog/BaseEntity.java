/*
 * An int id and a name with a JSON form; subclasses call super.read and super.write before
 * handling their own keys.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class BaseEntity implements Json.Serializable {
  public int id;
  public String name;

  public BaseEntity(int id, String title) {
    this.id = id;
    this.name = title;
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    // Missing keys read as 0 for the id and null for the name.
    this.id = json.readValue("id", int.class, 0, jsonData);
    this.name = json.readValue("name", String.class, (String) null, jsonData);
  }

  @Override
  public void write(Json json) {
    json.writeValue("id", id);
    json.writeValue("name", name);
  }

  public BaseEntity() {
  }
}
