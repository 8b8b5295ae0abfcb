/*
 * Draws a lava pool that fills the actor's bounds. Tiled loop and top textures fill everything
 * below the top 96 pixels, and a row of animated fire frames fills that top band. act advances the
 * shared frame index at 30 frames per second. isClear tests a probe against the fire segments and
 * stores the probe values; while hit stays true, draw uses them to fade and shorten fire frames
 * near the probe.
 */
package app.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;

public class LavaActor extends Actor {

  private TextureRegion topRegion;
  private TextureRegion loopRegion;
  private TextureRegion clipRegion = new TextureRegion();

  /**
   * Regions named lava/fire in atlas order; each segment in a row starts at a different frame,
   * offset by its position in the row.
   */
  private Array fireFrames;
  private int frameIndex;
  private float frameTimer;
  private TiledDrawable topDrawable;
  private TiledDrawable loopDrawable;

  private boolean hit;
  private float probeX;
  private float probeOffset;
  private float probeScale;

  public LavaActor(TextureAtlas atlas) {
    topRegion = atlas.findRegion("lava/tile-top");
    loopRegion = atlas.findRegion("lava/tile-loop");
    topDrawable = new TiledDrawable(topRegion);
    loopDrawable = new TiledDrawable(loopRegion);
    fireFrames = atlas.findRegions("lava/fire");
    frameIndex = 0;
  }

  public boolean isClear(float x, float y, float offset, float scale) {
    hit = false;
    probeX = x;
    probeOffset = offset;
    probeScale = scale;

    float xf = 141f;
    float width = getWidth();

    // a fire segment whose center lies within the probe's reach counts as a hit
    for (float xi = 0f; xi < width; xi += xf) {
      // Example with width 300, offset 0 and scale 1: xi 0 gives |83| + 1 = 84, xi 141 gives |83 +
      // 141| + 1 = 225, and xi 282 gives |9 + 282| + 1 = 292. Any x below 84 is already a hit.
      float limit = Math.abs(Math.min(width - xi, 166f) / 2f + xi - offset) * scale + 1f;
      if (x < limit) {
        hit = true;
        break;
      }
    }

    return !hit;
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    final float FRAME_TIME = 1f / 30f;
    frameTimer += delta;
    if (frameTimer >= FRAME_TIME) {
      frameIndex++;
      // The timer is reset rather than reduced, so one act call advances at most one frame,
      // however large delta is.
      frameTimer = 0f;

      // frameIndex only grows, so this returns it to zero after int overflow and keeps the modulo
      // index in draw non-negative.
      if (frameIndex < 0) {
        frameIndex = 0;
      }
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);

    final float height2 = 96f;
    final float boundsHeight = 16f;

    float width = getWidth();
    float height = getHeight();

    if (!(width > 0f && height > 0f)) {
      return;
    }

    Color c = getColor();
    batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

    // The fire band is the top part of the actor, at most 96 pixels high.
    int heightSize = (int) (height >= height2 ? height2 : height);
    float heightRemaining = 0f;
    float x1 = getX() + width;

    float gt = height - height2;
    if (height > heightSize) {
      // Example for a 40-pixel top region and height 200: gt is 104, heightTop is min(120, 40) =
      // 40, and heightLoop is 104 - 40 + 16 = 80. The loop fills 0 to 80, and the top fills 80 to
      // 120, overlapping the fire band by 16 pixels.
      int heightTop = Math.min(MathUtils.floor(gt + boundsHeight), topRegion.getRegionHeight());
      int heightLoop = MathUtils.floor(gt - heightTop + boundsHeight);

      if (heightTop < 0) {
        heightTop = 0;
      }

      if (heightLoop < 0) {
        heightLoop = 0;
      }

      if (heightLoop > 0) {
        loopDrawable.draw(batch, getX(), getY(), width, heightLoop);
        heightRemaining = gt + boundsHeight - heightTop - heightLoop;
      }

      if (heightTop > 0) {
        clipRegion.setRegion(topRegion, 0, 0, topRegion.getRegionWidth(), heightTop);
        topDrawable.setRegion(clipRegion);
        // With no loop part, the top tile sits at the actor's bottom.
        float y = heightLoop == 0 ? 0 : gt + boundsHeight - heightTop - heightRemaining;
        topDrawable.draw(batch, getX(), getY() + y, width, heightTop);
      }
    }

    if (heightSize > 0) {
      // The fire band is anchored to the top edge of the actor.
      float y = getY() + height - heightSize;
      int fireFramesSize = fireFrames.size;

      float nextX = getX();
      int loopIndex = 0;

      // fire frames overlap their neighbours by 25 pixels
      while (nextX < x1) {
        TextureRegion frameRegion = (TextureRegion) fireFrames.get((frameIndex + loopIndex) % fireFramesSize);
        int regionWidth = (int) (x1 - nextX);
        // The last frame in the row is clipped to the remaining width so it does not draw past the
        // right edge.
        int widthSize = Math.min(regionWidth, frameRegion.getRegionWidth());

        clipRegion.setRegion(frameRegion, 0, 0, widthSize, heightSize);

        boolean draw = true;
        boolean restoreColor = false;

        if (hit) {
          // The frame centre's scaled distance from the probe offset is subtracted from probeX.
          // Example: probeX 50 and dx 49.5 give 0.5, so the frame draws at half alpha and half
          // height. A result of zero or less skips the frame.
          float dx = Math.abs(widthSize / 2 + nextX - probeOffset - getX()) * probeScale;
          float scaleX = probeX - dx;

          if (scaleX > 0f) {
            scaleX = scaleX < 1f ? scaleX : 1f;
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha * scaleX);

            int scaledHeight = MathUtils.floor(heightSize * scaleX);
            // The cut is taken from the frame already clipped above, keeping its width.
            clipRegion.setRegion(clipRegion, 0, 0, widthSize, scaledHeight);
            restoreColor = true;
          } else {
            draw = false;
          }
        }

        if (draw) {
          batch.draw(clipRegion, nextX, y);
        }

        // The step uses the frame's full width even when it was clipped, so the loop always moves
        // past x1 and ends.
        nextX += frameRegion.getRegionWidth() - 25f;

        if (restoreColor) {
          // Restores the unfaded alpha so later frames do not inherit the fade.
          batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        }

        loopIndex++;
      }
    }
  }
}
