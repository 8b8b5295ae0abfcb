/*
 * Shows the player's inventory as one scrolling column with three sections: equipments,
 * consumables and materials. Each section is a header over a grid of pooled widgets, four per row.
 * Each section is built from the player's data at construction and rebuilt when its matching event
 * fires. An empty section has its header and list detached from their cells so it takes no space.
 * Across all three sections, at most one widget is selected at a time through selectRow.
 * Consumables can be used one at a time or all at once for energy. Equipping opens the equip tab
 * and asks it to fill a vacant slot.
 */
package app.holder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.event.EventBus;
import game.ui.PooledActor;
import inventory.InventorySlot;
import items.ConsumableWidget;
import items.EquipmentWidget;
import items.MaterialWidget;
import items.SelectableRow;

public class InventoryMenuTab extends AnchorWidgetGroup {
	private PlayerData profile;

	private PooledActor contentTable;
	private ScrollPane scrollPane;

	private LocalizedLabel equipHeader;
	/**
	 * The cells are kept so that a rebuild can detach or reattach the header and list without
	 * rebuilding contentTable.
	 */
	private Cell equipHeaderCell;
	private PooledActor equipList;
	private Cell equipListCell;

	private LocalizedLabel consumableHeader;
	private Cell consumableHeaderCell;
	private PooledActor consumableList;
	private Cell consumableListCell;

	private LocalizedLabel materialHeader;
	private Cell materialHeaderCell;
	private PooledActor materialList;
	private Cell materialListCell;

	/**
	 * The one selected widget across all sections, or null when none is selected.
	 */
	private SelectableRow selectedRow;

	public InventoryMenuTab () {
		setName("menu/tab/inventory");

		profile = ((MainGame)context)
			.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

		contentTable = new PooledActor();
		contentTable.left().top();

		equipHeaderCell = contentTable.addStyledLabel("plain/Equipments", "header").fillX().expandX();
		equipHeader = (LocalizedLabel)equipHeaderCell.getActor();
		contentTable.row();

		equipList = new PooledActor();
		// The fixed width of 720 applies to all three lists, so a four-per-row grid must fit
		// inside it.
		equipListCell = contentTable.add(equipList).width(720);
		contentTable.row();

		consumableHeaderCell = contentTable.addStyledLabel("plain/Consumables", "header")
			.fillX().expandX();
		consumableHeader = (LocalizedLabel)consumableHeaderCell.getActor();
		contentTable.row();

		consumableList = new PooledActor();
		consumableListCell = contentTable.add(consumableList).width(720);
		contentTable.row();

		materialHeaderCell = contentTable.addStyledLabel("plain/Materials", "header")
			.fillX().expandX();
		materialHeader = (LocalizedLabel)materialHeaderCell.getActor();
		contentTable.row();

		materialList = new PooledActor();
		materialListCell = contentTable.add(materialList).width(720);

		scrollPane = new ScrollPane(contentTable, ((MainGame)context).atlas, "dark");
		scrollPane.setFillParent(true);
		addActor(scrollPane);

		equipList.left().padLeft(16);
		consumableList.left().padLeft(16);
		materialList.left().padLeft(16);

		// The sections are built before subscribing, so the first event only ever rebuilds already
		// existing content.
		rebuildEquipments();
		rebuildConsumables();
		rebuildMaterials();

		profile.subscribe("equipments", new EventBus.EventHandler() {
			@Override public void handle(EventBus bus, String key, Object oldValue, Object newValue) {
				rebuildEquipments();
			}
		});
		profile.subscribe("consumables", new EventBus.EventHandler() {
			@Override public void handle(EventBus bus, String key, Object oldValue, Object newValue) {
				rebuildConsumables();
			}
		});
		profile.subscribe("materials", new EventBus.EventHandler() {
			@Override public void handle(EventBus bus, String key, Object oldValue, Object newValue) {
				rebuildMaterials();
			}
		});

		// Send the headers behind the item lists.
		materialHeader.toBack();
		consumableHeader.toBack();
		equipHeader.toBack();
	}

	/**
	 * consumeConsumable returns the count actually used, and energy is granted only for that
	 * count. For example, with energy 5, 3 requested and 2 consumed, the energy changes by 10.
	 * Nothing is granted when the result is 0 or less.
	 */
	private void useConsumable (ConsumableData item, int count) {
		count = profile.consumeConsumable(item.id, count);
		if (count > 0) {
			((MainGame)context).overlay.changeEnergy(item.energy.get() * count);
		}
	}

	/**
	 * Selecting the row that is already selected deselects it. Otherwise the old row is deselected
	 * and the new one is selected and brought to the front. Passing null just clears the
	 * selection. Any non-null row must be a SelectableRow because of the cast.
	 */
	private void selectRow (Actor row) {
		if (selectedRow != null) {
			selectedRow.setSelected(false);
			if (selectedRow == row) {
				selectedRow = null;
				return;
			}
		}
		if ((selectedRow = (SelectableRow)row) != null) {
			selectedRow.setSelected(true);
			row.toFront();
		}
	}

	/**
	 * When there are no consumables, both cells drop their actors and spacing so the section
	 * collapses. Each inventory item id must resolve in GameData, because item.id is read right
	 * after the lookup.
	 */
	private void rebuildConsumables () {
		consumableList.clearChildren();

		if (profile.consumables.size == 0) {
			consumableHeaderCell.setActor(null).spaceBottom(0);
			consumableListCell.setActor(null).spaceBottom(0);
			return;
		} else {
			consumableHeaderCell.setActor(consumableHeader).spaceBottom(14);
			consumableListCell.setActor(consumableList).spaceBottom(8);
		}

		for (int i = 0; i < profile.consumables.size; i++) {
			final InventorySlot invSlot = (InventorySlot) profile.consumables.get(i);

			final ConsumableData item = GameData.getInstance().getConsumable(invSlot.itemId);
			final ConsumableWidget widget =
				((MainGame)context).pools.obtain(ConsumableWidget.class);
			widget.setData(item, invSlot.quantity.get());
			widget.eatAllButton.setName("inventory/eat-all/"+item.id);
			widget.eatButton.setName("inventory/eat/"+item.id);
			widget.setListener(new ConsumableEntry(item, invSlot));

			consumableList.add(widget).spaceLeft(16);
			// A new row starts after every fourth widget, at indexes 3, 7 and so on.
			if ((i % 4) == 3) {
				consumableList.row().spaceTop(14);
			}
		}
	}

	/**
	 * Follows the same pattern as rebuildConsumables for the equipment inventory. Each widget also
	 * gets a per-item name, and an EquipmentEntry routes its equip and select actions.
	 */
	private void rebuildEquipments () {
		equipList.clearChildren();

		if (profile.equipments.size == 0) {
			equipHeaderCell.setActor(null).spaceBottom(0);
			equipListCell.setActor(null).spaceBottom(0);
			return;
		} else {
			equipHeaderCell.setActor(equipHeader).spaceBottom(14);
			equipListCell.setActor(equipList).spaceBottom(8);
		}

		for (int i = 0; i < profile.equipments.size; i++) {
			final InventorySlot invSlot = (InventorySlot) profile.equipments.get(i);

			final EquipmentData item = GameData.getInstance().getEquipment(invSlot.itemId);
			final EquipmentWidget widget =
				((MainGame)context).pools.obtain(EquipmentWidget.class);
			widget.setData(item, invSlot.quantity.get());
			widget.equipButton.setName("inventory/equip/"+item.id);
			widget.setName("inventory/equipment/"+item.id);
			widget.setListener(new EquipmentEntry(item, invSlot));

			equipList.add(widget).spaceLeft(16);
			if ((i % 4) == 3) {
				equipList.row().spaceTop(14);
			}
		}
	}

	/**
	 * Follows the same pattern for materials. Materials can only be selected, so a small inline
	 * listener is enough.
	 */
	private void rebuildMaterials () {
		materialList.clearChildren();

		if (profile.materials.size == 0) {
			materialHeaderCell.setActor(null).spaceBottom(0);
			materialListCell.setActor(null).spaceBottom(0);
			return;
		} else {
			materialHeaderCell.setActor(materialHeader).spaceBottom(14);
			materialListCell.setActor(materialList).spaceBottom(8);
		}

		for (int i = 0; i < profile.materials.size; i++) {
			final InventorySlot invSlot = (InventorySlot) profile.materials.get(i);

			final MaterialData item = GameData.getInstance().getMaterial(invSlot.itemId);
			final MaterialWidget widget =
				((MainGame)context).pools.obtain(MaterialWidget.class);
			widget.setData(item, invSlot.quantity.get());
			widget.setName("inventory/material/"+item.id);
			widget.setListener(new MaterialWidget.MaterialListener() {
				@Override public void onSelect (MaterialWidget widget) {
					// The list is brought to the front so the selected widget draws above the
					// other sections' actors.
					materialList.toFront();
					selectRow(widget);
				}
			});

			materialList.add(widget).spaceLeft(16);
			if ((i % 4) == 3) {
				materialList.row().spaceTop(14);
			}
		}
	}

	/**
	 * The top padding adds the tab bar height, 20 and the stage's top inset. The bottom padding
	 * adds the tab switcher height and 10, so the sections sit clear of both bars.
	 */
	@Override public void layout () {
		super.layout();

		contentTable.setWidth(getWidth());
		contentTable
			.padTop(MenuScreen.instance.tabBar.getPrefHeight()+20+((MainGame)context).stage.topInset)
			.padBottom(MenuScreen.instance.tabSwitcher.getPrefHeight()+10);
	}

	/**
	 * Binds one consumable widget to its item and inventory slot, so that use actions read the
	 * current quantity at click time.
	 */
	public class ConsumableEntry implements ConsumableWidget.ConsumableListener {
		private final ConsumableData item;
		private final InventorySlot slot;

		public ConsumableEntry (ConsumableData item, InventorySlot slot) {
			this.item = item;
			this.slot = slot;
		}

		@Override public void onSelect (ConsumableWidget widget) {
			consumableList.toFront();
			selectRow(widget);
		}

		@Override public void onUseOne (ConsumableWidget widget) {
			((MainGame)context).animateFly(widget.statsPanel.getPreview().obtainCopy(), null, "sfx_alert_news");
			// A quantity of 1 or less means this use empties the stack, so the selection is
			// cleared before consuming.
			if (slot.quantity.get() <= 1) selectRow(null);
			useConsumable(item, 1);
		}

		/**
		 * Uses the whole current stack in one call and then clears the selection, since the stack
		 * is gone.
		 */
		@Override public void onUseAll (ConsumableWidget widget) {
			((MainGame)context).animateFly(widget.statsPanel.getPreview().obtainCopy(), null, "sfx_alert_news");
			useConsumable(item, slot.quantity.get());
			selectRow(null);
		}
	}

	public class EquipmentEntry implements EquipmentWidget.EquipmentListener {
		private final EquipmentData item;
		private final InventorySlot slot;

		public EquipmentEntry (EquipmentData item, InventorySlot slot) {
			this.item = item;
			this.slot = slot;
		}

		/**
		 * Tab index 1 must be an EquipMenuTab for this cast. The result of equipIfEmpty is
		 * ignored, so when no slot is vacant the tab still opens but nothing is equipped.
		 */
		@Override public void onEquip (EquipmentWidget widget) {
			((EquipMenuTab)MenuScreen.instance.openTab(1)).equipIfEmpty(slot, item);
			selectRow(null);
		}

		@Override public void onSelect (EquipmentWidget widget) {
			equipList.toFront();
			selectRow(widget);
		}
	}
}
