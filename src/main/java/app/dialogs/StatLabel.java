/*
 * An image label shows an integer read from the level and rewrites its text only when that value
 * changes or dirty is set. Subclasses supply readValue and may override formatValue.
 */
package app.dialogs;

import game.ui.LabelWithImage;
import app.context.MainGame;
import app.core.Game;
import app.entity.Level;

public abstract class StatLabel extends LabelWithImage {
	/**
	 * Starts true so the first validate writes the text even when the value equals the default
	 * lastValue of 0; set it to true to force a rewrite.
	 */
	public boolean dirty = true;

	protected Level level;

	private int lastValue;

	public StatLabel(Level level, String image) {
		super("0", image, ((MainGame) Game.getInstance()).atlas);

		this.level = level;
	}

	public String formatValue(int value) {
		return String.valueOf(value);
	}

	public abstract int readValue();

	@Override
	public void validate() {
		int value = readValue();

		if (value != lastValue || dirty) {
			dirty = false;
			lastValue = value;
			setText(formatValue(value));
			// Packs the inner label so it takes the size of its new text.
			getLabel().pack();
		}

		super.validate();
	}

}
