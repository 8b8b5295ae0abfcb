/*
 * Badge label that shows the player's maximum energy as a formatted count, and reformats its text
 * during validate only when the Cooldown's update returns true for the current value.
 */
package ui.journey;

import app.context.MainGame;
import app.core.Game;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.value.Cooldown;
import game.ui.LabelWithBadge;

public class JourneyCapacityLabel extends LabelWithBadge {

    private MainGame player = (MainGame) Game.getInstance();
    private Cooldown capacity = new Cooldown(0);

    public JourneyCapacityLabel(String labelStyle) {
        super(labelStyle, "label/medium-stroke", "common/capacity");

        ((LocalizedLabel) getLabel()).setFormatArgs("0");
        setLayoutMode(2);
    }

    @Override
    public void validate() {
        // The text stays at the constructor's "0" until the first update that returns true
        // replaces it.
        if (capacity.update(player.overlay.maxEnergy.get())) {
            ((LocalizedLabel) getLabel()).setFormatArgs(TextUtils2.formatCount(capacity.get()));
        }

        super.validate();
    }
}
