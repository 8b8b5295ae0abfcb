package items;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import game.ui.ClickSoundListener;
import game.ui.ItemCard;
import game.ui.PooledActor;

/**
 * Item card of the inventory lists that can be selected. A click on the card reports onSelect; the
 * selected card shows a yellow frame that reaches below it and holds the card's buttons.
 */
public abstract class SelectableRow extends ItemCard {
	/** The selection overlay, hidden until the card is selected. */
	protected Table choiceTable;

	public SelectableRow() {
		choiceTable = new PooledActor();
		choiceTable.setBackground("common/outer-frame-yellow");
		choiceTable.bottom().pad(0, 8, 8, 8);
		choiceTable.setVisible(false);
		// First child, so the title and the inner frame draw over it.
		addActorAt(0, choiceTable);

		setTouchable(Touchable.enabled);
		addListener(new ClickSoundListener() {
			@Override public void onClick(InputEvent event, float x, float y) {
				// Clicks on the overlay's buttons are the buttons' own.
				if (choiceTable.isAscendantOf(event.getTarget())) return;
				super.onClick(event, x, y);
				onSelect();
			}
		});
	}

	/** Reports a click on the card to the listener. */
	protected abstract void onSelect();

	public void setSelected(boolean selected) {
		choiceTable.setVisible(selected);
	}

	@Override
	public void layout() {
		super.layout();
		// 8 past each side and the top; below the card by its buttons (8 under the card) and 8 more.
		float below = choiceTable.getPrefHeight() + (choiceTable.hasChildren() ? 8 : 0);
		choiceTable.setBounds(-8, -below, getWidth() + 16, getHeight() + below + 8);
	}
}
