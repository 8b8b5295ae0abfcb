/*
 * Warning dialog shown when the player lacks diamonds or gems, with a green Shop button that opens
 * the shop at the matching section. showWarning sets the currency, icon and callbacks, then shows
 * the dialog. The shop button handler hides the dialog, scrolls the shop on the current screen,
 * then runs onDismiss. Closing the dialog runs onAccept instead.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import app.context.MainGame;
import app.holder.MenuScreen;
import app.shop.ShopPage;
import app.shop.ShopScreen;

public class NotEnoughDialog extends Dialog {

    private LabelWithBadge message;
    private boolean useDiamond;
    private Button shopButton;
    private Runnable onDismiss;
    private Runnable onAccept;

    public NotEnoughDialog() {
        super("dialog-not-enough", true);

        Table content = this.content;

        // The badge icon set here is replaced by showWarning for the chosen currency.
        message = new LabelWithBadge("dialog/not-enough", "label/medium-stroke", "common/diamond");
        content.add(message);
        message.enableWrap();
        message.setIconAlign(Align.top);

        shopButton = new Button(new LabelWithBadge("plain/Shop", "label/large-stroke", "menu/tab-shop-icon"), ((MainGame) context).atlas, "button/large-green");
        shopButton.padLeft(20f).padRight(20f);
        shopButton.setName("shop");
        setLeftActor(shopButton);
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();

        // Runs after the base close handling, and only when a callback was given.
        if (onAccept != null) onAccept.run();
    }

    @Override
    protected void onLeftActorClicked() {
        super.onLeftActorClicked();
        hide();

        // Only a menu or shop screen is scrolled; on any other screen the button just hides the
        // dialog and runs onDismiss.
        Actor currentScreen = ((MainGame) context).screens.getCurrentScreen();
        if (currentScreen instanceof MenuScreen) {
            // Tab 4 of the menu is expected to be a ShopPage, which the cast requires.
            if (useDiamond) {
                ((ShopPage) MenuScreen.instance.openTab(4)).scrollToDiamonds();
            } else {
                ((ShopPage) MenuScreen.instance.openTab(4)).scrollToGems();
            }
        } else if (currentScreen instanceof ShopScreen) {
            if (useDiamond) {
                ShopScreen.instance.content.scrollToDiamonds();
            } else {
                ShopScreen.instance.content.scrollToGems();
            }
        }

        // Runs after the shop has been scrolled, when set.
        if (onDismiss != null) onDismiss.run();
    }

    @Override
    public float getPrefHeight() {
        // Fixed height regardless of message length.
        return 400;
    }

    @Override
    public void layout() {
        // Sizes the shop button to at least 200 wide before the base layout places it.
        shopButton.setSize(Math.max(200f, shopButton.getPrefWidth()), shopButton.getPrefHeight());
        super.layout();
    }

    public void showWarning(boolean gem, Runnable onDismiss, Runnable onAccept) {
        // True selects diamonds in the name suffix, icon and shop section; false selects gems, so
        // a dialog named d with true gets d/shop/diamond.
        shopButton.setName(getName() + "/shop/" + (gem ? "diamond" : "gem") );
        this.onDismiss = onDismiss;
        this.onAccept = onAccept;
        ((PooledImage) message.getIcon()).setDrawable(((MainGame) context).atlas, gem ? "common/diamond" : "common/gem");
        useDiamond = gem;

        // Resizes content to its preferred size after the icon change and before showing.
        content.setSize(content.getPrefWidth(), content.getPrefHeight());

        showWithTitle("title/warning");
    }
}
