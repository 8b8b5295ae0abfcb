/*
 * Row of pooled toggle buttons, kept in a ButtonGroup so one is checked at a time, that reports
 * clicks by index. setCount rebuilds the row. It empties the group and the children, returns every
 * obtained button to the pool, then obtains count buttons, checks the first and tags each with its
 * index as user object.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import app.pool.ObjectPool;

public class ToggleButtonRow extends HorizontalGroup {
  private ButtonGroup buttonGroup;
  private OnIndexChangedListener listener;
  private ObjectPool buttonPool;

  public ToggleButtonRow(final Skin skin, final String styleName) {
    buttonGroup = new ButtonGroup();

    buttonPool = new ObjectPool() {
      @Override
      protected Button newObject() {
        return new Button(skin, styleName);
      }
    };
  }

  public void checkIndex(int index) {
    Array<Button> buttons = buttonGroup.getButtons();
    // Out-of-range indexes are ignored. Checking through the group unchecks the previous button
    // but does not call the listener, which only click handlers reach.
    if (index >= 0 && index < buttons.size) {
      buttons.get(index).setChecked(true);
    }
  }
  public void setListener(OnIndexChangedListener listener) {
    this.listener = listener;
  }

  public void setCount(int count) {
    // Clearing the group detaches each button from it before the buttons go back to the pool and
    // may be handed out again below.
    buttonGroup.clear();
    clearChildren();
    buttonPool.freeAllObtained();

    for (int i = 0; i < count; i++) {
      Button button = (Button)buttonPool.obtain();
      button.setChecked(i == 0);

      addActor(button);
      buttonGroup.add(button);
      button.setUserObject(i);
      // Reused buttons still hold handlers from earlier calls, so all listeners are dropped and
      // the button's own click listener is put back before the new click handler.
      button.clearListeners();
      button.addListener(button.getClickListener());
      button.addListener(new ClickSoundListener() {
        @Override
        public void onClick(InputEvent event, float x, float y) {
          super.onClick(event, x, y);
          // The index is read from the clicked button's user object, so the handler does not
          // depend on the loop variable.
          int index = (Integer)event.getListenerActor().getUserObject();
          if (listener != null) {
            listener.onIndexChanged(index);
          }
        }
      });
    }
    pack();
  }
}
