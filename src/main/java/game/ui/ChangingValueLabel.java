/*
 * Label showing the player's diamond total through a Cooldown counter. It starts from the
 * counter's initial value. Each validate passes the stored diamond value to update and changes the
 * text only when that call returns true, before the normal label validation runs.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.util.TextUtils2;
import app.game.PlayerData;
import app.context.MainGame;
import app.core.Game;
import app.value.Cooldown;

public class ChangingValueLabel extends Label {
  private Cooldown counter;
  private PlayerData playerData;
  public ChangingValueLabel() {
    this("common/big");
  }
  public ChangingValueLabel(String style) {
    super("0", ((MainGame)Game.getInstance()).atlas, style);
    counter = new Cooldown(0);
    playerData = Game.getInstance().dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    setText(TextUtils2.formatCount(counter.get()));
  }

  @Override
  public void validate() {
    if (counter.update(playerData.diamond.get())) {
      setText(TextUtils2.formatCount(counter.get()));
    }
    super.validate();
  }
}
