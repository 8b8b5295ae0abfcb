/*
 * Holds a list of pooled particle effects drawn at the actor's position. act is not overridden, so
 * updateEffects must be called separately to step the effects and free those that finish.
 * replaceEffects frees the current effects before adopting new ones. draw moves every effect to
 * the actor's current position before drawing it, so moving the actor moves its effects.
 */
package app.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class ParticleGroupActor extends Actor {

  private Pool pool;
  protected Array effects = new Array();

  public boolean isEmpty() {
    return effects.size == 0;
  }

  public void replaceEffects(ParticleEffectPool.PooledEffect... newEffects) {
    if (effects.size > 0) {
      for (Object effect : effects) {
        ((ParticleEffectPool.PooledEffect) effect).free();
      }
      effects.clear();
    }

    // With no arguments the list is left empty and isEmpty returns true.
    effects.addAll(newEffects);

    for (Object effect : effects) {
      ((ParticleEffectPool.PooledEffect) effect).setPosition(getX(), getY());
    }
  }

  public void updateEffects(float delta) {
    if (effects.size > 0) {
      for (int i = 0; i < effects.size; i++) {
        ParticleEffectPool.PooledEffect effect = (ParticleEffectPool.PooledEffect) effects.get(i);
        effect.update(delta);

        if (effect.isComplete()) {
          // The entry is taken out before it is freed so the list never holds a freed effect; i--
          // keeps the entry that shifts into slot i from being skipped.
          effects.removeIndex(i);
          effect.free();
          i--;
        }
      }
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (effects.size > 0) {
      Color color = getColor();
      batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
      float x = getX(), y = getY();
      for (Object item : effects) {
        ParticleEffect effect = (ParticleEffectPool.PooledEffect) item;
        effect.setPosition(x, y);
        effect.draw(batch);
      }
    }
  }

  @Override
  public boolean remove() {
    boolean result = super.remove();
    // The actor is returned to the pool only when it was actually removed, and the pool is cleared
    // so a second remove cannot free it twice.
    if (result) {
      if (pool != null) {
        pool.free(this);
        pool = null;
      }
    }
    return result;
  }
}
