package app.ui3;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.context.MainGame;
import game.ui.PooledActor;

/**
 * Slot add panel is loaded when character equip slot has not been filled with any item.
 */
public class SlotAddPanel extends PooledActor {

  private Container container;
  public SlotAddPanel() {
    super();
    center();
    PooledActor root = this;
    root.setBackground("common/outer-frame-light");
    container = new Container(new Image(((MainGame)context).atlas, "character/slot-add"));
    container.setBackground(((MainGame)context).atlas.getDrawable("common/inner-frame"));
    root.add(container).fill().expand();
    // Both the panel and the inner container accept touches, so a tap anywhere on the slot reaches
    // listeners attached to this panel.
    container.setTouchable(Touchable.enabled);
    root.setTouchable(Touchable.enabled);
  }
}
