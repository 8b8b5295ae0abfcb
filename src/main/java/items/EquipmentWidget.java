/*
 * Inventory card for an equipment item with a single equip button in its selection overlay. Card
 * clicks become onSelect on the listener and button clicks become onEquip; with no listener set,
 * both do nothing past the base click handling.
 */
package items;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.catalog.EquipmentData;
import app.context.MainGame;
import game.ui.AutoScaleButton;
import game.ui.ClickSoundListener;

/**
 * Inventory card of an equipment. Selected, it offers Equip.
 */
public class EquipmentWidget extends SelectableRow {

	public interface EquipmentListener {
		void onEquip(EquipmentWidget widget);
		void onSelect(EquipmentWidget widget);
	}

	public TextButton equipButton;

	private EquipmentListener listener;

	public EquipmentWidget() {
		equipButton = new AutoScaleButton("plain/Equip", ((MainGame)context).atlas, "text-button/medium-green");
		equipButton.padLeft(4).padRight(4);
		choiceTable.add(equipButton).fillX().expandX();

		// SelectableRow's card listener skips events aimed inside choiceTable, so this click
		// reports only onEquip and not a selection as well.
		equipButton.addListener(new ClickSoundListener() {
			@Override public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				if (listener != null) listener.onEquip(EquipmentWidget.this);
			}
		});
	}

	public void setData(EquipmentData item, int count) {
		setSkillItem(item, count);
	}

	public void setListener(EquipmentListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSelect() {
		if (listener != null) listener.onSelect(this);
	}
}
