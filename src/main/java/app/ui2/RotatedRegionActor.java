/*
 * Draws a vertically cropped slice of a texture region as a scene2d actor, in one of four
 * orientations. updateRegion crops a copy of the source region, gives the crop to a shared Sprite,
 * orients it and resizes the actor to match. draw then places and tints that sprite each frame.
 */
package app.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RotatedRegionActor extends Actor {
    /**
     * region stays the uncropped source, while scaledRegion is a reusable copy that receives each
     * crop, so the source is never altered.
     */
    private TextureRegion region, scaledRegion;
    private Sprite sprite;

    public RotatedRegionActor(TextureRegion region){
        this.region = region;
        this.scaledRegion = new TextureRegion(region);
        this.sprite = new Sprite(region);
    }

    // Shows the bottom part of the region up to the given height, oriented by rotation (0..3)
    public void updateRegion(float progress, int rotation) {
        // Clamps to the full height: with a 100-pixel region, progress 40 keeps the lowest 40 rows
        // (offset 60), and progress 150 keeps all 100.
        float rh = Math.min(region.getRegionHeight(), progress);
        scaledRegion.setRegion(region,
            0,
            (int)(region.getRegionHeight() - rh),
            region.getRegionWidth(),
            (int)rh);

        float w = scaledRegion.getRegionWidth();
        float h = scaledRegion.getRegionHeight();

        sprite.setRegion(scaledRegion);

        switch(rotation){
            case 0: {
                sprite.setSize(w,h);
                break;
            }
            case 1: {
                sprite.setFlip(false, true);
                sprite.setSize(w,h);
                break;
            }
            case 2: {
                sprite.rotate90(false);
                sprite.setFlip(true, false);
                // The quarter-turn cases swap width and height, so a 64x40 crop becomes a 40x64
                // sprite.
                sprite.setSize(h,w);
                break;
            }
            case 3: {
                sprite.rotate90(false);
                sprite.setFlip(true, true);
                sprite.setSize(h,w);
                break;
            }
        }

        // Actor bounds follow the oriented sprite, so layout and the hit area match what is drawn.
        setSize(sprite.getWidth(), sprite.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color cc = getColor();

        // Position and tint are copied from the actor every frame, and parentAlpha is passed on so
        // the sprite fades with its ancestors.
        sprite.setPosition(getX(), getY());
        sprite.setColor(cc);
        sprite.draw(batch, parentAlpha);
    }
}
