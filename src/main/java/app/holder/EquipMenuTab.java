/*
 * Builds the equipment tab. The top holds a character switcher and detail panel, then a header,
 * then a scrolling grid of slot views. The player data is fetched once, and its "reset_slots",
 * "characterSkin" and "skins" events drive slot rebuilding, the portrait and the visibility of the
 * skin arrows. Clicking a slot toggles its choice buttons through setSelected. Choosing opens a
 * picker that calls back onEquipmentChosen, while removing returns the item to the inventory. Both
 * paths edit the player's slot data, refresh the view and then call notifySlots. equipIfEmpty lets
 * other tabs drop an item into the first vacant slot that has a view.
 */
package app.holder;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;

import app.catalog.BaseEntity;
import app.catalog.EquipmentData;
import app.catalog.UserProfile;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.ui2.SkinPreview;
import app.ui3.CharacterPanel;
import app.ui3.CharacterView;
import app.ui3.EquipmentDialog;
import app.ui3.NoEquipmentDialog;
import app.ui3.SlotView;
import app.event.EventBus;
import game.ui.ClickSoundListener;
import game.ui.FillImage;
import game.ui.PooledActor;
import inventory.EquipSlotData;
import inventory.InventorySlot;

public class EquipMenuTab extends AnchorWidgetGroup implements EquipmentDialog.EquipChosenListener {
	/**
	 * Set by the constructor to the most recently built tab, so other screens can reach it without
	 * holding a reference.
	 */
	public static EquipMenuTab instance;

	private PlayerData profile;

	private Table slotTable;
	private ScrollPane slotScroll;
	private Table infoTable;
	private CharacterView switchPanel;
	public CharacterPanel detailPanel;
	private PooledActor headerTable;
	private Image topImage;

	public EquipmentDialog itemPicker;
	private NoEquipmentDialog noItemsDialog;
	/**
	 * Maps slot index to its SlotView. It is refilled by rebuildSlots, and because the map is raw,
	 * readers cast the values back to SlotView.
	 */
	private IntMap slots = new IntMap<>();
	/**
	 * The slot whose choice table is visible, or null when none is; only setSelected changes it.
	 */
	private SlotView selectedSlot;

	public EquipMenuTab () {
		instance = this;
		setName("menu/tab/equip");

		topImage = new FillImage(((MainGame)context).atlas.getRegion("camp-equip/top-equip"));
		addActor(topImage);

		profile = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

		slotTable = new PooledActor();
		slotScroll = new ScrollPane(slotTable, ((MainGame)context).atlas);
		addActor(slotScroll);

		infoTable = new PooledActor().left().top();
		infoTable.defaults().left().top();
		addActor(infoTable);

		switchPanel = new CharacterView();
		infoTable.add(switchPanel).bottom();

		infoTable.add(detailPanel = new CharacterPanel()).fillX().expandX().height(310);

		// The width comes from the group's size at construction; layout later recomputes both
		// height and width.
		infoTable.setSize(getWidth()-20, infoTable.getPrefHeight());

		headerTable = new PooledActor();
		headerTable.left();
		headerTable.setBackground("common/header");
		headerTable.addStyledLabel("plain/Equipments", "label/title-stroke");
		headerTable.setSize(headerTable.getPrefWidth(), headerTable.getPrefHeight());
		addActor(headerTable);

		switchPanel.nextButton.addListener(new ClickSoundListener() {
			@Override public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				moveSelection(1);
			}
		});
		switchPanel.prevButton.addListener(new ClickSoundListener() {
			@Override public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				moveSelection(-1);
			}
		});

		// Each handler re-reads the player data rather than the event values, so the old and new
		// values passed in are ignored.
		profile.subscribe("reset_slots", new EventBus.EventHandler() {
			@Override public void handle(EventBus bus, String key, Object oldValue, Object newValue) {
				rebuildSlots();
			}
		});
		profile.subscribe("characterSkin", new EventBus.EventHandler() {
			@Override public void handle(EventBus bus, String key, Object oldValue, Object newValue) {
				updatePreview();
			}
		});
		profile.subscribe("skins", new EventBus.EventHandler() {
			@Override public void handle(EventBus bus, String key, Object oldValue, Object newValue) {
				switchPanel.nextButton.setVisible(profile.getUnlockedSkinCount() > 1);
				switchPanel.prevButton.setVisible(switchPanel.nextButton.isVisible());
			}
		});

		// This applies the same rule as the "skins" handler for the starting state: with one or no
		// unlocked skins both arrows are hidden, and prev always mirrors next.
		switchPanel.nextButton.setVisible(profile.getUnlockedSkinCount() > 1);
		switchPanel.prevButton.setVisible(switchPanel.nextButton.isVisible());

		// rebuildSlots reads MenuScreen.instance.tabSwitcher, so MenuScreen.instance must already
		// be set when this tab is constructed.
		rebuildSlots();
		updatePreview();
	}

	/**
	 * Clears the selection first so the slot's choice buttons are hidden while a dialog is up.
	 * With an empty equipment inventory it shows the no-items dialog. Otherwise the picker is
	 * filled for this slot with this tab as the listener. Both dialogs are created on first use
	 * and reused afterwards.
	 */
	private void chooseItem (final SlotView slot) {
		setSelected(null);

		PlayerData data = ((MainGame)context).dataStore
			.get(PlayerData.PREFS_NAME, PlayerData.class);
		if (data.equipments.size == 0) {
			if (noItemsDialog == null) {
				noItemsDialog = new NoEquipmentDialog();
			}
			noItemsDialog.show();
		} else {
			if (itemPicker == null) {
				itemPicker = new EquipmentDialog();
			}
			itemPicker.populate(slot, this);
		}
	}

	/**
	 * Finds the current skin's index in the unlocked list and returns quietly if it is not there.
	 * It then walks the other entries in the step's direction with wraparound, taking the first
	 * one that has character data. The loop stops before i reaches n, so the current skin is never
	 * picked again. For example, with n=4, selected=0 and step=-1, the first try is r=-1, which
	 * becomes 3.
	 */
	private void moveSelection (int step) {
		IntArray skins = profile.skins;

		int selected = -1;
		for (int i = 0; i < skins.size; i++) {
			if (skins.get(i) == profile.characterSkin) {
				selected = i;
				break;
			}
		}

		if (selected == -1) return;

		for (int i = 1, n = skins.size; i < n; i++) {
			int r = step*i + selected;
			// Callers pass a step of 1 or -1, and selected is at least 0 while i is less than n,
			// so r is always greater than -n and adding n once brings it into range.
			if (r < 0) r += n;
			int model = skins.get(r%n);
			if (GameData.getInstance().getCharacter(model) != null) {
				profile.setCharacterSkin(model);
				return;
			}
		}
	}

	/**
	 * Does nothing if the profile has no data for this slot index. An equipped id that no longer
	 * resolves in GameData is simply cleared without giving anything back.
	 */
	private void removeItem (SlotView slot) {
		EquipSlotData slotData = profile.getSlot(slot.slotIndex);
		if (slotData == null) return;

		BaseEntity itemData = GameData.getInstance().getEquipment(slotData.equipmentId);
		if (itemData != null) {
			// Attempt to return equipment back to inventory.
			profile.addEquipment(itemData.id, 1);
		}
		// A value of -1 marks the slot as empty, and equipIfEmpty treats any id that does not
		// resolve as vacant.
		slotData.equipmentId = -1;

		setSelected(null);

		// The item flies from the slot's preview to the icon of tab 0 in the menu's tab switcher.
		MenuScreen m = MenuScreen.instance;
		((MainGame)context).animateFly(slot.equipView.equipPreview.getPreview(),
			m.tabSwitcher.getTab(0).getIcon(), "sfx_alert_news");

		slot.refresh();

		// Notify after flying item.
		profile.notifySlots();
	}

	/**
	 * Passing null hides the current choice table. Passing the already selected slot keeps it
	 * shown. toFront lets the shown choice table draw above neighbouring slots.
	 */
	private void setSelected (SlotView slot) {
		if (selectedSlot != slot && selectedSlot != null) {
			selectedSlot.equipView.choiceTable.setVisible(false);
		}
		if ((selectedSlot = slot) != null) {
			selectedSlot.equipView.choiceTable.setVisible(true);
			selectedSlot.toFront();
		}
	}

	/**
	 * If the current skin has no character data, the first unlocked skin that does becomes the
	 * current skin, and the method returns without touching the portrait. If no skin resolves,
	 * nothing changes. Otherwise the portrait is keyed to the avatar's skin and its animation is
	 * played.
	 */
	private void updatePreview () {
		UserProfile data = GameData.getInstance().getCharacter(profile.characterSkin);
		if (data == null) {
			IntArray skins = profile.skins;
			for (int i = 0; i < skins.size; i++) {
				int model = skins.get(i);
				if (GameData.getInstance().getCharacter(model) != null) {
					profile.setCharacterSkin(model);
					return;
				}
			}
		} else {
			SkinPreview preview = data.avatar;
			switchPanel.portrait.content.setKey(preview.skinName);
			switchPanel.portrait.content.show(preview.animation, false, true);
		}
	}

	/**
	 * Discards all previous views and listeners and builds one SlotView per slot that GameData
	 * reports. The bottom padding adds the tab switcher's preferred height, so the grid must be
	 * rebuilt whenever that height matters.
	 */
	private void rebuildSlots () {
		slotTable.clearChildren();

		slots.clear();
		slotTable.top();
		slotTable.padTop(34).padBottom(MenuScreen.instance.tabSwitcher.getPrefHeight()+150);

		int totalSlots = GameData.getInstance().getSlotCount();

		for (int slotIndex = 0; slotIndex < totalSlots; slotIndex++) {
			final SlotView slot = new SlotView(slotIndex);
			// firstSlot is only assigned here, so with a slot count of zero it keeps whatever
			// value it had before.
			if (slotIndex == 0) firstSlot = slot;

			slots.put(slotIndex, slot);

			slot.equipView.setName("slot/used/"+slotIndex);
			slot.equipView.addListener(new ClickSoundListener() {
				@Override public void onClick (InputEvent event, float x, float y) {
					super.onClick(event, x, y);
					// Clicking the selected slot again deselects it; clicking any other slot moves
					// the selection there.
					setSelected(slot == selectedSlot ? null : slot);
				}
			});
			slot.equipView.removeButton.setName("slot/used-remove/"+slotIndex);
			slot.equipView.removeButton.addListener(new ClickSoundListener() {
				@Override public void onClick (InputEvent event, float x, float y) {
					super.onClick(event, x, y);
					removeItem(slot);
				}
			});
			slot.equipView.chooseButton.setName("slot/used-choose/"+slotIndex);
			slot.equipView.chooseButton.addListener(new ClickSoundListener() {
				@Override public void onClick (InputEvent event, float x, float y) {
					super.onClick(event, x, y);
					chooseItem(slot);
				}
			});

			slot.addView.setName("slot/empty/"+slotIndex);
			slot.addView.addListener(new ClickSoundListener() {
				@Override public void onClick (InputEvent event, float x, float y) {
					super.onClick(event, x, y);
					chooseItem(slot);
				}
			});

			slotTable.add(slot).spaceRight(18);
			// Four slots per row, since a new row starts after indexes 3, 7, 11 and so on. For
			// example, 10 slots give rows of 4, 4 and 2.
			if ((slotIndex % 4) == 3) {
				slotTable.row().spaceTop(28);
			}
		}
		slotTable.pack();
	}

	/** Equip item to slot if possible. */
	public boolean equipIfEmpty (InventorySlot invSlot, EquipmentData item) {
		// Scans the profile's slots in order and hands the item to onEquipmentChosen for the first
		// slot whose equipment id does not resolve and that has a view at the same index. It
		// returns false when every slot is filled or no vacant slot has a view. The method assumes
		// the order of profile.slots matches the indexes used by rebuildSlots.
		Array<EquipSlotData> _slots = profile.slots;
		for (int i = 0; i < _slots.size; i++) {
			EquipSlotData _slot = _slots.get(i);
			if (GameData.getInstance().getEquipment(_slot.equipmentId) == null) {
				// Vacant slot, find the view for it.
				SlotView slotView = (SlotView)slots.get(i);
				if (slotView != null) {
					onEquipmentChosen(slotView, invSlot, item);

					return true;
				}
			}
		}
		return false;
	}

	@Override public void layout () {
		super.layout();

		// The height is set before aligning so that headerTable and topImage are placed against
		// infoTable's current preferred height.
		infoTable.setHeight(infoTable.getPrefHeight());

		// Order matters: the header aligns below infoTable, the scroll pane below the header, and
		// topImage on top of infoTable.
		align(infoTable).alignBelow(MenuScreen.instance.tabBar, -20).setWidth(getWidth()-20).alignCenterX(this).apply();
		align(headerTable).alignBelow(infoTable).setWidth(getWidth()).apply();
		align(slotScroll).setWidth(getWidth()).alignBelow(headerTable, 24).alignBottomOf(this).apply();
		align(topImage).setWidth(getWidth()).alignCenterX(this).alignBottomOf(infoTable).apply();
	}

	@Override public void onEquipmentChosen (SlotView view,
		InventorySlot invSlot, EquipmentData item) {
		// Any previously equipped item goes back to the inventory before the new one is checked.
		// For example, re-choosing the item already in the slot with none left in the inventory
		// raises the count to 1, so it is equipped again and consumed, with a net change of zero.
		EquipSlotData slotData = profile.getSlot(view.slotIndex);
		if (slotData == null) return;

		BaseEntity itemData = GameData.getInstance().getEquipment(slotData.equipmentId);
		if (itemData != null) {
			// Old equipment returned back to inventory.
			profile.addEquipment(itemData.id, 1);
		}
		if (profile.getEquipmentCount(invSlot.itemId) > 0) {
			// Assign new equipment, then remove it from inventory.
			slotData.equipmentId = invSlot.itemId;
			profile.consumeEquipment(invSlot.itemId, 1);

			view.refresh();
		}

		// The slot is selected whether or not the new item was assigned, so its choice buttons
		// stay visible after the picker closes.
		setSelected(view);

		profile.notifySlots();
	}

	/**
	 * Set by rebuildSlots to the view for slot index 0.
	 */
	public SlotView firstSlot;
}
