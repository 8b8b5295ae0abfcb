/*
 * Lists the player's owned equipment as pooled cards, three per row, and reports the picked one
 * with the target slot to a caller-supplied listener. populate rebuilds the content on every call,
 * maps each inventory slot to its catalog data and then shows the dialog; each card gets its own
 * EquipSelectHandler carrying that entry. The shop button in the left position closes the dialog
 * and opens the shop tab instead.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

import app.catalog.EquipmentData;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.holder.MenuScreen;
import inventory.InventorySlot;
import app.shop.ShopPage;
import game.ui.Dialog;
import game.ui.LabelWithBadge;

/**
 * Pick equipment to attach to a slot. The list of available equipment is given and the dialog
 * will find corresponding item prototypes from the catalog.
 */
public class EquipmentDialog extends Dialog {
  /**
   * First card of the latest populate call; keeps its old value when the equipment list is empty.
   */
  public EquipmentCell firstCell;
  private Button shopButton;

  public interface EquipChosenListener {
    void onEquipmentChosen(SlotView targetSlot, InventorySlot slot, EquipmentData equip);
  }

  public EquipmentDialog() {
    super("dialog-equipment", true);
    content.top().left();

    shopButton = new Button(
        new LabelWithBadge("plain/Shop", "label/large-stroke",  "menu/tab-shop-icon"), ((MainGame)context).atlas, "button/large-green");
    shopButton.padLeft(20).padRight(20);
    shopButton.setName("shop");
    setLeftActor(shopButton);
    setContentOffset(100);
  }

  @Override
  protected void onLeftActorClicked() {
    super.onLeftActorClicked();
    hide();
    // Tab 4 is cast to ShopPage, and onShown is called on it directly after opening.
    ShopPage page = (ShopPage) MenuScreen.instance.openTab(4);
    page.onShown();
  }

  public void populate(SlotView targetSlot, EquipChosenListener listener) {
    // remove old fragments
    content.clearChildren();
    // Populate with new items
    PlayerData playerData = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    Array<InventorySlot> equipments = playerData.equipments;
    // With no equipment only a message is shown and no cards are taken from the pool.
    if (equipments.size == 0) {
      content.addLabel("dialog/no-equipment");
      content.row();
    } else {
      for (int i = 0; i < equipments.size; i++) {
        EquipmentCell cell = ((MainGame) context).pools.obtain(EquipmentCell.class);
        if (i == 0) {
          firstCell = cell;
        }
        InventorySlot equipment = equipments.get(i);
        EquipmentData equipData = GameData.getInstance().getEquipment(equipment.itemId);

        cell.setSkillItem(equipData, equipment.quantity.get());
        content.add(cell).spaceRight(20f);
        // Starts a new row after every third card: with 5 items, i = 2 breaks the row, giving rows
        // of 3 and 2.
        if (i % 3 == 2) {
          content.row().spaceTop(20);
        }
        // The button carries its inventory entry and a name built from the dialog name and item
        // id.
        cell.button.setUserObject(equipments.get(i));
        cell.button.setName(getName() + "/equip/" + equipment.itemId);

        // Each card gets a fresh handler bound to this entry, the target slot and the listener.
        cell.setListener(new EquipSelectHandler(listener, equipment, targetSlot, equipData));
      }
    }
    showWithTitle("title/select-equipment");
  }
  @Override
  public float getPrefHeight() {
    // Caps the height at 725; taller content gets no more room than that.
    float val = super.getPrefHeight();
    return val > 725 ? 725 : val;
  }

  @Override
  public float getPrefWidth() {
    // Never narrower than 568, e.g. content wanting 400 still gets 568.
    float val = super.getPrefWidth();
    return val < 568 ? 568 : val;
  }

  @Override
  public void layout() {
    // The shop button is widened to at least 200 before super.layout so the dialog lays it out at
    // that width.
    shopButton.setSize(Math.max(200, shopButton.getPrefWidth()), shopButton.getPrefHeight());
    super.layout();
  }

  public class EquipSelectHandler implements EquipmentCell.CellClickListener {

    private final EquipChosenListener listener;
    private final InventorySlot equipment;
    private final SlotView slot;
    private final EquipmentData item;

    public EquipSelectHandler(EquipChosenListener listener, InventorySlot equipment,
        SlotView slot, EquipmentData item) {
      this.listener = listener;
      this.equipment = equipment;
      this.slot = slot;
      this.item = item;
    }

    @Override
    public void onClick(EquipmentCell cell) {
      // Hides the dialog before notifying, so a null listener just closes it.
      hide();

      EquipChosenListener l = listener;
      if (l != null) {
        l.onEquipmentChosen(slot, equipment, item);
      }
    }
  }
}
