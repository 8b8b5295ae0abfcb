/*
 * Centred lock icon on the slot lock background, shown by SlotView for slots past the next
 * unlockable one.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.context.MainGame;
import game.ui.PooledActor;

public class SlotLockPanel extends PooledActor {

  public Image lockIcon;

  public SlotLockPanel() {
    super();
    center();
    setBackground("character/slot-lock-bg");
    add(lockIcon = new Image(((MainGame)context).atlas, "character/slot-lock"));
  }
}
