/*
 * Scroll pane around a wrapping, top-left aligned label that sizes itself between a minimum and a
 * maximum height and can reveal text typewriter-style. setText stores the full text, shows it and
 * picks a height. typeText then empties the label and runs a typing action that ends by calling
 * run, which clears the typing flag. finishTyping stops the action and shows the stored text at
 * once.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import app.ui.action.ActionFactory;

public class WrappingTextScrollPane extends ScrollPane implements Runnable {
  private Label label;
  private float minHeight;
  private float maxHeight;
  private String text;
  private boolean typing;
  private Skin skin;

  public WrappingTextScrollPane(Skin skin, String scrollStyle, String labelStyle) {
    super(new Label("", skin, labelStyle), skin, scrollStyle);

    label = (Label) getActor();
    label.setWrap(true);
    label.setAlignment(Align.topLeft);
    this.skin = skin;
  }

  public boolean isTyping() {
    return typing;
  }
  public void typeText(String text) {
    // Calling setText first works out the height from the full text and stores it for
    // finishTyping, before the label is emptied.
    setText(text);
    label.setText("");
    label.clearActions();
    typing = true;
    // Typing takes 0.05s per character, so 40 characters take 2s; Actions.run(this) calls run once
    // the typewrite action is done.
    label.addAction(Actions.sequence(ActionFactory.typewrite(text, 0, text.length(), text.length()*0.05f), Actions.run(this)));
  }

  public void setListener(TextListener listener) {

  }

  public WrappingTextScrollPane setMaxHeight(float height) {
    maxHeight = height;
    return this;
  }
  public WrappingTextScrollPane setMinHeight(float height) {
    minHeight = height;
    return this;
  }
  public WrappingTextScrollPane setFixedHeight(float height) {
    setMinHeight(height);
    setMaxHeight(height);
    setHeight(height);
    return this;
  }

  public void setStyleByName(String name) {
    setStyle(skin.get(name, ScrollPaneStyle.class));
  }

  public void finishTyping() {
    typing = false;
    label.clearActions();
    label.setText(text);
  }

  public Label getLabel() {
    return label;
  }
  /**
   * Both overrides report the configured limits instead of values measured from the content, so a
   * parent layout sees these bounds.
   */
  @Override
  public float getMaxHeight() {
    return maxHeight;
  }

  @Override
  public float getMinHeight() {
    return minHeight;
  }

  @Override
  public void invalidate() {
    super.invalidate();
    // After every invalidate the view scrolls to the bottom, keeping the newest text in sight.
    setScrollPercentY(1);
  }

  @Override
  public void run() {
    typing = false;
  }

  public void setText(String text) {
    this.text = text;
    label.setText(text);
    float height = getPrefHeight();
    // The height is the preferred height clamped to the limits, and a maxHeight of 0 means no
    // upper limit. Pref 300 with min 100 and max 200 gives 200.
    if (height < minHeight) {
      height = minHeight;
    }

    if (maxHeight > 0 && height > maxHeight) {
      height = maxHeight;
    }

    setHeight(height);
  }

  public interface TextListener {

  }
}
