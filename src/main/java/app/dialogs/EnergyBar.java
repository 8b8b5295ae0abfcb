/*
 * Shows an animated bar built from two bar drawables. An energy icon is inserted at child index 2,
 * so it draws over the first two children, and every layout pins it to the bar's left edge with a
 * -10 bottom offset.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.ui.JourneyEnergyBar;

public class EnergyBar extends JourneyEnergyBar {
    public Image energyIcon;

    public EnergyBar() {
        super("game/bar", "game/bar-energy");
        addActorAt(2, energyIcon = new Image(game.atlas, "game/ic-energy-bar"));
        setAnimated(true);
    }

    @Override
    public void layout() {
        super.layout();
        align(energyIcon).alignLeftEdge(this).alignBottomOf(this, -10).apply();
    }
}
