/*
 * Button that shows a product price. When a multiplier above 1 applies, it also shows a scaled
 * price in a DiscountWrapper on the row above. setLabels rebuilds the children on every call.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class DualLabelButton extends Button {

    private PriceLabel label;
    private DiscountWrapper secondaryHolder;

    public DualLabelButton(Skin skin, String style, String labelStyle, String secondaryStyle) {
        super(skin, style);

        label = new PriceLabel("", skin, labelStyle);
        secondaryHolder = new DiscountWrapper(new PriceLabel("", skin, secondaryStyle));
    }

    public void setLabels(final String product, final float punch, final String priceFallback) {

        clearChildren();

        // With punch 2, the top label shows the fallback price doubled by scalePrice, and the
        // bottom label shows the plain price.
        if (punch > 1) {
            add(secondaryHolder);
            ((PriceLabel)secondaryHolder.getContent()).setProduct(product, punch, priceFallback);
            row();
        }

        add(label);
        label.setFixedProduct(product, priceFallback);
    }
}
