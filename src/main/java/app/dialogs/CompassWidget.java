/*
 * Draws a compass background with an arrow that pointAt() turns toward the level's selected
 * entity. The background drawable paints behind the child images and also gives the preferred
 * size. layout() then centres the compass image on the widget and the arrow on the compass, each
 * with a small vertical offset.
 */
package app.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.scene.stack.AnchorWidgetGroup;
import app.context.MainGame;
import app.entity.Level;

public class CompassWidget extends AnchorWidgetGroup {

    private Vector2 direction = new Vector2();
    private Drawable compassDrawable;
    private Image compassImage;
    private Image arrowImage;

    public CompassWidget (String background) {
        compassDrawable = ((MainGame) context).atlas.getDrawable(background);
        compassImage = new Image(((MainGame) context).atlas, "game/compass");
        arrowImage = new Image(((MainGame) context).atlas, "game/compass-arrow");

        addActor(compassImage);
        addActor(arrowImage);

        // Rotation in pointAt() turns the arrow about its own centre rather than its bottom-left
        // corner.
        arrowImage.setOrigin(Align.center);

        setSize(getPrefWidth(), getPrefHeight());
    }

    public void pointAt (Level level) {
        // Nothing changes when no entity is selected or the widget has no parent, so the arrow
        // keeps its last angle.
        if (level.selectedEntity != null && getParent() != null) {
            direction.set(level.selectedEntity.getPosX() + level.selectedEntity.getWidth() / 2, level.selectedEntity.getPosY() + level.selectedEntity.getHeight() / 2);
            direction.sub(level.player.getPosX() + level.player.getWidth() / 2, level.player.getPosY() + level.player.getHeight() / 2);
            // The vector runs from the player's centre to the target's centre, and angleDeg()
            // measures counterclockwise from +x. For example, target (110, 50) and player (10, 50)
            // give (100, 0), which is 0 degrees.
            arrowImage.setRotation(direction.angleDeg());
        }
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        compassDrawable.draw(batch, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
    }

    @Override
    public float getPrefHeight () {
        return compassDrawable.getMinHeight();
    }

    @Override
    public float getPrefWidth () {
        return compassDrawable.getMinWidth();
    }

    @Override
    public void layout () {
        super.layout();
        align(compassImage)
                .alignCenterX(this)
                .alignCenterY(this, 4.0f)
                .apply();
        align(arrowImage)
                .alignCenterX(compassImage)
                .alignCenterY(compassImage, 3.0f)
                .apply();
    }

    public void setBackground (String background) {
        this.compassDrawable = ((MainGame) context).atlas.getDrawable(background);
    }
}
