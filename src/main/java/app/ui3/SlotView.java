/*
 * Picks which of four pre-built panels fills a slot by comparing slotIndex with the number of
 * unlocked slots in PlayerData. refresh clears the group and adds exactly one panel; it runs at
 * construction, after this view unlocks its own slot, and on "unlock_slot" events. Unlocking costs
 * either a rewarded ad, when both catalog prices are negative, or a spend of gems and diamonds.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.catalog.EquipmentData;
import app.event.EventBus;
import app.game.GameData;
import app.game.PlayerData;
import app.context.MainGame;
import inventory.EquipSlotData;
import app.scene.stack.AnchorWidgetGroup;
import game.ui.AdRewardHandler;
import game.ui.ClickSoundListener;

/**
 * Displays one equipment slot of the character: locked, unlockable, empty or equipped.
 * Refreshes itself when a slot gets unlocked.
 */
public class SlotView extends AnchorWidgetGroup {

  public int slotIndex;

  private PlayerData slotModel;

  public SlotAddPanel addView;
  private SlotUnlockPanel unlockView;
  private SlotLockPanel lockView;
  public EquipSlotView equipView;

  public SlotView(final int index) {
    super();
    this.slotIndex = index;
    // Shared player store holding the unlocked slots; the same object is read, unlocked and
    // subscribed to.
    this.slotModel = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    this.addView = new SlotAddPanel();
    this.unlockView = new SlotUnlockPanel();
    this.lockView = new SlotLockPanel();
    this.equipView = new EquipSlotView();

    // All four panels fill the view, so whichever one refresh adds covers the whole slot.
    addView.setFillParent(true);
    unlockView.setFillParent(true);
    lockView.setFillParent(true);
    equipView.setFillParent(true);

    unlockView.setName("slot/unlock/" + index);
    unlockView.addListener(new ClickSoundListener() {
      @Override
      public void onClick(InputEvent event, float x, float y) {
        super.onClick(event, x, y);
        onUnlockClick();
      }
    });

    refresh();

    setSize(getPrefWidth(), getPrefHeight());

    slotModel.subscribe("unlock_slot", new EventBus.EventHandler() {
      @Override
      public void handle(EventBus bus, String key, Object previous, Object current) {
        // size after added
        int size = slotModel.slots.size;
        // The slot count is read when the event arrives; when it becomes 4, the view for slot 4
        // refreshes to show its unlock price.
        if (index == size) {
          // Slot unlocked, now refresh state
          refresh();
        }
      }
    });
  }

  private void onUnlockClick() {
    int requiredDiamond = GameData.getInstance().getSlotDiamondPrice(slotIndex);
    int requiredGem = GameData.getInstance().getSlotGemPrice(slotIndex);
    // Negative prices on both sides select the rewarded ad, and the slot unlocks only when the ad
    // handler reports a reward.
    if (requiredDiamond < 0 && requiredGem < 0) {
      // Try video rewarded ads
      ((MainGame) context).adController.showRewarded(new AdRewardHandler() {
        @Override
        public void onReward(float amount) {
          slotModel.unlockSlot(slotIndex);
          ((MainGame) context).services.logEvent("view_reward", "type", 1, "slotIndex", slotIndex);
          refresh();
        }
      });
    } else if (((MainGame)context).trySpend(requiredGem, requiredDiamond, true)) {
      // Reached only when trySpend succeeded; a failed spend leaves the slot unchanged.
      slotModel.unlockSlot(slotIndex);
      ((MainGame)context).services.logEvent("slot_unlock", "slotIndex", slotIndex, "diamond", requiredGem, "gem", requiredDiamond);
      // Refresh item state
      refresh();
    }
  }

  public void refresh() {

    // With 3 unlocked slots, indexes 0 to 2 show their item or the add panel, 3 shows the unlock
    // price, and 4 or higher is locked.
    if (slotIndex > slotModel.slots.size) {
      clearChildren();
      addActor(lockView);
    } else if (slotIndex == slotModel.slots.size) {
      clearChildren();
      unlockView.setPrice(
          GameData.getInstance().getSlotGemPrice(slotIndex),
          GameData.getInstance().getSlotDiamondPrice(slotIndex));
      addActor(unlockView);

    } else {
      EquipSlotData slot = slotModel.getSlot(slotIndex);
      EquipmentData equipment = GameData.getInstance().getEquipment(slot.equipmentId);
      // An id with no catalog match shows the add panel instead of an equipped item.
      if (equipment == null) {
        clearChildren();
        addActor(addView);
      } else {
        clearChildren();
        addActor(equipView);
        equipView.setItem(equipment);
      }
    }
  }

  @Override
  public float getPrefHeight() {
    return 200;
  }

  @Override
  public float getPrefWidth() {
    return 157;
  }
}
