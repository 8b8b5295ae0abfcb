/*
 * Horizontal reward display with a chosen label style, adjustable icon size and optional bonus
 * amounts. setAmounts calls setAmountsWithBonus with zero bonuses. That method clears the row,
 * adds the diamond and gem labels whose base amount is positive, or the Free label, and packs.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.context.MainGame;
import app.core.Game;

public class RewardAmountRow extends HorizontalGroup {
  public LabelWithImage diamondLabel;
  public LabelWithImage gemLabel;
  private Label freeLabel;

  public RewardAmountRow() {
    this("label/medium-stroke");
  }
  public RewardAmountRow(String style) {
    fill().center();
    diamondLabel = new LabelWithImage("", style, "common/diamond", ((MainGame)Game.getInstance()).atlas);
    gemLabel = new LabelWithImage("", style, "common/gem", ((MainGame)Game.getInstance()).atlas);
    freeLabel = new LocalizedLabel("plain/Free", ((MainGame)Game.getInstance()).atlas, style);
    diamondLabel.setSmallIconSize();
    gemLabel.setSmallIconSize();
    // Five units of gap between the diamond and gem labels when both show.
    space(5);
  }

  public void setIconSize(float width, float height) {
    diamondLabel.setIconSize(width, height);
    gemLabel.setIconSize(width, height);
  }
  public RewardAmountRow setAmounts(int diamond, int gem) {
    return setAmountsWithBonus(diamond, gem, 0, 0);
  }

  public RewardAmountRow setAmountsWithBonus(int diamond, int gem, int bonusDiamond, int bonusGem) {
    clearChildren();
    // Free shows only when both amounts are exactly zero; a negative amount with no positive one
    // leaves the row empty.
    if (diamond == 0 && gem == 0) {
      addActor(freeLabel);
    } else {
      if (diamond > 0) {
        if (bonusDiamond == 0) {
          diamondLabel.setText(TextUtils2.formatCount(diamond));
        } else {
          // Shows the bonus with libGDX colour markup: base count, then '+bonus' in green. 100
          // with a bonus of 20 becomes '100[GREEN]+20[]' after each number is formatted. The
          // colour shows only if the font has markup turned on.
          diamondLabel.setText(String.format("%s[GREEN]+%s[]", TextUtils2.formatCount(diamond),
              TextUtils2.formatCount(bonusDiamond)));
        }
        addActor(diamondLabel);
      }

      if (gem > 0) {
        // A bonus appears only next to a positive base amount; a bonus with a zero or negative gem
        // amount adds nothing.
        if (bonusGem == 0) {
          gemLabel.setText(TextUtils2.formatCount(gem));
        } else {
          gemLabel.setText(String.format("%s[GREEN]+%s[]", TextUtils2.formatCount(gem),
              TextUtils2.formatCount(bonusGem)));
        }
        addActor(gemLabel);
      }
    }
    pack();
    return this;
  }

  @Override
  public void setColor(Color color) {
    // Tints hidden labels too, so whichever ones setAmountsWithBonus adds later already match.
    super.setColor(color);
    diamondLabel.setColor(color);
    gemLabel.setColor(color);
    freeLabel.setColor(color);
  }
}
