/*
 * Lays out a fixed 285 by 275 character view: a chair anchored at the bottom centre, a 200 by 200
 * text portrait on top of it, and next and previous buttons centred vertically on the portrait
 * near the right and left edges.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;

/**
 * View showing the character on a chair and navigation buttons.
 */
public class CharacterView extends AnchorWidgetGroup {

  public Image chair;
  public Button nextButton;
  public Button prevButton;
  public ScaledTextPanel portrait;

  public CharacterView() {
    super();
    portrait = new ScaledTextPanel();
    nextButton = new Button(((MainGame) context).atlas, "character/next");
    nextButton.setName("character/next");
    prevButton = new Button(((MainGame) context).atlas, "character/prev");
    prevButton.setName("character/prev");
    chair = new Image(((MainGame) context).atlas, "character/chair");
    portrait.setSize(200, 200);

    addActor(chair);
    addActor(portrait);
    addActor(nextButton);
    addActor(prevButton);

    // Sized from the fixed preferred values below, so the view is 285x275 from construction.
    setSize(getPrefWidth(), getPrefHeight());
  }

  @Override
  public float getPrefHeight() {
    return 275;
  }

  @Override
  public float getPrefWidth() {
    return 285;
  }

  @Override
  public void layout() {
    super.layout();
    // The chair goes first because the portrait, and through it both buttons, are aligned relative
    // to it.
    align(chair).alignBottomOf(this).alignCenterX(this).apply();
    align(portrait).alignToTop(chair).alignCenterX(this).apply();
    align(nextButton).alignCenterY(portrait).alignToRight(this, -10).apply();
    align(prevButton).alignCenterY(portrait).alignLeftEdge(this, 10).apply();
  }
}
