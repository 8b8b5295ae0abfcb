/*
 * Builds a 300 by 70 bar with an amount label, an icon at the left edge and a square add button at
 * the right edge, in one of two variants chosen by the constructor flag. The flag picks the label
 * class, the icon region and the button name, and layout() reads it again to offset the label.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import game.ui.ChangingCountLabel;
import game.ui.ChangingValueLabel;
import game.ui.PooledImage;

public class CurrencyBar extends AnchorWidgetGroup {
    private boolean gem;

    public CurrencyBar(boolean gem) {

        this.gem = gem;
        // A gem bar shows its amount with a ChangingCountLabel, any other with a
        // ChangingValueLabel; both use the same label style.
        if (gem) {
            amountLabel = new ChangingCountLabel("menu/gem-bar");
        } else {
            amountLabel = new ChangingValueLabel("menu/gem-bar");
        }
        addButton = new Button(context(MainGame.class).atlas, "journey/add");
        // Width is set to the button's own height, so the button is square.
        addButton.setSize(addButton.getHeight(), addButton.getHeight());

        icon = new PooledImage(context(MainGame.class).atlas, gem ? "common/gem" : "common/diamond");
        amountLabel.setAlignment(Align.center);
        amountLabel.setSize(225, 58);
        addActor(amountLabel);
        addActor(icon);
        addActor(addButton);

        // Gives the button a name such as "top-bar/add/gem" or "top-bar/add/diamond", so it can be
        // found by name.
        addButton.setName(
                "top-bar/" +
                        "add" +
                        "/" +
                        (gem ? "gem" : "diamond"));
    }

    public PooledImage getIcon() {
        return icon;
    }

    private Label amountLabel;
    public Button addButton;
    private PooledImage icon;

    @Override
    public float getPrefHeight() {
        return 70;
    }

    @Override
    public float getPrefWidth() {
        return 300;
    }

    @Override
    public void layout() {
        super.layout();
        // The non-gem variant passes an offset of 5 to the centring, the gem variant 0.
        align(amountLabel).alignCenter(this, gem ? 0 : 5, 0).apply();
        align(icon).alignLeftEdge(this).alignCenterY(this).apply();
        align(addButton).alignToRight(this, 0).alignCenterY(this).apply();
    }
}
