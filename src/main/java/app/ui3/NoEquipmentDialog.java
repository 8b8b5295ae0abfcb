/*
 * Tells the player they own no equipment, with a wrapped, centred message and a shop button that
 * closes the dialog and opens the shop tab. show always uses the fixed message title, and the
 * preferred height is fixed at 400.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.holder.MenuScreen;
import app.shop.ShopPage;
import game.ui.Dialog;
import game.ui.LabelWithBadge;

public class NoEquipmentDialog extends Dialog {
  private Button shopButton;

  public NoEquipmentDialog() {
    super("dialog-no-equipment", true);
    // Localized message
    Label messageLabel = (Label) content.addStyledLabel("dialog/no-equipment", "label/medium-stroke").width(400).getActor();
    messageLabel.setWrap(true);
    messageLabel.setAlignment(Align.center);

    shopButton = new Button(
        new LabelWithBadge("plain/Shop", "label/large-stroke",  "menu/tab-shop-icon"), ((MainGame)context).atlas, "button/large-green");
    shopButton.padLeft(20).padRight(20);
    shopButton.setName("shop");
    setLeftActor(shopButton);

  }

  @Override
  protected void onLeftActorClicked() {
    super.onLeftActorClicked();
    // Hides first, then switches the menu to tab 4 and tells the shop page it is shown.
    hide();
    ShopPage page = (ShopPage) MenuScreen.instance.openTab(4);
    page.onShown();
  }

  @Override
  public float getPrefHeight() {
    return 400;
  }

  @Override
  public void layout() {
    // Button width is raised to at least 200 before the dialog lays out its children.
    shopButton.setSize(Math.max(200, shopButton.getPrefWidth()), shopButton.getPrefHeight());
    super.layout();
  }

  @Override public void show() {
    super.showWithTitle("title/message");
  }
}
