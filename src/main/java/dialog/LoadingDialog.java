package dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;

import app.context.MainGame;
import app.core.Game;
import app.pool.Poolable;
import app.ui.LocalizedLabel;

/**
 * Message shown while a server reply is awaited. When block is set it covers the stage and takes
 * its touches. If no reply removes it within TIMEOUT seconds it gives up: it removes itself and
 * tells the listener. Pooled: remove() hands it back to its pool.
 */
public class LoadingDialog extends Group implements Poolable {
    public static final float TIMEOUT = 15f;

    private final LocalizedLabel label;
    private Pool pool;
    private Listener listener;
    private float elapsed;

    public LoadingDialog() {
        label = new LocalizedLabel("", ((MainGame) Game.getInstance()).atlas, "label/medium-stroke");
        addActor(label);
    }

    public void show(String key, boolean block, Listener listener) {
        MainGame game = (MainGame) Game.getInstance();
        this.listener = listener;
        elapsed = 0;
        label.setKey(key);
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
        setSize(game.stage.getWidth(), game.stage.getHeight());
        label.setPosition((getWidth() - label.getWidth()) / 2f, (getHeight() - label.getHeight()) / 2f);
        setTouchable(block ? Touchable.enabled : Touchable.disabled);
        game.stage.addActor(this);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        if (elapsed >= TIMEOUT && getStage() != null) {
            Listener l = listener;
            remove();
            if (l != null) l.onError();
        }
    }

    @Override
    public void onObtained(Pool pool) {
        this.pool = pool;
    }

    @Override
    public boolean remove() {
        boolean result = super.remove();
        listener = null;
        if (result && pool != null) {
            pool.free(this);
            pool = null;
        }
        return result;
    }

    public interface Listener {
        void onError();
    }
}
