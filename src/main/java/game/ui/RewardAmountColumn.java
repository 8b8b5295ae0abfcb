/*
 * Vertical group that shows a reward as a diamond line, a gem line, or a single 'Free' label. The
 * three labels are built once. setAmounts clears the group, adds back only the ones that apply,
 * then packs, so repeated calls reuse the same actors.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.context.MainGame;
import app.core.Game;

public class RewardAmountColumn extends VerticalGroup {
  private LabelWithImage diamondLabel;
  private LabelWithImage gemLabel;
  private Label freeLabel;

  public RewardAmountColumn() {
    fill().center();
    diamondLabel = new LabelWithImage("", "label/medium-stroke", "common/diamond", ((MainGame)Game.getInstance()).atlas);
    gemLabel = new LabelWithImage("", "label/medium-stroke", "common/gem", ((MainGame)Game.getInstance()).atlas);
    freeLabel = new LocalizedLabel("plain/Free", ((MainGame)Game.getInstance()).atlas, "label/medium-stroke");
    diamondLabel.setSmallIconSize();
    gemLabel.setSmallIconSize();
  }

  public RewardAmountColumn setAmounts(int diamond, int gem) {
    clearChildren();
    // Zero or negative amounts count as none: (0, 5) shows only the gem line, and (0, -1) shows
    // Free.
    if (diamond <= 0 && gem <= 0) {
      addActor(freeLabel);
    } else {
      if (diamond > 0) {
        diamondLabel.setText(TextUtils2.formatCount(diamond));
        addActor(diamondLabel);
      }
      if (gem > 0) {
        gemLabel.setText(TextUtils2.formatCount(gem));
        addActor(gemLabel);
      }
    }
    pack();
    return this;
  }

  @Override
  public void setColor(Color color) {
    // Labels not in the group right now are tinted as well, so they already have the colour when a
    // later setAmounts adds them back.
    super.setColor(color);
    diamondLabel.setColor(color);
    gemLabel.setColor(color);
    freeLabel.setColor(color);
  }
}
