/*
 * Renders a Spine skeleton whose animation is driven only by playAnimation, not by act. Callers
 * first set the skeleton and animation state; setAnimationState also registers this actor as that
 * state's listener. playAnimation is then called with a track position and delta, and applyTrack
 * either restarts track 0 or advances it. A completion on track 0 sets trackDone, which
 * playAnimation reports for non-looping animations, and Spine events go to the supplied
 * SpineEventListener. draw poses the skeleton with the actor's position, rotation and offset,
 * switching to a shared polygon batch when asked.
 */
package app.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

import app.context.MainGame;
import app.core.Game;
import app.util.StringUtils;

public class PoolableSpineActor extends Actor implements AnimationStateListener, Pool.Poolable {

  private Skeleton skeleton;
  private AnimationState animationState;
  /**
   * Holds the last animation name passed to playAnimation, not a skin; it is set to null after an
   * empty animation is applied.
   */
  private String skinName = null;
  private boolean usePolygonBatch;

  private PolygonSpriteBatch polygonBatch;
  private SkeletonRenderer renderer;

  /**
   * Starts true, and the first playAnimation call consumes it to force a restart.
   */
  private boolean autoPlay = true;
  private boolean flipX;
  private String animationName;
  /**
   * Records the last requested skin name, even one the skeleton data did not contain.
   */
  private String currentSkin = null;

  private float offsetX;
  private float offsetY;

  private SpineEventListener listener;
  private boolean trackDone;

  public PoolableSpineActor() {
    // The polygon batch belongs to the game instance and is shared, not created here.
    polygonBatch = ((MainGame) Game.getInstance()).spriteBatch;
    renderer = new SkeletonRenderer();
  }

  /**
   * Drives track 0. A forced call restarts the animation with no mix and, for a non-zero position,
   * fast-forwards a non-looping one. An unforced call restarts only at position zero; otherwise it
   * advances by delta alone.
   */
  private void applyTrack(
    String animationName,
    float trackPosition,
    float delta,
    boolean loop,
    boolean force) {
    if (force) {
      if (trackPosition == 0f) {
        trackDone = false;
        animationState.setAnimation(0, animationName, loop).setMixDuration(0f);
        animationState.apply(skeleton);
      } else {
        trackDone = false;
        animationState.setAnimation(0, animationName, loop).setMixDuration(0f);
        animationState.apply(skeleton);
        // A non-looping track is fast-forwarded: update gets delta until at most one delta remains,
        // then the remainder, so the calls add up to trackPosition. Example: 0.25 with delta 0.1
        // gives 0.1, 0.1, 0.05. delta must be positive here or the loop never ends. A forced
        // looping track stays at zero.
        if (!loop) {
          while (trackPosition > delta) {
            animationState.update(delta);
            trackPosition -= delta;
            animationState.apply(skeleton);
          }

          if (trackPosition > 0) {
            animationState.update(trackPosition);
            animationState.apply(skeleton);
          }
        }
      }
    } else if (trackPosition == 0) {
      trackDone = false;
      animationState.setAnimation(0, animationName, loop).setMixDuration(0f);
      animationState.apply(skeleton);
    } else {
      // trackPosition is ignored here; the current entry simply moves on by delta.
      animationState.update(delta);
      animationState.apply(skeleton);
    }
  }

  public void setAnimationIfPresent(int track, String animationName, boolean loop) {
    // Names missing from the skeleton data are skipped. Unlike applyTrack, this call keeps the
    // default mix and does not clear trackDone.
    if (skeleton.getData().findAnimation(animationName) != null) {
      animationState.setAnimation(track, animationName, loop);
    }
  }

  /**
   * Returns the value from setAnimationName; playAnimation does not update it.
   */
  public String getAnimationName() {
    return this.animationName;
  }

  @Override
  public void start(TrackEntry entry) {
  }

  @Override
  public void interrupt(TrackEntry entry) {
  }

  @Override
  public void event(TrackEntry entry, Event event) {
    if (listener != null) {
      listener.onEvent(event);
    }
  }

  @Override
  public void complete(TrackEntry entry) {
    // trackDone is set only for entries whose track index is 0; every restart in applyTrack clears it.
    if (entry.getTrackIndex() == 0) {
      trackDone = true;
    }
  }

  @Override
  public void reset() {

  }

  @Override
  public void end(TrackEntry entry) {
  }

  @Override
  public void dispose(TrackEntry entry) {
  }

  public void setAnimationState(AnimationState animationState) {
    this.animationState = animationState;
    this.animationState.addListener(this);
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  public void setUsePolygonBatch(boolean usePolygonBatch) {
    this.usePolygonBatch = usePolygonBatch;
  }

  public void setOffset(float offsetX, float offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public void setSkeleton(Skeleton skeleton) {
    this.skeleton = skeleton;
  }

  public void setAnimationName(String animationName) {
    this.animationName = animationName;
  }

  public void setSkin(String skinName) {
    // Repeated names are skipped by the null-safe comparison. A null or unknown name leaves the
    // skeleton's skin unchanged but is still recorded, so repeating it does nothing.
    if (skeleton != null && !StringUtils.equalsNullSafe(currentSkin, skinName)) {
      if (skinName != null) {
        Skin skin = skeleton.getData().findSkin(skinName);
        if (skin != null) {
          skeleton.setSkin(skin);
        }
      }

      currentSkin = skinName;
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    try {
      if (animationState != null && skeleton != null) {
        // When a polygon batch is needed and the given batch is not one, the given batch is ended
        // and the shared polygon batch draws with the same matrices. The given batch then begins
        // again so the rest of the stage keeps drawing.
        if (usePolygonBatch && !(batch instanceof PolygonSpriteBatch)) {
          polygonBatch.setProjectionMatrix(batch.getProjectionMatrix());
          polygonBatch.setTransformMatrix(batch.getTransformMatrix());
          batch.end();

          polygonBatch.begin();
          // The blend functions are saved because the skeleton renderer may change them per slot;
          // they are restored after drawing.
          int blendDstFunc = polygonBatch.getBlendDstFunc();
          int blendSrcFunc = polygonBatch.getBlendSrcFunc();
          int blendDstFuncAlpha = polygonBatch.getBlendDstFuncAlpha();
          int blendSrcFuncAlpha = polygonBatch.getBlendSrcFuncAlpha();

          Color color = skeleton.getColor();
          float a = color.a;
          // Alpha is scaled only for this draw and restored afterwards, so repeated draws never
          // compound it. Example: 1.0 with parentAlpha 0.5 draws at 0.5, and the color returns to
          // 1.0.
          skeleton.getColor().a *= parentAlpha;

          Bone bone = skeleton.getRootBone();
          float boneRot = bone.getRotation();
          float actorRot = getRotation();
          float boneX = bone.getScaleX();

          if (flipX) {
            bone.setScaleX(-boneX);
          }

          // The root bone is adjusted only for drawing. Example: bone rotation 10 and actor
          // rotation 30 draw at 40, then the bone is set back to 10, and the negated scaleX is
          // undone the same way.
          bone.setRotation(actorRot + boneRot);
          skeleton.setPosition(getX() + offsetX, getY() + offsetY);
          // Recomputes world transforms so the renderer sees the new position, rotation and flip.
          skeleton.updateWorldTransform();
          renderer.draw(polygonBatch, skeleton);
          color.a = a;
          polygonBatch.end();
          polygonBatch.setBlendFunctionSeparate(blendSrcFunc, blendDstFunc, blendSrcFuncAlpha, blendDstFuncAlpha);
          batch.begin();

          if (flipX) {
            bone.setScaleX(boneX);
          }

          bone.setRotation(boneRot);
        } else {
          // Same posing as above, drawn straight into the given batch without switching batches.
          Color color = skeleton.getColor();
          float a = color.a;
          skeleton.getColor().a *= parentAlpha;

          int blendDstFunc = batch.getBlendDstFunc();
          int blendSrcFunc = batch.getBlendSrcFunc();
          int blendDstFuncAlpha = batch.getBlendDstFuncAlpha();
          int blendSrcFuncAlpha = batch.getBlendSrcFuncAlpha();

          Bone bone = skeleton.getRootBone();
          float boneRot = bone.getRotation();
          float actorRot = getRotation();
          float boneX = bone.getScaleX();

          if (flipX) {
            bone.setScaleX(-boneX);
          }

          bone.setRotation(actorRot + boneRot);
          skeleton.setPosition(getX() + offsetX, getY() + offsetY);
          skeleton.updateWorldTransform();
          renderer.draw(batch, skeleton);
          batch.setBlendFunctionSeparate(blendSrcFunc, blendDstFunc, blendSrcFuncAlpha, blendDstFuncAlpha);
          color.a = a;

          if (flipX) {
            bone.setScaleX(boneX);
          }

          bone.setRotation(boneRot);
        }
      }
    } catch (Exception e) {
      // Exceptions are printed and drawing continues, so super.draw still runs.
      e.printStackTrace();
    }

    super.draw(batch, parentAlpha);
  }

  /**
   * Applies skin, flip and listener, then plays or advances track 0. It returns true only for a
   * non-looping animation whose track 0 has completed since its last restart; looping or null
   * names return false.
   */
  public boolean playAnimation(
    boolean useMesh,
    String skinName,
    String animationName,
    boolean flipX,
    boolean loop,
    float trackPosition,
    float delta,
    SpineEventListener listener) {
    // The premultiplied-alpha setting follows useMesh on every call.
    renderer.setPremultipliedAlpha(useMesh);
    setSkin(skinName);

    this.flipX = flipX;
    boolean setup = autoPlay;
    autoPlay = false;
    this.listener = listener;

    if (animationName == null) {
      this.skinName = null;
      // Clearing the stored name means the next non-null name counts as a change.
      this.animationState.setEmptyAnimation(0, 0f);
      this.animationState.apply(skeleton);
      return false;
    } else {
      boolean same = StringUtils.equalsNullSafe(this.skinName, animationName);
      boolean force;
      this.skinName = animationName;
      // Example: the first call ever forces. A new name at position 0.3 forces and fast-forwards.
      // A new name at position 0 is not forced but still restarts, and the same name at 0.3 steps
      // by delta.
      force = !same && trackPosition != 0 || setup;

      applyTrack(animationName, trackPosition, delta, loop, force);

      if (loop) {
        return false;
      }

      // Completions raised by the updates in this call reach complete() before this value is read.
      return trackDone;
    }
  }
}
