package app.dialogs;

import app.entity.Level;

public class CounterLabel extends StatLabel {

	public CounterLabel(Level level, String image) {
		super(level, image);
	}

	@Override
	public int readValue() {
		// Shows the level's gold key count as a plain number.
		return level.state.score;
	}

}
