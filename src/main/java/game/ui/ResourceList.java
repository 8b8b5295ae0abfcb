/*
 * Stacks capacity and regen counts with icons vertically, showing each only when positive, and
 * packs the list to its content after each update.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import app.context.MainGame;
import app.util.TextUtils2;
import app.core.Game;

public class ResourceList extends VerticalGroup {
    private LabelWithImage capacityLabel;
    private LabelWithImage regenLabel;

    public ResourceList() {
        this.fill().center();

        MainGame game = (MainGame) Game.getInstance();
        capacityLabel = new LabelWithImage("", "label/medium-stroke", "common/capacity", game.atlas);
        regenLabel = new LabelWithImage("", "label/medium-stroke", "common/regen", game.atlas);
        space(5f);
    }

    public ResourceList setValues(int capacity, int regen) {
        // The two labels are reused, so clearing first avoids duplicates; with both values zero or
        // less the list has no children.
        clearChildren();
        if (capacity > 0) {
            capacityLabel.setText(TextUtils2.formatCount(capacity));
            addActor(capacityLabel);
        }
        if (regen > 0) {
            regenLabel.setText(TextUtils2.formatCount(regen));
            addActor(regenLabel);
        }

        pack();

        return this;
    }
}
