/*
 * A pooled table row shows one cooking pot: a recipe icon, the recipe name over an energy bar, and
 * a cell that swaps between a countdown label and a pair of claim and redo buttons. bind must be
 * called first, since validate and both click handlers use the pot and panel it stores. Each
 * validate checks the pot's startTime against the stored stamp and, when it changed, chooses the
 * cell content from the pot's state. While the pot is in state 3 or 4 the countdown text is
 * refreshed on every validate. Both buttons act on the pot and then ask the panel to refresh.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.context.MainGame;
import app.game.GameData;
import app.util.TextUtils2;
import game.cooking.CookingPotsView;
import game.ui.ClickSoundListener;
import game.ui.EnergyLabel;
import game.ui.PooledActor;
import game.ui.PooledImage;

public class CampToast extends PooledActor {
    private Label title;
    private EnergyLabel bar;
    private PooledImage icon;
    private Cell cell;
    /**
     * Pot currently shown; it stays null until bind, and the click handlers check for null before
     * touching it.
     */
    private CookingPotsView.Pot target;
    private InventoryPanel listener;
    /**
     * The pot startTime that the cell content was last chosen for; bind sets -1 so the first
     * validate after binding picks the content, unless startTime is itself -1.
     */
    private long stamp;
    private PooledActor actions;
    private Button claimButton;
    private Button redoButton;
    private Label hint;
    private int slots;

    public CampToast() {
        // Icon, then a details column with title and energy bar
        Table left = new PooledActor();
        left.left().defaults().left();

        icon = new PooledImage(((MainGame) context).atlas);
        icon.setSize(100, 100);
        add(icon).size(100).spaceRight(10);

        title = new Label("", ((MainGame) context).atlas, "label/ext");
        // Wrapping plus ellipsis keep a long recipe name inside the width that fillX and expandX
        // give the details column.
        title.setEllipsis(true);
        title.setWrap(true);

        bar = new EnergyLabel();
        // Starting amount only; bind replaces it with the recipe's energy.
        bar.setAmount(100);

        left.add(title).fillX().expandX();
        left.row().spaceTop(6);
        left.add(bar);

        add(left).spaceRight(10).fillX().expandX();

        // Empty cell whose actor validate swaps between hint and actions, so nothing shows there
        // until the first validate after bind.
        cell = add();
        actions = new PooledActor();
        // The hint label and the button row are built once and reused; only one of them sits in
        // the cell at a time.
        hint = new Label("", ((MainGame) context).atlas, "label/ext");

        claimButton = new ImageButton(((MainGame) context).atlas, "camp/tick");
        redoButton = new ImageButton(((MainGame) context).atlas, "camp/redo");

        // Each button gets at least 100 px of width, with a 10 px gap between them.
        actions.add(claimButton).minWidth(100).spaceRight(10);
        actions.add(redoButton).minWidth(100);

        // CLAIM
        claimButton.setName("pot/toast/claim");
        claimButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                if (target != null) {
                    target.finishCooking();
                }
                // refresh runs even without a pot, so bind must have set a listener before any
                // click.
                listener.refresh();
            }
        });

        // REDO
        redoButton.setName("pot/toast/redo");
        redoButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                if (target != null) {
                    // The recipe id is read before finishCooking so that the same recipe is passed
                    // to startCooking afterwards.
                    int recipeId = target.slot.recipeId;
                    target.finishCooking();
                    target.startCooking(recipeId);
                }
                listener.refresh();
            }
        });
    }

    public void bind (InventoryPanel ctx, CookingPotsView.Pot pot) {
        this.target = pot;
        this.listener = ctx;
        stamp = -1;

        title.setText(pot.recipeDef.name);
        bar.setAmount(pot.recipeDef.energy.get());
        // Uses the drawable named in the recipe, or loads it from the recipe's URL.
        icon.setImageOrLoad(pot.recipeDef.internalDrawable, pot.recipeDef.urlDrawable);

        // The cooking time of the slot's recipe is what the countdown below runs down from.
        slots = GameData.getInstance().getRecipe(pot.slot.recipeId).timeInSeconds;
    }

    @Override
    public void validate() {
        if (target != null) {
            // Cell content changes only when startTime changes, so a state change that keeps the
            // same startTime leaves the cell as it was.
            if (stamp != target.startTime) {
                stamp = target.startTime;
                switch (target.state) {
                    case 3:
                    case 4:
                        cell.setActor(hint);
                        break;
                    case 5:
                        cell.setActor(actions);
                        break;
                    default:
                        // Any state other than 3, 4 or 5 hands control back to the panel, which
                        // needs the listener set by bind.
                        listener.refresh();
                        break;
                }
            }
            
            // This check sits outside the startTime test, so the countdown text is updated on
            // every validate while cooking.
            if (target.state == 3 || target.state == 4) {
                // The scale argument is the slot's progress plus 1, so a progress of 0 passes 1.0.
                TextUtils2.updateCountdownScaled(hint, target.cookStartTime, slots, target.slot.progress + 1.0f);
			}
        }
        // Runs after the cell swap so the layout pass sizes whichever actor was just placed.
        super.validate();
    }
}
