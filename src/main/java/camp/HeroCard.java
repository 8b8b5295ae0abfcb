package camp;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.catalog.ConsumableData;
import app.catalog.RecipeData;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.ui.LocalizedTextButton;
import app.util.TextUtils2;
import game.ui.ItemCard;
import game.ui.PooledActor;

/**
 * Card of one recipe in the recipe dialog: the dish it cooks, the cooking time and a button that
 * is disabled while the player lacks the materials.
 */
public class HeroCard extends PooledActor {

    /** What the card shows: the dish name and the cooking time in seconds. */
    public static class Card {
        public String label;
        public int level;
    }

    public final Card card = new Card();
    public LocalizedTextButton button;
    private final ItemCard dish;
    private final Label timeLabel;

    public HeroCard() {
        MainGame game = (MainGame) context;
        dish = new ItemCard();
        timeLabel = new Label("", game.atlas, "label/medium-stroke");
        button = new LocalizedTextButton("plain/Choose", game.atlas, "text-button/medium-green");

        add(dish);
        row();
        add(timeLabel).spaceTop(6f);
        row();
        add(button).spaceTop(6f).minWidth(160f);
    }

    public void setRecipe(RecipeData recipe) {
        MainGame game = (MainGame) context;
        ConsumableData food = GameData.getInstance().getConsumable(recipe.targetConsumableId);
        dish.setConsumableItem(food, recipe.targetQuantity);

        card.label = food.name;
        card.level = recipe.timeInSeconds;
        timeLabel.setText(TextUtils2.formatTime(recipe.timeInSeconds));

        PlayerData player = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        button.setDisabled(!recipe.canCraft(player, 0, 0));
    }
}
