/*
 * Draws a frame-based animation chosen by key. play fetches the animation from AnimationCache only
 * when the key changes and picks the sprite for the given time. draw renders that sprite with the
 * actor's colour, rotation and scale and the requested flip.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class FrameAnimActor extends BaseActorGroup {
    private String animationKey;
    private Animation animation;
    private boolean flipX;
    private Sprite currentFrame;

    public FrameAnimActor() {
    }

    @Override
    public boolean play(String animationKey, boolean flipX, boolean loop, float speed, float timeScale, SpineEventListener listener, Array<TextureAtlas> backups) {
        this.flipX = flipX;
        // A new key clears the current frame; the same key keeps the animation already held.
        if (this.animationKey == null || (this.animationKey != null && !this.animationKey.equals(animationKey))) {
            this.animationKey = animationKey;
            this.currentFrame = null;
            this.animation = AnimationCache.getInstance().getAnimation(this.animationKey, backups);
        }
        if (this.animation != null) {
            // The play mode is set on the cached animation object, so every actor that holds the
            // same key sees the change.
            if (loop) {
                this.animation.setPlayMode(Animation.PlayMode.LOOP);
            } else {
                this.animation.setPlayMode(Animation.PlayMode.NORMAL);
            }
            currentFrame = getFrame(animation, speed);
        }
        // speed is used as elapsed time in seconds. A looping play never reports finished; a
        // one-shot reports true once that time passes the whole duration, e.g. 8 frames at 1/8 s
        // finish after 1 second.
        return loop ? false : (animation != null ? animation.isAnimationFinished(speed) : false);
    }

    protected Sprite getFrame(Animation animation, float speed) {
        return (Sprite) animation.getKeyFrame(speed);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (currentFrame != null) {
            currentFrame.setColor(getColor());
            currentFrame.setRotation(getRotation());
            currentFrame.setScale(getScaleX(), getScaleY());
            // The sprite's own flip is saved and restored around the draw, because the cached
            // frames are shared between actors.
            boolean flip = currentFrame.isFlipX();
            currentFrame.setFlip(this.flipX, false);
            float dx = getX() + baseX + offsetX;
            float dy = getY() + baseY + offsetY;
            currentFrame.setPosition(dx, dy);
            currentFrame.draw(batch, parentAlpha);
            currentFrame.setFlip(flip, false);
        }

        super.draw(batch, parentAlpha);
    }
}
