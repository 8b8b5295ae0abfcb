/*
 * Adds two drawable strings to BaseEntity and extends its JSON form with the keys urlDrawable and
 * internalDrawable, which are read after the base fields.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class CatalogEntry extends BaseEntity {
  public String urlDrawable;
  public String internalDrawable;

  /**
   * Note the argument order: internalDrawable comes before urlDrawable, while write emits the url
   * key first.
   */
  public CatalogEntry(int id, String title, String internalDrawable, String urlDrawable) {
    super(id, title);
    this.internalDrawable = internalDrawable;
    this.urlDrawable = urlDrawable;
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    super.read(json, jsonData);
    this.urlDrawable = json.readValue("urlDrawable", String.class, (String) null, jsonData);
    this.internalDrawable = json.readValue("internalDrawable", String.class, (String) null, jsonData);
  }

  @Override
  public void write(Json json) {
    super.write(json);
    json.writeValue("urlDrawable", urlDrawable);
    json.writeValue("internalDrawable", internalDrawable);
  }

  public CatalogEntry() {
  }
}
