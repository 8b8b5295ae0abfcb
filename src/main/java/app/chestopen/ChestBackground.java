/*
 * Paints a chest-screen backdrop as two stacked layers over the same rectangle: a tinted decor
 * layer first, then the atlas drawable "gradient-chest" stretched on top of it.
 */
package app.chestopen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.context.MainGame;
import app.core.Game;

public class ChestBackground extends BaseDrawable {

    private Drawable chestDrawable;
    private ChestDecorBackground backgroundLayer;

    public ChestBackground() {
        MainGame g =  (MainGame) Game.getInstance();
        this.chestDrawable = g.atlas.getDrawable("gradient-chest");

        backgroundLayer = new ChestDecorBackground();
        // Replaces the decor layer's default tint so this backdrop gets its own base colour.
        backgroundLayer.setTint(Color.valueOf("29384f"));
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        backgroundLayer.draw(batch, x, y, width, height);

        chestDrawable.draw(batch, x, y, width, height);
    }
}
