/*
 * A crafting recipe with material ids and parallel quantities, a target consumable id and
 * quantity, and a time in seconds. canCraft checks a player's stock against the quantities, and
 * read and write map the fields to JSON after BaseEntity's id and name.
 */
package app.catalog;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.diamond.remote.data.Recipe;

import app.game.PlayerData;

public class RecipeData extends BaseEntity {
  public static final int NORMAL_MATERIAL = -1;
  public static final int SCRAP_METAL = -2;
  public static final int DUST = -4;
  public static final int IRON = -5;

  public int targetConsumableId;
  public int[] materialIds;
  public int[] materialQuantities;
  public int targetQuantity;
  public int timeInSeconds;

  public RecipeData(int recipeId, String recipeName, int consumableId, int quantity, int[] materialIds,
                    int[] materialQuantities, int timeInSeconds) {
    super(recipeId, recipeName);
    this.targetConsumableId = consumableId;
    this.materialIds = materialIds;
    this.targetQuantity = quantity;
    this.materialQuantities = materialQuantities;
    this.timeInSeconds = timeInSeconds;
  }

  // Some material ids need extra units on top of the listed quantity, scaled by level or vipLevel.
  public boolean canCraft(PlayerData playerData, int level, int vipLevel) {
    // A null id array means there are no requirements, so the recipe is craftable;
    // materialQuantities must be at least as long as materialIds.
    if (materialIds != null) {
      for (int i = 0; i < materialIds.length; i++) {
        final int id = materialIds[i];
        final int neededQuantity;

        final int quantityForId = materialQuantities[i];
        // A listed quantity of zero or less makes the recipe uncraftable outright.
        if (quantityForId > 0) {
          // Example: quantity 3 with vipLevel 2 needs 5 for NORMAL_MATERIAL or DUST; with level 4
          // it needs 7 for SCRAP_METAL or IRON; any other id needs exactly 3.
          if (id == NORMAL_MATERIAL || id == DUST) {
            neededQuantity = quantityForId + vipLevel;
          } else if (id == SCRAP_METAL || id == IRON) {
            neededQuantity = quantityForId + level;
          } else {
            neededQuantity = quantityForId;
          }
        } else {
          return false;
        }

        // Stops at the first material the player is short of; the result is true only when every
        // entry passes.
        if (playerData.getResourceCount(id) < neededQuantity) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    super.read(json, jsonData);
    this.targetConsumableId = json.readValue("targetConsumableId", int.class, 0, jsonData);
    this.targetQuantity = json.readValue("targetQuantity", int.class, 0, jsonData);
    this.timeInSeconds = json.readValue("timeInSeconds", int.class, 0, jsonData);
    // Missing arrays read as empty, which canCraft treats as no requirements.
    this.materialIds = json.readValue("materialIds", int[].class, new int[0], jsonData);
    this.materialQuantities = json.readValue("materialQuantities", int[].class, new int[0], jsonData);
  }

  @Override
  public void write(Json json) {
    super.write(json);
    json.writeValue("targetConsumableId", targetConsumableId);
    json.writeValue("materialIds", materialIds);
    json.writeValue("targetQuantity", targetQuantity);
    json.writeValue("materialQuantities", materialQuantities);
    json.writeValue("timeInSeconds", timeInSeconds);
  }

  public RecipeData(Recipe recipe) {
    this(recipe.id, recipe.name, recipe.targetConsumableId, recipe.targetQuantity,
        recipe.materialIds, recipe.materialQuantities, recipe.timeInSeconds);
  }

  public RecipeData() {
  }

}
