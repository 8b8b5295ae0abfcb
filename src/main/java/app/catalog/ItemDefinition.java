/*
 * A plain item description with display strings, a quantity counter and per-material quantities,
 * whose sum is cached in totalMaterials at construction.
 */
package app.catalog;

import app.util.Counter;

public class ItemDefinition {
  public int itemId;
  public int totalMaterials;
  public String title;
  public int level;
  public String skin;
  public float dropChance;
  public String urlDrawable, internalDrawable;
  public String nameColor;
  public String background;
  public String description;
  public Counter quantity;
  public int[] materialQuantities;

  public ItemDefinition(int itemId, String title, int level, int quantity, int[] materialQuantities, String skin,
                        String urlDrawable, String internalDrawable, String nameColor,
                        float dropChance, String background, String description) {
    this.itemId = itemId;
    this.title = title;
    this.skin = skin;
    this.dropChance = dropChance;
    this.urlDrawable = urlDrawable;
    this.internalDrawable = internalDrawable;
    this.nameColor = nameColor;
    this.background = background;
    this.description = description;
    this.quantity = new Counter(quantity);
    // The array is stored as given, not copied.
    this.materialQuantities = materialQuantities;
    this.level = level;
    // The sum is computed once here: {2, 3, 1} gives 6 and a null array gives 0; later edits to
    // the array do not update it.
    this.totalMaterials = 0;
    if (materialQuantities != null) {
      for (int quantityMaterial : materialQuantities) {
        totalMaterials += quantityMaterial;
      }
    }
  }
}
