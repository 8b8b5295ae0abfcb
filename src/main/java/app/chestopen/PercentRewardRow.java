/*
 * ItemCard with an extra row for a drop-chance label. The percentage is formatted in the game's
 * locale to one decimal, so 12.345 becomes "12.3%" where the decimal mark is a period.
 */
package app.chestopen;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.context.MainGame;
import game.ui.ItemCard;

public class PercentRewardRow extends ItemCard {

    private Label percentLabel;

    public PercentRewardRow() {
        row();

        Cell<Label> cell = add("", "label/medium-stroke");
        percentLabel = cell.getActor();
    }

    public void setPercent(float percent) {
        percentLabel.setText(String.format(((MainGame)context).locale.locale, "%.1f%%", percent));
    }

    @Override
    public float getPrefHeight() {
        // Fixed height leaves room for the extra label row.
        return 270f;
    }
}
