package game.ui;

import app.context.MainGame;
import app.ui.LocalizedTextButton;
import app.core.Game;
import app.core.Audio;
import state.ToggleState;

public class SecondaryOnOffToggle extends LocalizedTextButton {
  private ToggleState toggleState;
  private Audio toggleConfig;
  public SecondaryOnOffToggle() {
    super("plain/ON", ((MainGame)Game.getInstance()).atlas, "text-button/toggle-large");

    setChecked(true);
    toggleState = new ToggleState(true);
    toggleConfig = Game.getInstance().audio;
  }

  /**
   * Polled on each validate. Checked state and ON/OFF text change only when toggleState reports a
   * change in soundOn.
   */
  @Override
  public void validate() {
    if (toggleState.update(toggleConfig.soundOn)) {
      setChecked(toggleState.get());
      setText(toggleState.get() ? "plain/ON" : "plain/OFF");
    }
    super.validate();
  }
}
