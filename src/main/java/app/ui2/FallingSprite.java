/*
 * Drops a pooled sprite from the top of a level. launch places it at a random x along the top edge
 * with a random drift and fall speed and adds it to the level; act moves it each frame and removes
 * it once it is low enough. remove hands it back to the pool recorded by onObtained.
 */
package app.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

import app.entity.Level;
import app.pool.Poolable;

public class FallingSprite extends Actor implements Poolable {
    private TextureRegion region;
    private float velocityX;
    private float velocityY;
    private Pool pool;

    public void launch(Level screen, TextureRegion region) {
        setRegion(region);
        setPosition(MathUtils.random(-screen.tileWidth, screen.getWidth()), screen.getHeight());
        // Drift is 0 to 10 units per second to the right, and the fall is 700 to 1000 units per
        // second downward.
        velocityX = MathUtils.random(0f, 10f);
        velocityY = MathUtils.random(-700f, -1000f);
        screen.addActor(this);
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        setPosition(getX() + velocityX * delta, getY() + velocityY * delta);
        // Once y reaches -72 or below the sprite removes itself, which also frees it to its pool.
        if (getY() <= -72f) {
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Drawn at the region's pixel size; actor scale and rotation are ignored.
        batch.draw(region, getX(), getY());
    }

    @Override
    public boolean remove() {
        boolean removed = super.remove();
        if (removed && pool != null) {
            pool.free(this);
            // Clearing the reference means a further remove cannot free the sprite again until
            // onObtained sets a new pool.
            pool = null;
        }
        return removed;
    }

    @Override
    public void onObtained(Pool pool) {
        this.pool = pool;
    }
}
