/*
 * A Table whose helpers add labels and buttons built with the table's own skin and return their
 * cells for layout chaining, plus typed access to the game instance.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.core.Game;
import game.ui.AutoScaleLabel;

public class ButtonTable extends Table {
    /**
     * Taken from Game.getInstance() when the table is constructed.
     */
    protected Game context = Game.getInstance();

    /** The game, as the given subclass of Game. */
    public <T> T context(Class<T> type) {
        // Class.cast throws ClassCastException when the game is not of that type.
        return type.cast(context);
    }

    /**
     * Adds an AutoScaleLabel using the given style from the table's skin.
     */
    public Cell addCustomButton (String text, String style) {
        return add(new AutoScaleLabel(text, getSkin(), style));
    }

    public Cell addLabel (String text) {
        return add(new LocalizedLabel(text, getSkin()));
    }

    public Cell addStyledLabel (String text, String style) {
        return add(new LocalizedLabel(text, getSkin(), style));
    }

    public Cell addTextButton (String text, String style) {
        return add(new TextButton(text, getSkin(), style));
    }
}
