/*
 * Small label showing '!' or a digit that sits at its parent's top-right corner and bobs up and
 * down. updateCount sets the shown text and removes the badge when the count drops to zero. act
 * places it again each frame from the parent's size, the offset given to setOffset, and the
 * current bob.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.context.MainGame;
import app.core.Game;

public class BadgeLabel extends Label {
  private float bobSpeed;
  private float bobOffset;
  private float offsetX;
  private float offsetY;

  private int count = 0;

  public BadgeLabel() {
    this("menu/notice");
  }
  public BadgeLabel(String style) {
    super("!", ((MainGame)Game.getInstance()).atlas, style);
    setAlignment(Align.center);
    setTouchable(Touchable.disabled);
    // Units per second: at 20 the badge climbs the full 10 units in half a second, then falls back
    // at the same speed.
    bobSpeed = 20;
  }

  // Returns true only when the badge goes from no count to a visible count.
  public boolean updateCount(int newCount) {
    int previousCount = count;
    if (newCount == count) {
      return false;
    }

    count = newCount;
    if (count == 0) {
      remove();
    }

    else {
      if (count == -1) {
        setText("!");
      } else {
        // A count of -1 shows '!', and counts above 9 collapse to one digit, so 15 shows '9'.
        setText(String.valueOf(Math.min(9, count)));
      }

      if (previousCount == 0) {
        return true;
      }
    }

    return false;
  }
  public void setOffset(float x, float y) {
    offsetX = x;
    offsetY = y;
  }

  @Override
  public void act(float delta) {
    // bob up and down between 0 and 10 above the parent's top-right corner
    bobOffset += bobSpeed*delta;
    if (bobSpeed > 0 && bobOffset >= 10) {
      bobOffset = 10;
      // Flipping the sign reverses direction, and clamping first keeps the offset inside 0..10
      // even when a large delta overshoots.
      bobSpeed = -bobSpeed;
    } else if (bobSpeed < 0 && bobOffset <= 0) {
      bobOffset = 0;
      bobSpeed = -bobSpeed;
    }

    Actor parent = getParent();
    // Aligns the badge's right and top edges with the parent's, shifted by offsetX and offsetY
    // plus the bob.
    setPosition(parent.getWidth() - getWidth() + offsetX, parent.getHeight() - getHeight() + offsetY + bobOffset);
  }
}
