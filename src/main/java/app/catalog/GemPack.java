/*
 * A gem pack offer with a gem amount, a diamond price, a drop value and two drawables, built from
 * arguments, a remote IAPGem or JSON.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.diamond.remote.data.IAPGem;

import app.util.Counter;

public class GemPack implements Json.Serializable {
  public String urlDrawable, internalDrawable;
  public Counter gem;
  public Counter priceDiamond;
  public int drop;
  public int id;

  /**
   * The counters start at 0 so read can set them; the other fields keep their Java defaults until
   * read fills them.
   */
  public GemPack() {
    gem = new Counter(0);
    priceDiamond = new Counter(0);
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    // Absent keys give internalDrawable an empty string but urlDrawable null, so code that reads
    // these must handle both.
    this.internalDrawable = json.readValue("internalDrawable", String.class, "", jsonData);
    this.urlDrawable = json.readValue("urlDrawable", String.class, (String) null, jsonData);
    this.gem.set(json.readValue("gem", int.class, 0, jsonData));
    this.priceDiamond.set(json.readValue("priceDiamond", int.class, 0, jsonData));
    this.drop = json.readValue("drop", int.class, 0, jsonData);
  }

  @Override
  public void write(Json json) {
    json.writeValue("urlDrawable", urlDrawable);
    json.writeValue("internalDrawable", internalDrawable);
    json.writeValue("gem", gem.get());
    json.writeValue("priceDiamond", priceDiamond.get());
    json.writeValue("drop", drop);
  }

  /**
   * Only this constructor sets id.
   */
  public GemPack(IAPGem item) {
    this.id = item.id;
    this.gem = new Counter(item.gem);
    this.priceDiamond = new Counter(item.priceDiamond);
    this.urlDrawable = item.urlDrawable;
    this.internalDrawable = item.internalDrawable;
    this.drop = item.drop;
  }

  /**
   * Takes the diamond price before the gem amount; id stays 0.
   */
  public GemPack(int priceDiamond, int gem, String internalDrawable, String urlDrawable, int drop) {
    this.gem = new Counter(gem);
    this.priceDiamond = new Counter(priceDiamond);
    this.internalDrawable = internalDrawable;
    this.urlDrawable = urlDrawable;
    this.drop = drop;
  }

}
