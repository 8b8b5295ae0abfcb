/*
 * Plays a Spine animation looked up by name in AnimationCache. Whenever the name changes it builds
 * a new skeleton and animation state from skeleton data in the asset manager, then advances them
 * in act each frame. draw poses the skeleton with the actor's position, rotation and offset,
 * switching to the game's shared polygon batch when the cache entry asks for it. getOrder exposes
 * a stored order value, and remove hands the actor back to the pool received in onObtained.
 */
package app.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import app.context.MainGame;
import app.core.Game;
import app.pool.Poolable;

public class SpineActor2 extends Actor implements Poolable, Ordered {

  private Skeleton skeleton;
  private AnimationState animationState;
  private boolean usePolygonBatch;

  private PolygonSpriteBatch polygonBatch;
  private SkeletonRenderer renderer;

  private String animationName;
  private int zIndex;
  private boolean flipX;
  private float offsetX;
  private float offsetY;
  private Pool pool;

  public SpineActor2() {
    polygonBatch = ((MainGame) Game.getInstance()).spriteBatch;
    renderer = new SkeletonRenderer();
  }

  public void play(String animationName) {
    setAnimation(animationName, true);
  }

  public void setAnimation(String animationName, boolean loop) {
    // animationName must not be null. A looping request for the current name, compared ignoring
    // case, is ignored; a non-looping request always rebuilds and restarts.
    if (animationName.equalsIgnoreCase(this.animationName) && loop) {
      return;
    }

    // The name is stored before the lookup, so an unknown name still becomes current while the
    // previous skeleton keeps playing.
    this.animationName = animationName;

    AnimationCache.Entry entry = AnimationCache.getInstance().getEntry(this.animationName);

    if (entry != null) {
      setUsePolygonBatch(entry.pooled);
      renderer.setPremultipliedAlpha(entry.useMesh);
      setOffset(entry.offsetX, entry.offsetY);

      // The skeleton data is expected to be loaded in the asset manager already.
      SkeletonData skeletonData = ((MainGame) Game.getInstance()).assetManager.get(entry.skeletonPath, SkeletonData.class);

      // Each change makes a new skeleton and state, so a skin set earlier is dropped and must be
      // set again after this call.
      this.skeleton = new Skeleton(skeletonData);
      this.animationState = new AnimationState(new AnimationStateData(skeletonData));
      // Plays the entry's own animation name, which can differ from the name used as the cache
      // key.
      this.animationState.setAnimation(0, entry.animationName, loop);
    }
  }

  public void setUsePolygonBatch(boolean usePolygonBatch) {
    this.usePolygonBatch = usePolygonBatch;
  }

  public void setOffset(float offsetX, float offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public void setSkin(String skinName) {
    if (skeleton != null) {
      // Does nothing before setAnimation has built a skeleton.
      this.skeleton.setSkin(skinName);
    }
  }

  public void setOrder(int zIndex) {
    // Stored only for getOrder; it is separate from the scene2d z-index.
    this.zIndex = zIndex;
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    if (animationState != null && skeleton != null) {
      // Update then apply, so each act step poses the skeleton for the next draw.
      animationState.update(delta);
      animationState.apply(skeleton);
    }
  }

  @Override
  public int getOrder() {
    return zIndex;
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    try {
      if (animationState != null && skeleton != null) {
        // For a polygon-batch entry drawn with another batch type, that batch is ended, the shared
        // polygon batch draws with the same matrices, and the original batch begins again.
        if (usePolygonBatch && !(batch instanceof PolygonSpriteBatch)) {
          polygonBatch.setProjectionMatrix(batch.getProjectionMatrix());
          polygonBatch.setTransformMatrix(batch.getTransformMatrix());
          batch.end();

          polygonBatch.begin();
          // The blend functions are saved because the skeleton renderer may change them; they are
          // restored after drawing.
          int blendDstFunc = polygonBatch.getBlendDstFunc();
          int blendSrcFunc = polygonBatch.getBlendSrcFunc();
          int blendDstFuncAlpha = polygonBatch.getBlendDstFuncAlpha();
          int blendSrcFuncAlpha = polygonBatch.getBlendSrcFuncAlpha();

          Color color = skeleton.getColor();
          float a = color.a;
          // Alpha is scaled for this draw only and restored below, so parentAlpha never compounds
          // across frames.
          skeleton.getColor().a *= parentAlpha;

          Bone bone = skeleton.getRootBone();
          float boneRot = bone.getRotation();
          float actorRot = getRotation();
          float boneX = bone.getScaleX();

          if (flipX) {
            bone.setScaleX(-boneX);
          }

          // The root bone rotation and flip apply only while drawing and are reset after the
          // renderer call.
          bone.setRotation(actorRot + boneRot);
          skeleton.setPosition(getX() + offsetX, getY() + offsetY);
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
          // Same posing as above, drawn straight into the given batch.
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
      // Exceptions are printed and super.draw still runs.
      e.printStackTrace();
    }

    super.draw(batch, parentAlpha);
  }

  @Override
  public boolean remove() {
    boolean result = super.remove();

    // The actor is freed to its pool only after a successful removal, and the pool is cleared so
    // the actor is never freed twice.
    if (result) {
      if (pool != null) {
        pool.free(this);
        pool = null;
      }
    }

    return result;
  }

  @Override
  public void onObtained(Pool pool) {
    // Keeps the pool that supplied this actor so remove can return it.
    this.pool = pool;
  }
}
