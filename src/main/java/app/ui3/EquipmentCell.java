package app.ui3;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.context.MainGame;
import game.ui.AutoScaleButton;
import game.ui.ClickSoundListener;
import game.ui.ItemCard;

/**
 * Item card with an Equip button. Clicks are forwarded to the listener given by setListener.
 */
public class EquipmentCell extends ItemCard {

  public interface CellClickListener {
    void onClick(EquipmentCell cell);
  }
  public TextButton button;

  private CellClickListener listener;

  public EquipmentCell() {
    super();
    this.button = new AutoScaleButton("plain/Equip", ((MainGame)context).atlas, "text-button/medium-green");
    button.padLeft(4).padRight(4);
    this.row().spaceTop(9);
    add(button).fillX().expandX();

    button.addListener(new ClickSoundListener() {
      @Override public void onClick(InputEvent event, float x, float y) {
        super.onClick(event, x, y);
        // The listener is read at click time, so a pooled cell reused by populate reports to its
        // newest handler. With null, nothing beyond super.onClick happens.
        if (listener != null) {
          listener.onClick(EquipmentCell.this);
        }
      }
    });
  }

  public void setListener(CellClickListener listener) {
    this.listener = listener;
  }
}
