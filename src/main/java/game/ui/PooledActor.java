/*
 * Table actor that records the pool it was obtained from and returns itself there when removed
 * from its parent.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

import app.context.MainGame;
import app.pool.Poolable;
import app.scene.stack.AlignmentBuilder;
import app.ui.ButtonTable;

public class PooledActor extends ButtonTable implements Poolable {

    private Pool pool;

    public PooledActor() {
        setSkin(((MainGame) context).atlas);
    }

    /**
     * The builder is tied to this actor's stage, which is null until the actor is added to one.
     */
    public AlignmentBuilder wrapActor(Actor actor) {
        return AlignmentBuilder.obtain(actor, getStage());
    }

    /**
     * The actor is freed only when super.remove succeeded and a pool was recorded. The pool is
     * then cleared so a later remove does not free it twice, and actors created with new are
     * simply removed.
     */
    @Override
    public boolean remove() {
        boolean success = super.remove();
        if (success && pool != null) {
            pool.free(this);
            pool = null;
        }

        return success;
    }

    @Override
    public void onObtained(Pool pool) {
        this.pool = pool;
    }
}
