package game.ui;

import app.context.MainGame;
import app.core.Game;
import app.game.PlayProgress;
import app.game.PlayerData;
import app.level.LevelConfig;

/**
 * A diamond label which shows the chapter's collected diamonds against the chapter's maximum.
 */
public class ChapterDiamondLabel extends LabelWithImage {
	/** The chapter progress. */
	private PlayProgress progress;
	/** Last presented value. */
	private int lastValue = -1;
	/** The maximum value. */
	private int maxValue;
	/** The current level. */
	private int level;
	
	/**
	 * Constructor. Sets image and text.
	 * @param caption the caption
	 */
	public ChapterDiamondLabel(String caption) {
		this(caption, "chapter/red-diamond");
	}
	/**
	 * Constructor. Sets image and text.
	 * @param caption the caption
	 * @param diamond the diamond image
	 */
	public ChapterDiamondLabel(String caption, String diamond) {
		super("", caption, diamond, ((MainGame)Game.getInstance()).atlas);
		setLayoutMode(2);
		// Loads level 0's progress so that validate never sees a null progress.
		setLevel(0);
	}
	
	/**
	 * Set the level number.
	 * @param level the level to show
	 */
	public void setLevel(int level) {
		progress = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(level);
		maxValue = LevelConfig.getInstance().getChapter(level).stars;
		// Resetting lastValue forces a text refresh for the new level.
		lastValue = -1;
		this.level = level;
	}
		
	@Override
	public void validate() {
		// The maximum is read again on every validate, so a change in the config is picked up.
		int cMax = LevelConfig.getInstance().getChapter(level).stars;
		
		if (lastValue != progress.totalDiamonds || maxValue != cMax) {
			lastValue = progress.totalDiamonds;
			maxValue = cMax;
			
			// %02d pads values to two digits, so 7 of 12 shows as 07/12. A complete chapter is all
			// green, and an incomplete one shows the count in orange.
			String format = lastValue == maxValue ? "[GREEN]%02d[][GREEN]/%02d[]" : "[orange]%02d[][GREEN]/%02d[]";
			setText(String.format(((MainGame)context).locale.locale, format, lastValue, maxValue));
			// The resize follows the text change because the width depends on the digits.
			setSize(getPrefWidth(), getPrefHeight());
		}
		
		super.validate();
	}
}
