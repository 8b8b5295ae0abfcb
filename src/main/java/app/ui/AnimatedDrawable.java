/*
 * Tiles a texture region over the whole draw area, optionally scrolling it by a speed in pixels
 * per second, with a gap between tiles. Each draw call first advances and wraps the offsets. It
 * then lays out full tiles from the offset and clips the tiles that cross the top and right edges.
 * Last, it fills the strips left of and below the first tile with the matching slices of the
 * region. The setters return this so they can be chained, as the skin loader does.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class AnimatedDrawable extends BaseDrawable {
    /**
     * Must be set before draw, which reads it without a null check; getRegionWidth alone falls
     * back to 0 without it.
     */
    private TextureRegion region;

    /**
     * When false the offsets stay where they are, though draw still wraps them.
     */
    private boolean active = false;

    /**
     * Position in pixels of the first full tile from the left and bottom edges; draw keeps each
     * within one tile plus gap.
     */
    private float offsetX;
    private float offsetY;

    private float speedX;
    private float speedY;

    /**
     * Empty space in pixels between neighbouring tiles, horizontally and vertically.
     */
    private float spaceX = 0f;

    private float spaceY = 0f;

    public AnimatedDrawable() {
    }

    public float getRegionWidth() {
        return region != null ? region.getRegionWidth() : 0f;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public AnimatedDrawable setActive(boolean active) {
        this.active = active;
        return this;
    }

    public AnimatedDrawable(TextureRegion region) {
        setRegion(region);
    }

    public AnimatedDrawable setRegion(TextureRegion region) {
        this.region = region;
        return this;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Math.abs because a flipped region reports a negative size.
        float w1 = Math.abs(region.getRegionWidth());
        float h1 = Math.abs(region.getRegionHeight());

        if (active) {
            // Offsets move by speed times frame time on every draw call, so a drawable drawn twice
            // in one frame moves twice as far.
            float delta = Gdx.graphics.getDeltaTime();

            if (speedX != 0) {
                offsetX += speedX * delta;
            }


            if (speedY != 0) {
                offsetY += speedY * delta;
            }
        }

        // Wraps the offset into the range from 0 up to tile plus gap. Example: tile 32, gap 8,
        // offset -5 gives -5 % 40 = -5, then -5 + 40 = 35.
        offsetX = offsetX % (w1 + spaceX);
        if (offsetX < 0) offsetX += spaceX + w1;

        offsetY = offsetY % (h1 + spaceY);
        if (offsetY < 0) offsetY += spaceY + h1;

        float u = region.getU();
        float v2 = region.getV2();

        float u2 = region.getU2();
        float v = region.getV();

        Texture texture = region.getTexture();

        // One texel in UV units, used to turn pixel lengths into texture coordinates for the
        // clipped slices.
        float vStep = 1f / texture.getHeight();
        float uStep = 1f / texture.getWidth();

        // Whole columns, each with a clipped tile at the top
        float x1;
        // After this loop x1 is the first column that no longer fits, and the right-edge column
        // starts there.
        for (x1 = offsetX; x1 + w1 <= width; x1 += spaceX + w1) {
            float y1;
            for (y1 = offsetY; y1 + h1 <= height; y1 += spaceY + h1) {
                batch.draw(region, x + x1, y + y1);
            }

            float restHeight = height - y1;
            if (restHeight > 0) {
                // v2 is the region's bottom, so this shows only its bottom restHeight pixels,
                // cutting the tile at the top edge.
                batch.draw(texture, x + x1, y + y1, w1, restHeight, u, v2, u2, v2 - restHeight * vStep);
            }
        }

        // Clipped column on the right edge
        float restWidth = width - x1;
        if (restWidth > 0) {
            float y1;
            for (y1 = offsetY; y1 + h1 <= height; y1 += spaceY + h1) {
                // Keeps the left restWidth pixels of the region, cut at the right edge.
                batch.draw(texture, x + x1, y + y1, restWidth, h1, u, v2, u + restWidth * uStep, v);
            }

            float restHeight = height - y1;
            if (restHeight > 0) {
                batch.draw(texture, x + x1, y + y1, restWidth, restHeight, u, v2, u + restWidth * uStep, v2 - restHeight * vStep);
            }
        }

        // Gaps before the first column and below the first row are filled with partial tiles
        float leftGap = offsetX - spaceX;
        float bottomGap = offsetY - spaceY;

        // leftGap is what remains left of the first full tile once its gap is taken away. Example:
        // offset 35 and gap 8 leave 27 pixels, filled with the region's right-most 27 pixels. When
        // leftGap exceeds width, endU moves left so only the part that fits is shown.
        if (leftGap > 0) {
            float startU = u2 - leftGap * uStep;
            float clipWidth = Math.min(width, leftGap);
            float endU = leftGap <= width ? u2 : u2 - (leftGap - width) * uStep;

            float y1;
            for (y1 = offsetY; y1 + h1 <= height; y1 += h1 + spaceY) {
                batch.draw(texture, x, y + y1, clipWidth, h1, startU, v2, endU, v);
            }

            float restHeight = height - y1;
            if (restHeight > 0) {
                batch.draw(texture, x, y + y1, clipWidth, restHeight, startU, v2, endU, v2 - restHeight * vStep);
            }
        }

        // Mirrors the left-edge case: the top-most bottomGap pixels of the region fill the strip
        // along the bottom edge.
        if (bottomGap > 0) {
            float startV = v + bottomGap * vStep;
            float clipHeight = Math.min(height, bottomGap);
            float endV = bottomGap <= height ? v : v + (bottomGap - height) * vStep;

            float x2;
            for (x2 = offsetX; x2 + w1 <= width; x2 += w1 + spaceX) {
                batch.draw(texture, x + x2, y, w1, clipHeight, u, startV, u2, endV);
            }

            float lastWidth = width - x2;
            if (lastWidth > 0) {
                batch.draw(texture, x + x2, y, lastWidth, clipHeight, u, startV, u + lastWidth * uStep, endV);
            }
        }

        // Bottom-left corner
        if (leftGap > 0 && bottomGap > 0) {
            // Both strips start at the offsets, so the corner where they meet is drawn separately
            // with the region's top-right slice.
            float clipHeight = Math.min(height, bottomGap);
            batch.draw(texture, x, y, Math.min(width, leftGap), clipHeight, u2 - leftGap * uStep, v + bottomGap * vStep,
                    leftGap <= width ? u2 : u2 - (leftGap - width) * uStep,
                    bottomGap <= height ? v : v + (bottomGap - height) * vStep);
        }
    }

    public AnimatedDrawable setSpace(float spaceX, float spaceY) {
        this.spaceX = spaceX;
        this.spaceY = spaceY;
        return this;
    }

    public AnimatedDrawable setSpeed(float speedX, float speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
        return this;
    }

    public AnimatedDrawable setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        return this;
    }
}
