/*
 * Builds the scrollable inventory list shown during play, split into the player's stored food and
 * cooking pots from the camp. refresh rebuilds the whole table on each call: it clears the root,
 * gathers qualifying pots, then adds pooled FoodRow and CampToast rows. Each row is bound back to
 * this panel so its actions can call refresh again. When neither source has anything, only a
 * centered empty-state label is shown.
 */
package app.dialogs;

import app.catalog.ConsumableData;
import app.context.MainGame;
import app.core.Game;
import inventory.InventorySlot;
import app.game.GameData;
import app.game.PlayerData;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import game.cooking.CookingPotsView;
import game.ui.ClampedScrollPane;
import game.ui.PooledActor;

public class InventoryPanel extends ClampedScrollPane {
    private PooledActor root;
    private Label inventoryLabel;
    private Label campLabel;
    private Label emptyLabel;
    private MainGame assets;

    private PlayerData pantry;
    /**
     * Reused list of pots to display; emptied at the start of every refresh.
     */
    private Array<CookingPotsView.Pot> campItems = new Array<>();

    public InventoryPanel() {
        super(new PooledActor());
        root = (PooledActor) getActor();
        root.top();

        // Header labels are created once and added again by refresh whenever their section is
        // shown.
        inventoryLabel = (Label) root.addStyledLabel("plain/Inventory", "game/hint").getActor();
        campLabel = (Label) root.addStyledLabel("plain/Camp", "game/hint").getActor();
        emptyLabel = (Label) root.addStyledLabel("plain/Empty", "game/hint").getActor();

        assets = (MainGame) Game.getInstance();
        getStyle().background = assets.atlas.getDrawable("common/bg-notify");
        pantry = assets.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

    }

    public void refresh() {
        // The table is rebuilt from scratch, so row order follows the pantry list order and then
        // the pot index order.
        root.clearChildren();
        campItems.clear();

        for (int i = 0; i < assets.storeScreen.potCount; i++) {
            CookingPotsView.Pot pot = assets.storeScreen.getPot(i);

            // pots in state 3, 4 or 5 are listed in the camp section
            if (pot.state == 4
                    || pot.state == 3
                    || pot.state == 5) {
                campItems.add(pot);
            }
        }

        // Tests list sizes only; a pantry whose slots all hold zero items still goes on and shows
        // the Inventory header with no food rows under it.
        if (pantry.consumables.size == 0 && campItems.size == 0) {
            root.center();
            root.add(emptyLabel);
            return;
        }

        // Restores top alignment in case an earlier refresh centered the root for the empty state.
        root.top();
        if (pantry.consumables.size > 0) {
            root.row();
            root.add(inventoryLabel).spaceBottom(10).left();
            for (int i = 0; i < pantry.consumables.size; i++) {
                InventorySlot id = (InventorySlot) pantry.consumables.get(i);
                // Slots with nothing left are skipped, and so are ids the catalog cannot resolve.
                if (id.quantity.get() > 0) {
                    ConsumableData data = GameData.getInstance().getConsumable(id.itemId);
                    if (data != null) {
                        // Rows come from the shared pool, so bind must reset all of the state they
                        // display.
                        FoodRow row = assets.pools.obtain(FoodRow.class);
                        row.bind(this, data, id.quantity);
                        root.row().spaceBottom(10);
                        root.add(row).fillX().expandX();
                    }
                }
            }
        }

        if (campItems.size > 0) {
            root.row();
            root.add(campLabel).spaceBottom(10).left();
            for (int i = 0; i < campItems.size; i++) {
                CookingPotsView.Pot pot = campItems.get(i);
                CampToast food = assets.pools.obtain(CampToast.class);
                food.bind(this, pot);
                root.row().spaceBottom(10);
                root.add(food).fillX().expandX();
            }
        }
    }
}
