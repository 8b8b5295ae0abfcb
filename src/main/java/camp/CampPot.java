/*
 * Shows one cooking pot as a 257 by 408 widget that swaps among four fill-parent panels according
 * to pot.state, and wires their buttons to the pot fetched from the store screen by index. The
 * constructor builds every panel once, attaches the click listeners, then calls refreshPanels.
 * Afterwards validate rebuilds the child list only when pot.startTime differs from the value
 * captured at the last refresh. Button actions change the pot itself, and the matching panel
 * appears once that timestamp moves.
 */
package camp;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.catalog.BaseEntity;
import app.context.MainGame;
import app.holder.MenuScreen;
import app.scene.stack.AnchorWidgetGroup;

import game.cooking.CookingPotsView;
import game.ui.ClickSoundListener;
import game.ui.PooledImage;

import dialog.ButtonListener;
import dialog.ConfirmDialog;

public class CampPot extends AnchorWidgetGroup {

    public int potIndex;
    public CookingPotsView.Pot pot;

    public PotFiringPanel firingPanel;
    public PotIdlePanel idlePanel;
    public PotUnlockPanel unlockPanel;
    public PotLockedPanel lockedPanel;

    /**
     * Holds pot.startTime as of the last refreshPanels; it is -1 only until the constructor's
     * first refresh.
     */
    private long lastUpdated = -1;

    public CampPot(int potIndex) {
        this.potIndex = potIndex;
        pot = ((MainGame) context).storeScreen.getPot(potIndex);

        firingPanel = new PotFiringPanel();
        idlePanel = new PotIdlePanel();
        unlockPanel = new PotUnlockPanel();
        lockedPanel = new PotLockedPanel();
        lockedPanel.setFillParent(true);
        unlockPanel.setFillParent(true);
        idlePanel.setFillParent(true);
        firingPanel.setFillParent(true);

        // Sized from the fixed preferred size before any panel is added, so the fill-parent panels
        // all take 257 by 408.
        setSize(getPrefWidth(), getPrefHeight());

        // The prices are read once here, so the row keeps showing the pot's prices from
        // construction time.
        unlockPanel.setPrice(pot.gemPrice.get(), pot.diamondPrice.get());
        // Button names carry the pot index, so pot 2 gives pot/unlock/2, pot/claim/2 and so on.
        unlockPanel.unlockButton.setName("pot/unlock/" + potIndex);
        unlockPanel.unlockButton.addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The pot unlocks only when trySpend returns true for both prices; on false
                // nothing changes.
                if (((MainGame) context).trySpend(pot.gemPrice.get(), pot.diamondPrice.get(), false)) {
                    pot.unlockPot();
                }
            }
        });

        firingPanel.claimButton.setName("pot/claim/" + potIndex);
        firingPanel.claimButton.addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The fly animation runs only when finishCooking returns true. It sends a copy of
                // the ingredients image to the first tab's icon, so the panel's own image stays in
                // place.
                if (pot.finishCooking()) {
                    PooledImage targetAtlasRegion = firingPanel.ingredientsView.obtainCopy();
                    ((MainGame) context).animateFly(targetAtlasRegion, MenuScreen.instance.tabSwitcher.getTab(0).getIcon(), "sfx_alert_news");
                }
            }
        });

        firingPanel.stopButton.setName("pot/stop/" + potIndex);
        firingPanel.stopButton.addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // stopCooking runs only from the Yes button; No is given no listener.
                ConfirmDialog.show("title/confirm", "message/confirm-stop-pot", "plain/Yes", new ButtonListener() {
                    @Override
                    public boolean onClick() {
                        pot.stopCooking();
                        return true;
                    }
                }, "plain/No", null);
            }
        });

        firingPanel.redoButton.setName("pot/redo/" + potIndex);
        firingPanel.redoButton.addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                BaseEntity orig = pot.recipe;
                if (orig == null) return;
                // The id is read before finishCooking so the same recipe can be restarted whatever
                // finishCooking does to pot.recipe. With no recipe the click does nothing, and on
                // a false return nothing restarts.
                int id = orig.id;
                if (pot.finishCooking()) {
                    PooledImage targetAtlasRegion = firingPanel.ingredientsView.obtainCopy();
                    ((MainGame) context).animateFly(targetAtlasRegion, MenuScreen.instance.tabSwitcher.getTab(0).getIcon(), "sfx_alert_news");

                    pot.startCooking(id);
                }
            }
        });

        refreshPanels();
    }

    private void refreshPanels() {
        lastUpdated = pot.startTime;

        clearChildren();

        // States map as 0 locked, 1 unlock, 2 idle, 3 and 4 firing and still counting, 5 firing
        // and finished. Any other value leaves the widget empty, because the children were cleared
        // above.
        switch (pot.state) {
            case 0:
                addActor(lockedPanel);
                break;

            case 1:
                addActor(unlockPanel);
                break;

            case 2:
                addActor(idlePanel);
                break;

            case 3:
            case 4:
                addActor(firingPanel);
                firingPanel.update(pot.cookStartTime, pot.slot, pot.recipe, pot.recipeDef, false);
                break;

            case 5:
                addActor(firingPanel);
                firingPanel.update(pot.cookStartTime, pot.slot, pot.recipe, pot.recipeDef, true);
                break;
        }
    }

    @Override
    public float getPrefWidth() {
        return 257.0f;
    }

    @Override
    public float getPrefHeight() {
        return 408.0f;
    }

    @Override
    public void validate() {
        if (lastUpdated != pot.startTime) {
            refreshPanels();
        }
        super.validate();
    }
}
