/*
 * A stat label shows the level's bonus count over stats.level minus stats.coins, formatted in the
 * game's locale.
 */
package app.dialogs;

import app.context.MainGame;
import app.entity.Level;
import app.entity.Stats;

import java.util.Locale;

public class ProgressLabel extends StatLabel {

	public ProgressLabel(Level level, String image) {
		super(level, image);
	}

	@Override
	public String formatValue(int value) {
		Locale locale = ((MainGame) context).locale.locale;
		Stats stats = level.stats;
		// For example, a value of 4 with level 12 and coins 2 gives "4/10".
		return String.format(locale, "%d/%d", value, stats.level - stats.coins);
	}

	@Override
	public int readValue() {
		return level.state.bonusCount;
	}

}
