package app.dialogs;

import app.entity.Level;

public class ValueLabel extends StatLabel {

	public ValueLabel(Level level, String image) {
		super(level, image);
	}

	@Override
	public int readValue() {
		// Shows the level's silver key count as a plain number.
		return level.state.pickupCount;
	}

}
