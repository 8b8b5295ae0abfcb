/*
 * Label that goes back to the pool it came from once it is removed from its parent. remove frees
 * it only if it was really detached, then drops the pool reference so a later remove cannot free
 * it again.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import app.pool.Poolable;
import app.context.MainGame;
import app.core.Game;

public class PooledLabel extends Label implements Poolable {
  private Pool pool;

  public PooledLabel() {
    super("", ((MainGame)Game.getInstance()).atlas, "label/medium-stroke");
  }

  @Override
  public boolean remove() {
    boolean removed = super.remove();
    if (removed && pool != null) {
      pool.free(this);
      pool = null;
    }
    return removed;
  }

  @Override
  public void onObtained(Pool pool) {
    this.pool = pool;
  }
}
