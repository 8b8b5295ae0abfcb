/*
 * Skinned button holding a RewardAmountRow, with an optional localized badge label before it. Each
 * constructor adds its children and then sets the button to its preferred size. Later changes made
 * through setAmounts leave that size as it is.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import app.ui.LocalizedLabel;

public class RewardButton extends Button {
  private RewardAmountRow rewards;
  private LocalizedLabel badge;

  public RewardButton(Skin skin, String styleName) {
    super(skin, styleName);
    rewards = new RewardAmountRow();
    add(rewards);
    // setSize must come after add, since the preferred size is worked out from the children added.
    setSize(getPrefWidth(), getPrefHeight());
  }

  /**
   * Appends a localized label cell after the existing cells and returns the cell so the caller can
   * set its layout.
   */
  public Cell addLabel(String key, String labelStyle) {
    LocalizedLabel label = new LocalizedLabel(key, getSkin(), labelStyle);
    return add(label);
  }

  public RewardButton setAmounts(int diamond, int gem) {
    rewards.setAmounts(diamond, gem);
    return this;
  }

  public RewardButton(Skin skin, String styleName, String style) {
    super(skin, styleName);
    rewards = new RewardAmountRow(style);
    add(rewards);
    setSize(getPrefWidth(), getPrefHeight());
  }
  public RewardButton(String badgeKey, Skin skin, String styleName, String style) {
    super(skin, styleName);
    rewards = new RewardAmountRow(style);

    // Adding the badge before the rewards puts it on the left; fillY and expandY let it span the
    // button's height.
    badge = (LocalizedLabel)addLabel(badgeKey, style)
                  .fillY().expandY().spaceRight(10)
                  .getActor();
    badge.setAlignment(Align.center);

    add(rewards);
    setSize(getPrefWidth(), getPrefHeight());
  }
}
