/*
 * Draws a pot's cooking bar as a table: the bar background, a fill sized by percent, a turning
 * clock and a label cell. setProgress sets the filled share, updateState switches the clock and
 * empties the bar once cooking ends, and drawBackground paints the fill over the table's own
 * background on every draw.
 */
package camp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.context.MainGame;
import app.core.Game;
import app.ui.LocalizedLabel;

/**
 * Cooking bar of a pot: a filled bar for the time left, a clock that turns (faster once sped
 * up) while cooking, and the countdown label.
 */
public class PotProgressBar extends Table {
    /** Holds the countdown LocalizedLabel. */
    public Cell labelCell;
    private final RotatingClock clock;
    private final Drawable fill;
    /**
     * Filled share of the bar, 0 to 1; at 0 no fill is drawn.
     */
    private float percent;

    public PotProgressBar() {
        MainGame game = (MainGame) Game.getInstance();
        setBackground(game.atlas.getDrawable("game/bar"));
        fill = game.atlas.getDrawable("game/bar-exp");

        clock = new RotatingClock();
        add(clock).padRight(6f);
        labelCell = add(new LocalizedLabel("", game.atlas, "label/medium-stroke")).expandX();
        // At least 220 wide so a short label still leaves room for the bar; the height follows the
        // clock and the label.
        setSize(Math.max(220f, getPrefWidth()), getPrefHeight());
    }

    public void updateState(boolean finished, boolean speedUp) {
        clock.setVisible(!finished);
        // Turns four times faster when sped up (360 against 90) and stops once finished.
        clock.setRotationSpeed(finished ? 0f : (speedUp ? 360f : 90f));
        // A finished pot shows an empty bar until setProgress is called again.
        if (finished) percent = 0f;
    }

    public void setProgress(int value, int max) {
        // Example: value 30 of max 120 gives 0.25. A max of 0 or less gives 0 instead of dividing
        // by zero, and values outside 0..max are clamped.
        percent = max > 0 ? MathUtils.clamp(value / (float) max, 0f, 1f) : 0f;
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        super.drawBackground(batch, parentAlpha, x, y);
        if (percent > 0f) {
            Color color = getColor();
            // Tints the fill with the actor's colour and fades it by the parent alpha.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            // The fill starts at the left edge and is percent of the bar's width.
            fill.draw(batch, x, y, getWidth() * percent, getHeight());
        }
    }
}
