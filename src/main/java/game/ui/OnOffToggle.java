package game.ui;

import app.context.MainGame;
import app.ui.LocalizedTextButton;
import app.core.Game;
import config.SettingsData;
import state.ToggleState;

public class OnOffToggle extends LocalizedTextButton {
  private ToggleState toggleState;
  private SettingsData toggleConfig;
  public OnOffToggle() {
    super("plain/ON", ((MainGame)Game.instance()).atlas, "text-button/toggle-large");
    setChecked(true);
    toggleState = new ToggleState(true);
    toggleConfig = Game.instance().settings;
  }

  /**
   * Polled on each validate. Checked state and ON/OFF text change only when toggleState reports a
   * change in primaryEnabled.
   */
  @Override
  public void validate() {
    if (toggleState.update(toggleConfig.primaryEnabled)) {
      setChecked(toggleState.get());
      setText(toggleState.get() ? "plain/ON" : "plain/OFF");
    }
    super.validate();
  }
}
