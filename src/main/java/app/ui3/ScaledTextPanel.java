/*
 * Shows queued text in an 80 by 80 box and scales that box uniformly to fit the panel, so the text
 * is laid out once at a fixed size.
 */
package app.ui3;

import com.badlogic.gdx.utils.Align;

import app.scene.stack.AnchorWidgetGroup;
import app.ui2.TextQueue;

public class ScaledTextPanel extends AnchorWidgetGroup {

  public TextQueue content;

  public ScaledTextPanel() {
    content = new TextQueue();
    content.setSize(80, 80);
    content.setTransform(true);
    addActor(content);
  }

  public void setMessage(String text) {
    content.show(text, false, true);
  }
  public void setMessageFlagged(String text, boolean flagged) {
    content.show(text, flagged, true);
  }

  @Override
  public void layout() {
    super.layout();
    align(content).alignCenter(this).apply();
    final float w = this.getWidth();
    final float h = this.getHeight();

    // Fit the content
    final float s1 = w / content.getWidth();
    final float s2 = h / content.getHeight();
    // The smaller ratio keeps the aspect: a 200x150 panel gives min(2.5, 1.875) = 1.875.
    final float s = Math.min(s1, s2);

    // Scale around the center instead of re-laying out the content
    content.setOrigin(Align.center);
    content.setScale(s);

  }
}
