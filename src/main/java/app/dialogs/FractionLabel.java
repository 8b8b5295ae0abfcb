/*
 * A stat label shows the level's diamond count over a total of stats.world plus stats.stage,
 * formatted in the game's locale.
 */
package app.dialogs;

import app.context.MainGame;
import app.entity.Level;
import app.entity.Stats;

import java.util.Locale;

public class FractionLabel extends StatLabel {

	public FractionLabel(Level level, String image) {
		super(level, image);
	}

	@Override
	public String formatValue(int value) {
		Locale locale = ((MainGame) context).locale.locale;
		Stats stats = level.stats;
		// For example, a value of 3 with world 5 and stage 2 gives "3/7".
		return String.format(locale, "%d/%d", value, stats.world + stats.stage);
	}

	@Override
	public int readValue() {
		return level.state.diamondCount;
	}

}
