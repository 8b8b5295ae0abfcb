/*
 * Shows an icon with a number anchored to it; the number is the level's stats total minus its
 * state count, never below zero. The constructor builds the icon and label from the atlas of the
 * context cast to MainGame, then sizes the group to the icon's preferred size. Each validate pass
 * recomputes the count, and only when it changes does it update the label's text, size and
 * visibility before super.validate runs layout, which places the label. At zero the label hides
 * and the icon switches to the empty drawable.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.context.MainGame;
import app.entity.Level;
import app.scene.stack.AnchorWidgetGroup;
import game.ui.LabelWithImage;

public class CountBadge extends AnchorWidgetGroup {

  public LabelWithImage countLabel;
  private Image icon;
  private Drawable normalDrawable;
  private Drawable emptyDrawable;
  /**
   * Starts at -1, which a count clamped to zero or above can never equal, so the first validate
   * always sets the label text and size.
   */
  private int lastCount = -1;
  private Level game;

  public CountBadge(Level game, String normalIcon, String emptyIcon, String countIcon, String countStyle) {
    this.game = game;

    icon = new Image(((MainGame) context).atlas, normalIcon);
    normalDrawable = icon.getDrawable();
    emptyDrawable = ((MainGame) context).atlas.getDrawable(emptyIcon);

    icon.setFillParent(true);
    icon.setScaling(Scaling.fit);
    icon.setAlign(Align.top);

    countLabel = new LabelWithImage("0", countStyle, countIcon, ((MainGame) context).atlas);
    countLabel.getIcon().setAlign(Align.top);

    addActor(icon);
    addActor(countLabel);

    setSize(getPrefWidth(), getPrefHeight());
  }

  @Override
  public float getPrefHeight() {
    return icon.getPrefHeight();
  }

  @Override
  public float getPrefWidth() {
    return icon.getPrefWidth();
  }

  @Override
  public void layout() {
    super.layout();

    align(countLabel).alignToRight(this, 0).alignAbove(this).apply();
  }

  @Override
  public void validate() {
    // pink diamonds still needed by the map's diamond locks (their values go to stats.diamondTotal)
    int count = game.stats.diamondTotal - game.state.diamondCount;

    if (count < 0) {
      count = 0;
    }

    if (lastCount != count) {
      int lastCountTmp = lastCount;
      lastCount = count;

      // Visibility and drawable change only when the count reaches or leaves zero: 3 to 2 just
      // updates the text, 1 to 0 hides the label and shows the empty icon, and 0 to 2 restores
      // both. The first pass from -1 to 5 skips this block, keeping the constructor's normal
      // drawable and visible label.
      if (count == 0 || lastCountTmp == 0) {
        if (count == 0) {
          countLabel.setVisible(false);
          icon.setDrawable(emptyDrawable);
        } else {
          countLabel.setVisible(true);
          icon.setDrawable(normalDrawable);
        }
      }

      countLabel.setText(String.valueOf(lastCount));
      // The label is resized to its preferred size here because its width changes with the number
      // of digits.
      countLabel.setSize(countLabel.getPrefWidth(), countLabel.getPrefHeight());
    }

    // Runs after the label is updated so the layout triggered here positions the label at its new
    // size.
    super.validate();
  }
}
