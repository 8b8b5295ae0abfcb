/*
 * Shows one stored food as a table row: an icon with its count, the food's name over its energy
 * value, and two buttons that eat one or all of it. bind fills the row and must run before either
 * button is clicked, because both click handlers read the bound food and panel. A click asks the
 * player data to consume items. Only when something was actually consumed does it play the fly
 * animation, update the board's energy statistics and energy, and log an event. The owning panel
 * is refreshed either way.
 */
package app.dialogs;

import app.catalog.ConsumableData;
import app.context.MainGame;
import app.game.PlayerData;
import app.util.Counter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import game.ui.AutoScaleButton;
import game.ui.ClickSoundListener;
import game.ui.EnergyLabel;
import game.ui.LabeledIconWidget;
import game.ui.PooledActor;
import game.ui.PooledImage;

public class FoodRow extends PooledActor {
    private LabeledIconWidget thumbnail;
    private Label descriptionLabel;
    private EnergyLabel energyBar;
    private Button eatButton;
    private AutoScaleButton eatAllButton;

    private InventoryPanel panel;
    private ConsumableData food;
    /**
     * The row keeps its own Counter, filled by copyFrom in bind, so Eat All asks for the count
     * seen at bind time; a row bound with 5 asks for 5 when clicked.
     */
    private Counter quantity = new Counter();
    private PlayerData inventory;

    public FoodRow() {
        // Player data from the shared data store; both buttons consume from it.
        inventory = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

        // Nested table that stacks the name above the energy bar in the row's middle cell, the one
        // cell that expands to take leftover width.
        Table desc = new PooledActor();
        desc.left();
        desc.defaults().left();

        thumbnail = new LabeledIconWidget(((MainGame) context).atlas);
        thumbnail.setSpacing(4, 5);
        thumbnail.setSize(100, 100);
        add(thumbnail).size(100).spaceRight(10);

        descriptionLabel = new Label("", ((MainGame) context).atlas, "label/ext");
        // Long names wrap and are cut with an ellipsis inside the expanding cell rather than
        // pushing the buttons out of the row.
        descriptionLabel.setEllipsis(true);
        descriptionLabel.setWrap(true);

        energyBar = new EnergyLabel();
        energyBar.setAmount(100);

        desc.add(descriptionLabel).fillX().expandX();
        desc.row().spaceTop(6);
        desc.add(energyBar);

        add(desc).spaceRight(10).fillX().expandX();

        eatButton = new AutoScaleButton("plain/Eat", ((MainGame) context).atlas, "text-button/medium-green");
        eatButton.padLeft(4).padRight(4);
        add(eatButton).minWidth(100).spaceRight(10);

        eatAllButton = new AutoScaleButton("plain/Eat_All", ((MainGame) context).atlas, "text-button/medium-red");
        eatAllButton.padLeft(4).padRight(4);
        // Eat All may shrink its text down to 0.6 scale so its longer label fits within the row.
        eatAllButton.setMinScale(0.6f);
        add(eatAllButton).minWidth(100);

        eatButton.addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Returns how many items were actually consumed; a result of zero or less skips
                // every side effect below.
                int eatAmount = inventory.consumeConsumable(food.id, 1);
                if (eatAmount > 0) {
                    ((MainGame) context).animateFly(((PooledImage) thumbnail.getIcon()).obtainCopy(), null, "sfx_alert_news");

                    // Both lines use the amount actually consumed, not the amount asked for;
                    // eating 3 items of energy 20 records a change of -60 and adds 60 to
                    // the level's energy.
                    GameScreen.instance.board.stats.count("energyConsumable", -eatAmount * food.energy.get());
                    GameScreen.instance.board.addEnergy(food.energy.get() * eatAmount);

                    ((MainGame) context).services.logEvent("eat_food_game", "id", food.id, "energy", food.energy, "quantity", eatAmount);
                }
                // Runs even when nothing was eaten; the panel rebuilds from current stock, which
                // drops this row once its quantity reaches zero.
                panel.refresh();
            }
        });

        eatAllButton.addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Asks for the whole bound count: with 4 items of energy 25 all consumed, stats
                // record -100 and the board gains 100 energy.
                int eatAmount = inventory.consumeConsumable(food.id, quantity.get());
                if (eatAmount > 0) {
                    ((MainGame) context).animateFly(((PooledImage) thumbnail.getIcon()).obtainCopy(), null, "sfx_alert_news");

                    GameScreen.instance.board.stats.count("energyConsumable", -eatAmount * food.energy.get());
                    GameScreen.instance.board.addEnergy(food.energy.get() * eatAmount);

                    ((MainGame) context).services.logEvent("eat_food_game", "id", food.id, "energy", food.energy, "quantity", eatAmount);
                }
                panel.refresh();
            }
        });
    }

    /**
     * Called after the row is taken from the pool; it replaces the panel, food and count so
     * nothing from an earlier use remains on screen.
     */
    public void bind(InventoryPanel panel, ConsumableData data, Counter quantity) {
        this.panel = panel;
        this.food = data;
        this.quantity.copyFrom(quantity);

        thumbnail.setIcon(data.internalDrawable, data.urlDrawable);
        // Count drawn on the icon, formatted with the game's locale; a quantity of 3 shows as x3.
        thumbnail.setText(String.format(((MainGame) context).locale.locale, "x%d", quantity.get()));

        descriptionLabel.setText(data.name);
        energyBar.setAmount(data.energy.get());
    }
}
