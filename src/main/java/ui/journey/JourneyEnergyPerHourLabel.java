/*
 * Badge label that shows the player's energy regeneration rate as a formatted count. During
 * validate it reformats the text only when the throttle's update returns true for the current
 * rate.
 */
package ui.journey;

import app.context.MainGame;
import app.core.Game;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.value.Cooldown;
import game.ui.LabelWithBadge;

public class JourneyEnergyPerHourLabel extends LabelWithBadge {

    private MainGame player;
    private Cooldown throttle;

    public JourneyEnergyPerHourLabel() {
        // The no-argument form uses the journey/energy-per-hour style.
        this("journey/energy-per-hour");
    }

    public JourneyEnergyPerHourLabel(String labelStyle) {
        super(labelStyle, "label/medium-stroke", "common/regen");

        ((LocalizedLabel) getLabel()).setFormatArgs("0");
        setLayoutMode(2);

        // Both fields are assigned only after super returns, so validate must not run from inside
        // the parent constructor.
        player = (MainGame) Game.getInstance();
        throttle = new Cooldown(0);
    }

    @Override
    public void validate() {
        if (throttle.update(player.overlay.regenRate.get())) {
            ((LocalizedLabel) getLabel()).setFormatArgs(TextUtils2.formatCount(throttle.get()));
        }

        super.validate();
    }
}
