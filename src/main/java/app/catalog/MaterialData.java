/*
 * A CatalogEntry with no fields of its own, built from arguments or from a remote Material's id,
 * name and drawables.
 */
package app.catalog;

import com.zalnerex.diamond.remote.data.Material;

public class MaterialData extends CatalogEntry {
  public MaterialData(int id, String title, String internalDrawable, String urlDrawable) {
    super(id, title, internalDrawable, urlDrawable);
  }

  public MaterialData() {
  }

  public MaterialData(Material item) {
    super(item.id, item.name, item.internalDrawable, item.urlDrawable);
  }
}
