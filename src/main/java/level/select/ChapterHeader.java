/*
 * Shows a chapter header, with a title label above a progress label in a second table row.
 * setChapter takes the title, label style and background from the level config entry for a
 * chapter. setInfo takes those values directly, along with an explicit star target. Both setters
 * resize the header to its preferred size after the content changes.
 */
package level.select;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.catalog.ItemDefinition;
import app.context.MainGame;
import app.ui.LocalizedLabel;
import app.level.LevelConfig;
import game.ui.LevelProgressLabel;
import game.ui.PooledActor;

public class ChapterHeader extends PooledActor {
    private LevelProgressLabel stars;
    private LocalizedLabel titleLabel;

    public ChapterHeader() {
        stars = new LevelProgressLabel();

        // This initial text and style stay only until one of the setters replaces them.
        titleLabel = (LocalizedLabel) addStyledLabel("ANGKOR WAT",
                "level/name/chapter1").getActor();

        row().spaceTop(2);
        add(stars);
    }

    public void setChapter(int chapter) {
        stars.setLevel(chapter);
        ItemDefinition def = LevelConfig.getInstance().getChapter(chapter);
        titleLabel.setText(def.title);
        titleLabel.setStyle(((MainGame) context).atlas.get(def.internalDrawable,
                Label.LabelStyle.class));
        setBackground(def.nameColor);
        // Resizing is needed because the new title and style can change the preferred size.
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void setInfo(int chapter, int totalStar, String title, String style,
                        String background) {
        stars.setLevelAndTarget(chapter, totalStar);
        titleLabel.setKey(title);
        titleLabel.setStyleName(style);
        setBackground(background);
        setSize(getPrefWidth(), getPrefHeight());
    }
}
