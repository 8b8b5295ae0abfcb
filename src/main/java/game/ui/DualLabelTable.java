/*
 * Table form of the dual price display. It holds the plain price label, preceded by a row with a
 * scaled price in a DiscountWrapper when punch is above 1.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class DualLabelTable extends Table {

    private PriceLabel label;
    private DiscountWrapper secondaryHolder;

    public DualLabelTable(Skin skin, String labelStyle, String secondaryStyle) {
        super(skin);

        label = new PriceLabel("", skin, labelStyle);
        secondaryHolder = new DiscountWrapper(new PriceLabel("", skin, secondaryStyle));
    }

    /**
     * Both labels are tinted, even when the scaled one is not currently added.
     */
    public void tintLabels(final Color color) {

        label.setColor(color);
        ((PriceLabel)secondaryHolder.getContent()).setColor(color);
    }

    public void setLabels(final String product, final float punch, final String priceFallback) {

        // Clearing first keeps repeated calls from stacking rows; the same two labels are reused,
        // not recreated.
        clearChildren();

        if (punch > 1) {
            add(secondaryHolder);
            ((PriceLabel)secondaryHolder.getContent()).setProduct(product, punch, priceFallback);
            row();
        }

        add(label);
        label.setFixedProduct(product, priceFallback);
    }
}
