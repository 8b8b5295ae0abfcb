/*
 * Inventory card for a consumable whose selection overlay holds two stacked buttons, one for a
 * single use and one for all. Clicks on the card itself arrive through SelectableRow's onSelect
 * and are forwarded to the listener. Clicks on the buttons are skipped by that card handler and
 * reach the listener as onUseOne or onUseAll. Without a listener, none of these clicks does more
 * than the base click handling.
 */
package items;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.catalog.ConsumableData;
import app.context.MainGame;
import game.ui.AutoScaleButton;
import game.ui.ClickSoundListener;

/**
 * Inventory card of a consumable. Selected, it offers Eat and Eat All.
 */
public class ConsumableWidget extends SelectableRow {

	public interface ConsumableListener {
		void onSelect(ConsumableWidget widget);
		void onUseOne(ConsumableWidget widget);
		void onUseAll(ConsumableWidget widget);
	}

	public TextButton eatButton;
	public TextButton eatAllButton;

	private ConsumableListener listener;

	public ConsumableWidget() {
		eatButton = new AutoScaleButton("plain/Eat", ((MainGame)context).atlas, "text-button/medium-green");
		eatButton.padLeft(4).padRight(4);
		choiceTable.add(eatButton).fillX().expandX();
		// Starts a second row with 8 of space, so the two buttons stack and the overlay's
		// preferred height covers both; SelectableRow's layout uses that height to extend the
		// frame below the card.
		choiceTable.row().spaceTop(8);
		eatAllButton = new AutoScaleButton("plain/Eat_All", ((MainGame)context).atlas, "text-button/medium-red");
		eatAllButton.padLeft(4).padRight(4);
		choiceTable.add(eatAllButton).fillX().expandX();

		eatButton.addListener(new ClickSoundListener() {
			@Override public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				if (listener != null) listener.onUseOne(ConsumableWidget.this);
			}
		});
		eatAllButton.addListener(new ClickSoundListener() {
			@Override public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				if (listener != null) listener.onUseAll(ConsumableWidget.this);
			}
		});
	}

	public void setData(ConsumableData item, int count) {
		setConsumableItem(item, count);
	}

	public void setListener(ConsumableListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSelect() {
		if (listener != null) listener.onSelect(this);
	}
}
