package app.ui3;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import game.ui.AutoScaleLabel;
import game.ui.PooledActor;
import game.ui.RewardAmountColumn;

/**
 * This panel shown when character has not unlock that slot index.
 */
public class SlotUnlockPanel extends PooledActor {

  private VerticalGroup buttonGroup;
  private RewardAmountColumn costView;
  private AutoScaleLabel unlockNowLabel;
  private Cell costCell;
  private AutoScaleLabel freeLabel;
  private Image adsImage;

  public SlotUnlockPanel() {
    super();
    PooledActor root = this;
    root.setBackground("common/outer-frame-light");
    PooledActor container = new PooledActor();
    container.setBackground("common/inner-frame");

    // Header group: unlock label and optional ads icon
    buttonGroup = new VerticalGroup();
    buttonGroup.space(5);
    buttonGroup.setTransform(false);
    unlockNowLabel = new AutoScaleLabel("plain/UNLOCK_NOW", ((MainGame)context).atlas, "label/medium-stroke");
    unlockNowLabel.setMinWidth(120);
    unlockNowLabel.setMinScale(0.75f);
    unlockNowLabel.setAlignment(Align.center);

    // Add the header group to the table
    container.add(buttonGroup).width(120).fillX().expand();

    container.row();
    costView = new RewardAmountColumn();
    costView.space(2);
    costCell = container.add(costView).spaceTop(10);

    // To put the whole stuffs to the center
    root.add(container).expand().fill();
    root.setTouchable(Touchable.enabled);

    // Built once. setPrice attaches these only when the prices call for them.
    adsImage = new Image(((MainGame)context).atlas, "common/ads");
    freeLabel = new AutoScaleLabel("plain/Free", ((MainGame)context).atlas, "label/medium-stroke");
    freeLabel.setAlignment(Align.center);
  }

  /**
   * Rebuilds the header on every call, so it can be called again when prices change.
   */
  public void setPrice(int gem, int diamond) {
    costView.setAmounts(gem, diamond);

    // Clear all children and re-append
    buttonGroup.clearChildren();
    // Exactly -1 for both prices marks a video unlock, so the ads icon goes under the label.
    if (gem == -1 && diamond == -1) {
      // Add video ads icon
      buttonGroup.addActor(unlockNowLabel);
      buttonGroup.addActor(adsImage);
    } else {
      buttonGroup.addActor(unlockNowLabel);
    }

    // Zero or negative prices leave no cost to show, so the Free label replaces the cost column.
    // Prices of -1 and -1 show Free plus the ads icon.
    if (gem <= 0 && diamond <= 0) {
      // Show free
      costCell.setActor(freeLabel).fillX().expandX();
    } else {
      // Undoes the fill and expand that the Free branch set on this shared cell.
      costCell.setActor(costView).fill(false, false).expand(0, 0);
    }
  }
}
