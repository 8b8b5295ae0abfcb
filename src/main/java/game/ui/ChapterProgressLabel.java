/*
 * Label with an icon that shows the diamonds collected at one position of a chapter against a
 * target, read from the saved PlayerData. validate polls the current count and rebuilds the text
 * only when it changes: green when the target is met, orange otherwise.
 */
package game.ui;

import app.context.MainGame;
import app.core.Game;
import app.game.PlayProgress;
import app.game.PlayerData;

public class ChapterProgressLabel extends LabelWithImage {

    private PlayProgress chapter;
    private int position, target, lastValue = -1;

    public void setChapter(int chapter, final int position, final int target) {

        this.chapter = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(chapter);
        // Resetting lastValue forces the next validate to redraw even when the count is unchanged.
        lastValue = -1;
        this.target = target;
        this.position = position;
    }

    @Override
    public void validate() {

        int newValue = chapter.getCollectedDiamonds(position);
        if (lastValue != newValue) {

            lastValue = newValue;
            String item = newValue == target ? "[GREEN]%d[][GREEN]/%d[]" : "[orange]%d[][GREEN]/%d[]";
            setText(String.format(((MainGame)context).locale.locale, item, newValue, target));
            // The widget is resized to its new preferred size, so it follows the text width, for
            // example when 9/10 becomes 10/10.
            setSize(getPrefWidth(), getPrefHeight());
        }

        super.validate();
    }

    public ChapterProgressLabel(String style, String icon) {

        super("", style, icon, ((MainGame)Game.getInstance()).atlas);
        setLayoutMode(2);
        // The label starts bound to chapter 0, position 0 and target 0, so validate has a chapter
        // to read before real values are set.
        setChapter(0, 0, 0);
    }

    public ChapterProgressLabel(String style) {

        this(style, "chapter/red-diamond");
    }
}
