package game.ui;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.catalog.UserProfile;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * A card about an item with preview image, count and detail portions
 */
public class ItemCard extends PooledActor {
	/** The skill item. */
	public EquipmentData skillItem;
	/** The equip item. */
	public UserProfile equipItem;
	/** The consumable item. */
	public ConsumableData consumableItem;
	/** The relic item. */
	public MaterialData relicItem;
	/** The inner frame for everything else. */
	public Table innerFrame;
	/** The stats panel. */
	public PreviewPanel statsPanel;
	/** The title. */
	protected Label titleLabel;
	/** The detail panel. */
	protected ResourceList detailPanel;
	/** The consumable panel. */
	protected EnergyLabel consumablePanel;
	/** The cell of the content panel. */
	protected Cell contentCell;

	/** Constructor. */
	public ItemCard() {
		super();
		
		top();
		setBackground("common/outer-frame-light");
		padTop(0);

		// The fixed 40 height, together with wrap and ellipsis, keeps long names to the space
		// available and cuts off overflow.
		titleLabel = add("", "label/medium-stroke").padLeft(4).padRight(4).expandX().fillX().height(40).getActor();
		titleLabel.setWrap(true);
		titleLabel.setEllipsis(true);
		titleLabel.setAlignment(Align.center);

		innerFrame = new PooledActor();
		innerFrame.setBackground("common/inner-frame");
		innerFrame.top();

		row();
		add(innerFrame).fill().expand();
		
		statsPanel = new PreviewPanel();
		innerFrame.add(statsPanel).size(100, 121);
		innerFrame.row().spaceTop(10);
		// This cell is the slot whose actor each setter swaps according to the item type.
		contentCell = innerFrame.add().expandY();

		detailPanel = new ResourceList();
		detailPanel.space(2);
		consumablePanel = new EnergyLabel();

		// Uses the fixed 160 by 244 preferred size below.
		setSize(getPrefWidth(), getPrefHeight());
	}
	/**
	 * Set the equip item.
	 *
	 * @param skill the item to show
	 * @param inInventory the number of items in the inventory
	 */
	public void setEquipItem(UserProfile skill, int inInventory) {
		// Each setter sets only its own item field. Fields set earlier for other types keep their
		// values.
		this.equipItem = skill;

		detailPanel.setValues(skill.capacity.get(), skill.regen.get());

		titleLabel.setText(skill.name);
		statsPanel.setPreviewImage(skill.internalDrawable, skill.urlDrawable);
		statsPanel.setText("");

		contentCell.setActor(detailPanel);
	}

	/**
	 * Set the consumable item.
	 *
	 * @param item the item to set
	 * @param inInventory the number to show
	 */
	public void setConsumableItem(ConsumableData item, int inInventory) {
		this.consumableItem = item;

		consumablePanel.setAmount(item.energy.get());

		titleLabel.setText(item.name);
		statsPanel.setPreviewImage(item.internalDrawable, item.urlDrawable);

		// Shows a count such as x3. Zero or negative counts show nothing.
		if (inInventory > 0) {
			statsPanel.setText("x" + inInventory);
		} else {
			statsPanel.setText("");
		}

		contentCell.setActor(consumablePanel);
	}
	/**
	 * Set the given skill item and the number of items it occupies.
	 *
	 * @param item   the parent type item
	 * @param inInventory the number of items
	 */
	public void setSkillItem(EquipmentData item, int inInventory) {
		this.skillItem = item;

		detailPanel.setValues(item.capacity.get(), item.regen.get());

		titleLabel.setText(item.name);
		statsPanel.setPreviewImage(item.internalDrawable, item.urlDrawable);
		if (inInventory > 0) {
			statsPanel.setText("x" + inInventory);
		} else {
			statsPanel.setText("");
		}

		contentCell.setActor(detailPanel);
	}
	/**
	 * Set the given relic and the number of items it occupies.
	 *
	 * @param item   the parent type item
	 * @param inInventory the number of items
	 */
	public void setRelicItem(MaterialData item, int inInventory) {
		this.relicItem = item;

		titleLabel.setText(item.name);
		statsPanel.setPreviewImage(item.internalDrawable, item.urlDrawable);
		if (inInventory > 0) {
			statsPanel.setText("x" + inInventory);
		} else {
			statsPanel.setText("");
		}

		// Relics have no detail panel, so the slot is emptied.
		contentCell.setActor(null);
	}
	@Override
	public float getPrefHeight() {
		// Fixed card size, independent of content.
		return 244;
	}
	@Override
	public float getPrefWidth() {
		return 160;
	}
}
