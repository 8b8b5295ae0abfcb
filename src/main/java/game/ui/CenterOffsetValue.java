/*
 * Layout value giving the left margin that centers a layout's preferred width on the stage; a
 * 720-wide stage and a 500 preferred width give (720-500)/2 = 110. The context actor is ignored.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

public class CenterOffsetValue extends Value {
  private Layout layout;
  private Stage stage;

  public CenterOffsetValue(Stage stage, Layout layoutToCenter) {
    this.stage = stage;
    layout = layoutToCenter;
  }

  @Override
  public float get(Actor context) {
    return (stage.getWidth() - layout.getPrefWidth())/2;
  }
}
