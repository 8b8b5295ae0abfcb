/*
 * Image that can hand out pooled copies of itself placed in stage coordinates, and that returns
 * such copies to the pool when they are removed. It loads drawables by name from a stored skin.
 * When that fails it falls back to a default loaded by the effect manager or to another named
 * drawable. It can also resize to each new drawable's preferred size, and it recenters its origin
 * whenever its size changes.
 */
package game.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import app.context.MainGame;
import app.core.Game;

/** A poolable Image
 *
 */
public class PooledImage extends Image {

    /**
     * Set only on copies made by obtainCopyAt; a non-null pool means the image goes back to it on
     * removal, and it is cleared afterwards so a second remove cannot free it again.
     */
    private Pool pool = null;
    /**
     * Used by the setImage methods; constructors without a Skin leave it null until setSkin is
     * called.
     */
    private Skin skin;
    private boolean fitToDrawable;

    public PooledImage() {

    }

    /**
     * Makes a copy at this image's size, placed on this image's own origin.
     */
    public PooledImage obtainCopy() {
        return obtainCopyAt(getWidth(), getHeight(), this);
    }

    /**
     * Resets actions, alpha and scale that a reused instance may carry, and shares the skin and
     * drawable. With point origin at stage (100,200) and a 40x40 copy centered at (20,20), the
     * copy lands at (80,180), so it centers on the point.
     */
    public PooledImage obtainCopyAt(float w, float h, Actor point) {
        Pool<PooledImage> pool = Pools.get(PooledImage.class);
        PooledImage image = pool.obtain();
        image.clearActions();
        image.getColor().a = 1;
        image.setScale(1f);
        image.skin = skin;
        image.pool = pool;
        image.setScaling(Scaling.fit);
        image.setDrawable(getDrawable());
        image.setSize(w, h);
        // A pooled temporary vector is used for the conversion and freed before returning.
        Vector2 pos = Pools.obtain(Vector2.class);
        pos.set(point.getOriginX(), point.getOriginY());
        point.localToStageCoordinates(pos);
        image.setPosition(pos.x - image.getOriginX(), pos.y - image.getOriginY());
        Pools.free(pos);
        return image;
    }

    public void setFitToDrawable(boolean fitToDrawable) {
        this.fitToDrawable = fitToDrawable;
    }

    public PooledImage setImage(String imageName) {
        return setImageOrLoad(imageName, null);
    }

    /**
     * A missing name or any lookup exception falls through to the default load; with no default
     * given, the current drawable is left unchanged.
     */
    public PooledImage setImageOrLoad(String imageName, String defaultDrawable) {
        if (imageName != null) {
            try {
                setDrawable(skin.getDrawable(imageName));
                return this;
            } catch (Exception ignored) {
            }
        }
        if (defaultDrawable != null) {
            ((MainGame) Game.getInstance()).effectManager.load(this, defaultDrawable);
        }
        return this;
    }

    /**
     * The fallback is looked up in the same skin outside the try, so an exception for a missing
     * fallback reaches the caller.
     */
    public PooledImage setImageOrFallback(String imageName, String fallback) {
        if (imageName != null) {
            try {
                setDrawable(skin.getDrawable(imageName));
                return this;
            } catch (Exception ignored) {
            }
        }
        if (fallback != null) {
            setDrawable(skin.getDrawable(fallback));
        }
        return this;
    }

    @Override
    public boolean remove() {
        // The image goes back to the pool only when it actually had a parent and was removed.
        boolean removed = super.remove();
        if (removed && pool != null) {
            pool.free(this);
            pool = null;
        }

        return removed;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        // When enabled, each new drawable resizes the image to that drawable's preferred size.
        if (fitToDrawable) {
            setSize(getPrefWidth(), getPrefHeight());
        }
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    @Override
    protected void sizeChanged() {
        // Keeping the origin centered makes scale and rotation pivot on the center, and it is what
        // obtainCopyAt offsets by.
        setOrigin(Align.center);
        super.sizeChanged();
    }

    public PooledImage(NinePatch patch) {
        super(patch);
    }

    public PooledImage(TextureRegion region) {
        super(region);
    }

    public PooledImage(Texture texture) {
        super(texture);
    }

    public PooledImage(Skin skin, String drawableName) {
        super(skin, drawableName);
        this.skin = skin;
        setScaling(Scaling.fit);
    }

    public PooledImage(Skin skin) {
        super();
        this.skin = skin;
        setScaling(Scaling.fit);
    }

    public PooledImage(Drawable drawable) {
        super(drawable);
    }

    public PooledImage(Drawable drawable, Scaling scaling) {
        super(drawable, scaling);
    }

    public PooledImage(Drawable drawable, Scaling scaling, int align) {
        super(drawable, scaling, align);
    }
}
