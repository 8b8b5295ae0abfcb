/*
 * Horizontal row of capacity and regen counts with icons, each shown only when positive unless
 * forced. Every update rebuilds the children and packs the bar to fit.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import app.context.MainGame;
import app.util.TextUtils2;
import app.core.Game;

public class ResourceBar extends HorizontalGroup {
    private LabelWithImage capacityLabel;
    private LabelWithImage regenLabel;

    public ResourceBar() {
        this.fill().center();

        MainGame game = (MainGame) Game.getInstance();
        capacityLabel = new LabelWithImage("", "common/capacity", game.atlas);
        regenLabel = new LabelWithImage("", "common/regen", game.atlas);
        space(5f);
    }

    public ResourceBar setValues(int capacity, int regen) {
        // Without forcing, values of zero or less are left out.
        return updateValues(capacity, regen, false);
    }

    public ResourceBar updateValues(int capacity, int regen, boolean forceDraw) {
        // Clearing first stops the two reused labels from being added twice, and capacity always
        // comes before regen.
        clearChildren();
        // Forcing shows both labels even at zero: capacity 0 and regen 3 forced show 0 and 3.
        if (capacity > 0 || forceDraw) {
            capacityLabel.setText(TextUtils2.formatCount(capacity));
            addActor(capacityLabel);
        }
        if (regen > 0 || forceDraw) {
            regenLabel.setText(TextUtils2.formatCount(regen));
            addActor(regenLabel);
        }

        pack();

        return this;
    }
}
