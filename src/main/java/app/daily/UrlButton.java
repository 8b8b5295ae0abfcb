/*
 * A pooled button that shows an image from UrlButtonData, grows while pressed and opens the data's
 * URL with Gdx.net on click. setData swaps the content, hides the button for null data, and
 * attaches a notice badge when its count update reports true. onObtained records the pool that
 * handed out the instance, and remove() returns the instance to that pool once it is detached.
 */
package app.daily;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.zalnerex.diamond.remote.data.UrlButtonData;

import app.context.MainGame;
import app.pool.Poolable;
import app.scene.stack.AnchorWidgetGroup;
import game.ui.BadgeLabel;
import game.ui.ClickSoundListener;
import game.ui.PooledImage;

public class UrlButton extends AnchorWidgetGroup implements Poolable {
    private PooledImage image = new PooledImage(context(MainGame.class).atlas);
    private BadgeLabel noticeBadge;
    private UrlButtonData data;
    private Pool pool;

    public UrlButton() {
        // The image is sized to its drawable, so the preferred size follows whichever picture is
        // loaded.
        image.setFitToDrawable(true);
        addActor(image);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                clearActions();
                addAction(Actions.scaleTo(1.1f, 1.1f, 0.3f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                clearActions();
                addAction(Actions.scaleTo(1f, 1f, 0.3f));
            }
        });

        noticeBadge = new BadgeLabel();
        noticeBadge.setOffset(20, 10);

        addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // A click does nothing without data or a URL.
                if (data != null && data.url != null) {
                    Gdx.net.openURI(data.url);
                }
            }
        });

        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);
    }

    public void setData(UrlButtonData data) {
        this.data = data;
        // Null data only hides the button; the previous image and badge stay in place.
        if (data == null) {
            setVisible(false);
            return;
        }
        setVisible(true);
        image.setImageOrLoad(data.internalDrawable, data.urlDrawable);
        image.setOrigin(Align.center);

        if (noticeBadge.updateCount(data.notice)) {
            addActor(noticeBadge);
        }

        // Size and origin are recomputed after the image change, so the press scale grows from the
        // centre of the new size.
        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);
    }

    @Override
    public float getPrefHeight() {
        return image.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return image.getPrefWidth();
    }

    @Override
    public boolean remove() {
        boolean remove = super.remove();
        if (remove) {
            if (pool != null) {
                pool.free(this);
                pool = null;
            }
        }
        return remove;
    }

    @Override
    public void onObtained(Pool pool) {
        this.pool = pool;
    }


}
