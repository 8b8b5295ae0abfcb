/*
 * Switches an actor between a pooled Spine actor and a frame animation fallback on each play call,
 * depending on whether AnimationCache has a Spine entry for the key. Only one of the two is
 * attached at a time, and it takes the child slot the previous one held, so its draw order among
 * siblings stays the same. Rotation is stored instead of rotating this group and is handed to
 * whichever child plays. remove marks the actor dirty, so the next Spine play turns auto play back
 * on.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.util.Objects;

public class SpineActor extends BaseActorGroup {
    private PoolableSpineActor spine;
    private boolean dirty = false;
    private FrameAnimActor fallback = new FrameAnimActor();
    public String key;
    private float rotation;

    public SpineActor() {
        addActor(fallback);
    }

    @Override
    public void setAnimation(int track, String key, boolean loop) {
        if (spine != null) {
            spine.setAnimationIfPresent(track, key, loop);
        }
    }

    // Plays a spine entry when one is registered for the key, otherwise the frame animation fallback.
    @Override
    public boolean play(String key, boolean flipX, boolean loop, float speed, float timeScale, SpineEventListener listener, Array<TextureAtlas> backups) {
        AnimationCache.Entry entry = AnimationCache.getInstance().getEntry(key);
        // The dirty flag is used up by this call, whichever branch runs.
        boolean isDirty = dirty;
        dirty = false;
        // The slot of whichever child is on stage is reused; when neither is attached, the new
        // child goes last.
        int zIndex = 0;
        if (this.spine != null && this.spine.getStage() != null) {
            zIndex = this.spine.getZIndex();
        } else if (this.fallback != null && this.fallback.getStage() != null) {
            zIndex = this.fallback.getZIndex();
        } else {
            zIndex = getChildren().size;
        }
        if (entry != null) {
            fallback.remove();
            // A Spine actor built for another skeleton path is returned to its pool, and a fresh
            // one is obtained from the matching pool.
            if (this.spine != null && !Objects.equals(entry.skeletonPath, this.spine.getAnimationName())) {
                this.spine.remove();
                AnimationCache.getInstance().release(this.spine);
                this.spine = null;
            }
            if (this.spine == null) {
                this.spine = AnimationCache.getInstance().obtain(entry.skeletonPath, entry.pooled);
            }
            if (isDirty) {
                this.spine.setAutoPlay(true);
            }
            this.spine.setSize(getWidth(), getHeight());
            this.spine.setOffset(entry.offsetX + baseX, entry.offsetY + baseY);
            this.spine.setPosition(0, 0);
            this.spine.setRotation(rotation);
            addActorAt(zIndex, spine);
            // Flip is honoured only when the entry allows it, and both speed and time scale are
            // multiplied by the entry scale, e.g. speed 1 with scale 0.5 is passed as 0.5.
            boolean loaded = this.spine.playAnimation(entry.useMesh, this.key, entry.animationName, entry.flipX ? flipX : false, loop, speed * entry.scale, timeScale * entry.scale, listener);
            if (loaded) {
                this.spine.setAutoPlay(true);
            }
            return loaded;
        } else {
            if (this.spine != null) {
                // The Spine actor is detached but kept, so a later Spine key on the same skeleton
                // reuses it.
                this.spine.remove();
            }
            fallback.setSize(getWidth(), getHeight());
            fallback.setOffset(offsetX, offsetY);
            fallback.setBase(baseX, baseY);
            fallback.setOrigin(getWidth() / 2, getHeight() / 2);
            fallback.setRotation(rotation);
            addActorAt(zIndex, fallback);
            return fallback.play(key, flipX, loop, speed, timeScale, listener, backups);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean remove() {
        boolean removed = super.remove();
        dirty = true;
        return removed;
    }

    @Override
    public void setRotation(float degrees) {
        // Rotation is only recorded; the group itself stays unrotated and play applies the value
        // to the child.
        rotation = degrees;
    }
}
