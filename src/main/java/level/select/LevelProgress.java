/*
 * Shows the level indicator marker together with a table above it that counts the diamonds
 * collected against the total for one level. setLevel binds the marker to a chapter and level and
 * reads both counts. validate re-reads both counts and rebuilds the text only when either one
 * changed. The preferred size is that of the indicator image alone, so the table is positioned
 * outside those bounds by layout.
 */
package level.select;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.context.MainGame;
import app.game.PlayProgress;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.level.LevelConfig;
import game.ui.LabelWithImage;
import game.ui.PooledActor;

public class LevelProgress extends AnchorWidgetGroup {
    private Image indicator;
    private Table table;
    private LabelWithImage diamondLabel;
    private PlayProgress chapterSave;
    /**
     * The player data is fetched once and used to look up each chapter's save in setLevel.
     */
    private PlayerData playerData = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

    private int levelIndex;
    private int current;
    private int total;
    private int chapter;

    public LevelProgress() {
        indicator = new Image(((MainGame) context).atlas, "level/indicator");
        table = new PooledActor();

        table.setBackground("level/indicator2");
        diamondLabel = new LabelWithImage("",
                "label/title-stroke", "level/red-diamond", ((MainGame)context).atlas);
        diamondLabel.setLayoutMode(2);

        table.add(diamondLabel);
        table.setSize(table.getPrefWidth(), table.getPrefHeight());

        setSize(getPrefWidth(), getPrefHeight());

        addActor(table);
        addActor(indicator);

        setSize(getPrefWidth(), getPrefHeight());
    }

    private void updateText() {
        // When all diamonds are collected the whole count is green; otherwise the collected number
        // is orange. Both numbers are padded to two digits, so 3 of 12 reads "03/12".
        if (current >= total) {
            diamondLabel.setText(String.format(((MainGame)context).locale.locale,
                    "[GREEN]%02d/%02d[]", current, total));
        } else {
            diamondLabel.setText(String.format(((MainGame)context).locale.locale,
                    "[orange]%02d[][GREEN]/%02d[]", current, total));
        }
        // The table is packed to fit the new text, and invalidate makes layout align it again.
        table.pack();
        invalidate();
    }

    public void setLevel(int chapter, int level) {
        this.levelIndex = level;
        this.chapter = chapter;
        // The level config holds one diamond total per level, indexed by the level number.
        total = LevelConfig.getInstance().getChapter(chapter).levelDiamonds[level];

        this.chapterSave = playerData.getChapter(chapter);
        current = chapterSave.getCollectedDiamonds(levelIndex);

        updateText();
    }

    @Override
    public float getPrefHeight() {
        return indicator.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return indicator.getPrefWidth();
    }

    @Override
    public void layout() {
        super.layout();
        // The table is aligned relative to the indicator image and centred on this group.
        align(table).alignToTop(indicator, -20)
                .alignCenterX(this, 20)
                .apply();
    }

    @Override
    public void validate() {
        // This relies on setLevel having run first, because chapterSave and levelIndex are set
        // there.
        int newCurrent = chapterSave.getCollectedDiamonds(levelIndex);
        int newTotal = LevelConfig.getInstance().getChapter(chapter).levelDiamonds[levelIndex];
        if (current != newCurrent || total != newTotal) {
            current = newCurrent;
            total = newTotal;
            updateText();
        }
        super.validate();
    }

}
