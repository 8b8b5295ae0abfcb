/*
 * Count bar that copies the overlay's energy and max energy into itself on every validate, before
 * CountBar's own validation and layout run.
 */
package game.ui;

public class JourneyEnergyBar extends CountBar {
  public JourneyEnergyBar() {
    super("journey/energy-bar", "journey/energy-bar-fill", "label/medium-stroke");
  }

  public JourneyEnergyBar(String barStyle, String fillStyle) {
    super(barStyle, fillStyle, "label/medium-stroke");
  }

  @Override
  public void validate() {
    setValueAndMax(game.overlay.energy.get(), game.overlay.maxEnergy.get());
    super.validate();
  }
}
