/*
 * Draws a horizontal hook image from the skin region hook/hook, cut to a requested length and
 * mirrored for the right side. layoutHook sets position, width and the visible part of the region,
 * and draw uses the region as last laid out.
 */
package app.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class HookActor extends Actor {

  private TextureRegion hookRegion;
  private TextureRegion drawRegion;

  public HookActor(Skin skin) {
    hookRegion = skin.getRegion("hook/hook");
    drawRegion = new TextureRegion(hookRegion);

    setHeight(hookRegion.getRegionHeight());
  }

  public float getHookLength(float spawnWidth) {
    return spawnWidth * 2f + 48f;
  }

  public float getHookWidth() {
    return 43f;
  }

  public float getHookInset() {
    return 8f;
  }

  public void layoutHook(float spawnWidth, float hookLength, boolean right) {
    // Example with spawnWidth 100 and hookLength 248: the right hook starts at x 92, and the left
    // one starts at 8 - 248 = -240, so it extends leftward and overlaps the spawn by 8 pixels.
    setPosition(right ? spawnWidth - 8f : 8f - hookLength, 14f);
    drawRegion.setRegion(hookRegion, 0, 0, (int) hookLength, hookRegion.getRegionHeight());
    setWidth(hookLength);

    // The setRegion call above recomputes the texture coordinates from hookRegion, so flips from
    // earlier layouts never accumulate.
    if (right) {
      drawRegion.flip(true, false);
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);

    Color c = getColor();
    batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
    batch.draw(drawRegion, getX(), getY());
  }
}
