/*
 * Draws one equipped item slot: a light outer frame filling the view, an inner info table with the
 * item preview above its capacity and regen stats, and a hidden choice overlay with Choose and
 * Remove buttons. setItem fills the preview and stats, and layout sizes the frame and positions
 * both tables against the view's current bounds.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.catalog.EquipmentData;
import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import game.ui.AutoScaleButton;
import game.ui.PooledActor;
import game.ui.PreviewPanel;
import game.ui.ResourceList;

/**
 * Equip slot view shows an equipped item's preview and stats,
 * with a hidden overlay holding choose and remove buttons.
 */
public class EquipSlotView extends AnchorWidgetGroup {

  private Image frame;
  private Table infoTable;
  /**
   * Starts hidden, and no code in this class makes it visible; its buttons are public fields.
   */
  public Table choiceTable;
  public TextButton chooseButton;
  public TextButton removeButton;

  public PreviewPanel equipPreview;
  private ResourceList statsPanel;

  public EquipSlotView() {
    frame = new Image(((MainGame)context).atlas, "common/outer-frame-light");
    addActor(frame);

    choiceTable = new PooledActor();
    choiceTable.setBackground("common/outer-frame-yellow");
    choiceTable.setVisible(false);
    addActor(choiceTable);

    infoTable = new PooledActor();
    infoTable.setBackground("common/inner-frame");
    infoTable.top();
    addActor(infoTable);

    // Item preview
    infoTable.add(equipPreview = new PreviewPanel()).size(100, 121);
    infoTable.row().spaceTop(10);

    // Item stats
    statsPanel = new ResourceList();
    infoTable.add(statsPanel).expandY();
    statsPanel.space(2);

    // Both the view and the info table take touch input, so taps on the slot reach listeners
    // attached to it.
    setTouchable(Touchable.enabled);
    infoTable.setTouchable(Touchable.enabled);
    choiceTable.bottom();
    choiceTable.padBottom(40);
    choiceTable.add(chooseButton = new AutoScaleButton("plain/Choose", ((MainGame)context).atlas, "text-button/medium-green")).fillX().expandX();
    chooseButton.padLeft(4).padRight(4);
    choiceTable.row().spaceTop(8);
    choiceTable.add(removeButton = new AutoScaleButton("plain/Remove", ((MainGame)context).atlas, "text-button/medium-red")).fillX().expandX();
    removeButton.padLeft(4).padRight(4);
  }

  public void setItem(EquipmentData item) {
    // item must not be null; the stats list receives the current capacity and regen values read at
    // this call.
    statsPanel.setValues(item.capacity.get(), item.regen.get());

    equipPreview.setPreviewImage(item.internalDrawable, item.urlDrawable);
  }

  @Override
  public void layout() {
    super.layout();
    frame.setSize(getWidth(), getHeight());
    // The overlay's bottom offset is derived from both button heights plus 50; with 40 px buttons
    // it is -(40 + 40 + 50) = -130.
    align(choiceTable).alignLeftEdge(this, -8).alignToRight(this, 8).alignAbove(this).alignBottomOf(this, -(chooseButton.getPrefHeight() + removeButton.getPrefHeight() + 50)).apply();
    // The info table is offset by 9 px on each edge inside the frame.
    align(infoTable).alignLeftEdge(this, 9).alignToRight(this, -9).alignAbove(this, -9).alignBottomOf(this, 9).apply();
  }
}
