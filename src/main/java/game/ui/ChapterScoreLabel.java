package game.ui;

import app.core.Game;
import app.game.PlayerData;
import app.level.LevelConfig;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;

/**
 * A label which shows the current score's and the max score's strings.
 */
public class ChapterScoreLabel extends LabelWithBadge {
	/** Last presented score. */
	private int lastScore = -1;
	/** Last known max score. */
	private int lastTotal = 0;
	/** The chapter data. */
	private PlayerData chapterData;
	
	/** Constructor. Sets image and text. */
	public ChapterScoreLabel() {
		super("chapter/score", "label/title-stroke", "chapter/red-diamond");
		((LocalizedLabel)getLabel()).setFormatArgs("0", "0");
		setLayoutMode(2);
		
		chapterData = Game.getInstance().dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
	}
	@Override
	public void validate() {
		LevelConfig config = LevelConfig.getInstance();
		int rScore = config.maxScore;
		
		// Starting lastScore at -1 makes the first validate refresh the text.
		if (lastScore != chapterData.chapterExp.get() || lastTotal != rScore) {
			lastScore = chapterData.chapterExp.get();
			lastTotal = rScore;
			
			// The caption switches only when the score exactly equals the maximum.
			setCaption(lastScore == rScore ? "chapter/score-full" : "chapter/score");
			
			((LocalizedLabel)getLabel()).setFormatArgs(TextUtils2.formatCount(lastScore), TextUtils2.formatCount(lastTotal));
		}
		
		super.validate();
	}
}
