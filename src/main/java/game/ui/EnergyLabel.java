/*
 * Label with an energy icon from the game atlas that shows a formatted amount; setAmount repacks
 * the widget to fit the new text.
 */
package game.ui;

import app.context.MainGame;
import app.util.TextUtils2;
import app.core.Game;

public class EnergyLabel extends LabelWithImage {
    public EnergyLabel() {
        super("", "label/medium-stroke", "common/energy", ((MainGame) Game.getInstance()).atlas);
    }

    public void setAmount(int amount) {
        setText(TextUtils2.formatCount(amount));
        pack();
    }

    /**
     * The image and style arguments swap order when passed to the parent constructor.
     */
    public EnergyLabel(String image, String style) {
        super("", style, image, ((MainGame) Game.getInstance()).atlas);
    }
}
