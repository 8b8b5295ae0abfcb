package game.ui;

import app.context.MainGame;
import app.ui.LocalizedTextButton;
import app.core.Game;
import app.core.Audio;
import state.ToggleState;

public class OnOffToggle extends LocalizedTextButton {
  private ToggleState toggleState;
  private Audio toggleConfig;
  public OnOffToggle() {
    super("plain/ON", ((MainGame)Game.getInstance()).atlas, "text-button/toggle-large");
    setChecked(true);
    toggleState = new ToggleState(true);
    toggleConfig = Game.getInstance().audio;
  }

  /**
   * Polled on each validate. Checked state and ON/OFF text change only when toggleState reports a
   * change in musicOn.
   */
  @Override
  public void validate() {
    if (toggleState.update(toggleConfig.musicOn)) {
      setChecked(toggleState.get());
      setText(toggleState.get() ? "plain/ON" : "plain/OFF");
    }
    super.validate();
  }
}
