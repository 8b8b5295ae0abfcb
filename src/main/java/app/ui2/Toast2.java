/*
 * Shows short pooled messages on the stage that fade in, stay, fade out and then go back to their
 * pool. Both factories obtain a label from the game's pools, size and place it, start the fade
 * sequence and add it to the stage. Removal hands the label back to the pool it came from, which
 * is recorded through onObtained.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import app.context.MainGame;
import app.core.Game;
import app.entity.Level;
import app.pool.Poolable;
import app.scene.stack.AlignmentBuilder;
import app.ui.LocalizedLabel;

public class Toast2 extends LocalizedLabel implements Poolable {
    public Toast2() {
        super("", ((MainGame) Game.getInstance()).atlas, "game/toast");
    }

    private Pool pool = null;

    public static Toast2 showFormattedToast(Level level, String text, Object... args){
        Game gct = (MainGame) Game.getInstance();
        Toast2 toast = gct.pools.obtain(Toast2.class);
        toast.setWrap(false);
        toast.setAlignment(Align.center);
        toast.setKey(text);
        toast.setFormatArgs(args);
        // Adds 30 units of width. If that exceeds the stage width less 60, the text wraps instead:
        // on an 800-wide stage, a 780-wide label (810 with the padding) is wrapped to 740 and its
        // height recomputed.
        toast.setSize(toast.getPrefWidth() + 30, toast.getPrefHeight());

        if(toast.getWidth() > gct.stage.getWidth() - 60) {
            toast.setWrap(true);
            toast.setWidth(gct.stage.getWidth() - 60);
            toast.setHeight(toast.getPrefHeight());
        }

        // With a level, the toast is centred on it and placed relative to its bottom; without one,
        // it sits 60 units above the stage bottom.
        if(level != null)
            AlignmentBuilder.obtain(toast, gct.stage).alignCenterX(level).alignBottomOf(level, 30f).apply();
        else
            AlignmentBuilder.obtain(toast, gct.stage).alignCenterX().alignGlobalBottom(60).apply();

        // A pooled label may still carry actions and any alpha from its last use, so both are
        // reset before the 0.3 s fade in, 2 s wait and 0.3 s fade out, 2.6 s in all.
        toast.clearActions();
        toast.getColor().a = 0;
        toast.addAction(Actions.sequence(
            Actions.fadeIn(0.3f),
            Actions.delay(2f, Actions.fadeOut(0.3f)),
            Actions.removeActor()
        ));

        gct.stage.addActor(toast);
        return toast;
    }

    /**
     * Works like showFormattedToast but takes literal text and always uses the global bottom
     * position.
     */
    public static Toast2 showToast(String text){
        Game gct = (MainGame) Game.getInstance();
        Toast2 toast = gct.pools.obtain(Toast2.class);
        toast.setWrap(false);
        toast.setAlignment(Align.center);
        toast.setText(text);
        toast.setSize(toast.getPrefWidth() + 30, toast.getPrefHeight());

        if(toast.getWidth() > gct.stage.getWidth() - 60) {
            toast.setWrap(true);
            toast.setWidth(gct.stage.getWidth() - 60);
            toast.setHeight(toast.getPrefHeight());
        }

        AlignmentBuilder.obtain(toast, gct.stage).alignCenterX().alignGlobalBottom(60).apply();

        toast.clearActions();
        toast.getColor().a = 0;
        toast.addAction(Actions.sequence(
            Actions.fadeIn(0.3f),
            Actions.delay(2f, Actions.fadeOut(0.3f)),
            Actions.removeActor()
        ));

        gct.stage.addActor(toast);
        return toast;
    }

    @Override
    public boolean remove() {
        boolean removed = super.remove();
        // The pool is freed only on an actual removal and is then cleared, so a second remove
        // cannot return the label twice.
        if(removed && pool!=null) {
            pool.free(this);
            pool = null;
        }
        return removed;
    }

    @Override public void onObtained(Pool pool) {
        this.pool = pool;
    }
}
