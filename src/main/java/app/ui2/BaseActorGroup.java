/*
 * Base for actors that play keyed animations, carrying an offset, a base position and an integer
 * order. setAnimation does nothing here and play does nothing and returns false; FrameAnimActor
 * and SpineActor override them and use the offset and base when positioning what they draw.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public abstract class BaseActorGroup extends Group implements Ordered {
    public float offsetX;
    public float offsetY;
    public float baseX;
    public float baseY;
    public int order;

    public BaseActorGroup() {
        // With transform off, children draw in parent coordinates and no batch transform is
        // pushed.
        setTransform(false);
    }

    public void setAnimation(int track, String key, boolean loop) {

    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setBase(float baseX, float baseY) {
        this.baseX = baseX;
        this.baseY = baseY;
    }

    public boolean play(String animationKey, boolean flipX, boolean loop, float time, float timeScale, SpineEventListener listener, Array<TextureAtlas> backups) {
        return false;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    protected void drawDebugBounds(ShapeRenderer shapes) {
        // A bounds rectangle is drawn in the stage's debug colour only when this group's own debug
        // flag is on.
        if (!getDebug()) return;
        shapes.set(ShapeRenderer.ShapeType.Line);
        shapes.setColor(getStage().getDebugColor());
        shapes.rect(getX(), getY(), getWidth(), getHeight());
    }
}
