/*
 * Recipe picker for one pot. populate lists every recipe from GameData as pooled cards, craftable
 * ones first, and a click on an enabled card starts that recipe on the stored pot and closes the
 * dialog. The player data used for the craftability check is fetched once in the constructor. The
 * left Shop button closes the dialog and opens the shop tab at its consumables.
 */
package camp;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

import app.catalog.RecipeData;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.holder.MenuScreen;
import app.shop.ShopPage;

import game.cooking.CookingPotsView;
import game.ui.ClickSoundListener;
import game.ui.Dialog;
import game.ui.LabelWithBadge;

public class RecipeDialog extends Dialog {

    /**
     * Pot set by populate. Card listeners read it when clicked, so it must be set before the
     * dialog is shown.
     */
    private CookingPotsView.Pot callback;

    public HeroCard selectedPanel;

    private Array<RecipeData> recipes = new Array<>();
    private Array<RecipeData> unavailableRecipes = new Array<>();

    private Button shopButton;
    private PlayerData cooking;

    public RecipeDialog() {
        super("dialog-recipe", true);
        content.top().left();

        // Left button
        shopButton = new Button(new LabelWithBadge("plain/Shop", "label/medium-stroke",
                "menu/tab-shop-icon"), ((MainGame) context).atlas, "button/large-green");
        shopButton.padLeft(20.0f).padRight(20.0f);
        shopButton.setName("shop");
        setLeftActor(shopButton);

        cooking = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    }

    @Override
    protected void onLeftActorClicked() {
        super.onLeftActorClicked();

        hide();

        // The cast requires tab 4 to be a ShopPage.
        ShopPage shopPage = (ShopPage) MenuScreen.instance.openTab(4);
        shopPage.scrollToConsumables();
    }

    public void populate(CookingPotsView.Pot pot) {
        this.callback = pot;

        scrollPane.setScrollPercentY(0);
        scrollPane.updateVisualScroll();

        content.clearChildren();

        Array<RecipeData> list = GameData.getInstance().getRecipes();
        // Both arrays are reused across calls and cleared first, so entries from an earlier
        // populate do not carry over.
        recipes.clear();
        unavailableRecipes.clear();

        for (int i = 0; i < list.size; i ++) {
            RecipeData recipe = list.get(i);

            if (recipe.canCraft(cooking, 0, 0)) {
                recipes.add(recipe);
            } else {
                unavailableRecipes.add(recipe);
            }

        }

        // Appending keeps source order within each group: craftable B and D, then unavailable A
        // and C, give B, D, A, C.
        recipes.addAll(unavailableRecipes);

        if (recipes.size != 0) {

            for (int i = 0; i < recipes.size; i ++) {
                final RecipeData recipe = recipes.get(i);

                final HeroCard card = ((MainGame) context).pools.obtain(HeroCard.class);
                card.setRecipe(recipe);

                // The first card becomes selectedPanel; with no recipes it keeps whatever an
                // earlier call set.
                if (i == 0) selectedPanel = card;

                // Clear listeners
                card.button.setName(getName() + "/select/" + recipe.id);
                // A pooled card may still carry the listener from an earlier populate, which would
                // also start that earlier recipe. Clearing first leaves at most one listener.
                card.button.clearListeners();
                if (!card.button.isDisabled()) {
                    card.button.addListener(new ClickSoundListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);

                            callback.startCooking(recipe.id);

                            hide();
                        }

                    });
                }

                content.add(card).expandX();
                // Cards run two per row, with a row break after each odd index, so five recipes
                // give rows of 2, 2 and 1.
                if (i % 2 == 1) content.row().spaceTop(32.0f);
            }
        } else {
            // Shown only when GameData returns no recipes at all.
            content.addStyledLabel("dialog/no-recipe", "label/medium-stroke");
            content.row();
        }

        super.showWithTitle("title/select-recipe");
    }

    @Override
    public float getPrefWidth() {
        return 600.0f;
    }

    @Override
    public float getPrefHeight() {
        return 800.0f;
    }

    @Override
    public void layout() {
        // A minimum width of 200 is set before super.layout so the dialog arranges the button at
        // its final size.
        shopButton.setSize(Math.max(200.0f, shopButton.getPrefWidth()), shopButton.getPrefHeight());

        super.layout();
    }
}
