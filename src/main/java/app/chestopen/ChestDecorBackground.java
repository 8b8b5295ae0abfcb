/*
 * Fills the rectangle with a white drawable tinted by tintColor, then draws two animated decor
 * regions over it in a faint shade. The batch colour is saved first and restored at the end.
 */
package app.chestopen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.context.MainGame;
import app.core.Game;
import app.ui.AnimatedDrawable;

public class ChestDecorBackground extends BaseDrawable {

    private Drawable baseDrawable;
    private AnimatedDrawable leftDecor;
    private AnimatedDrawable rightDecor;
    /**
     * Default tint, which setTint overwrites in place.
     */
    private Color tintColor = Color.valueOf("573e20");
    private Color shadeColor = Color.valueOf("0c121c");

    public ChestDecorBackground() {
        MainGame g =  (MainGame) Game.getInstance();
        baseDrawable = g.atlas.getDrawable("common/white");
        // Shade drawn at 10% alpha, so the decor only darkens the base slightly.
        shadeColor.a = 0.1f;

        leftDecor = new AnimatedDrawable(g.atlas.getRegion("shop/decor"));
        leftDecor.setSpace(216, 128);
        leftDecor.setOffset(-68, 0);

        rightDecor = new AnimatedDrawable(g.atlas.getRegion("shop/decor"));
        rightDecor.setSpace(216, 128);
        rightDecor.setOffset(107, 132);
    }

    public void setTint(Color color) {
        // Copies the components into the existing Color, so later changes to the caller's Color do
        // not affect this drawable.
        tintColor.set(color);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Copied because the batch hands back its own Color, which setColor below would overwrite.
        Color old = batch.getColor().cpy();

        batch.setColor(tintColor);
        baseDrawable.draw(batch, x, y, width, height);

        batch.setColor(shadeColor);
        leftDecor.draw(batch, x, y, width, height);
        rightDecor.draw(batch, x, y, width, height);

        // Restored so whatever is drawn after this is not tinted.
        batch.setColor(old);
    }
}
