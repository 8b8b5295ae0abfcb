/*
 * Draws a clock face with an arrow on top. act turns the arrow by rotationSpeed times the frame
 * delta, so the speed is per second; at the default of 0 the arrow stays still.
 */
package camp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;

/**
 * Clock icon whose arrow rotates at a configurable speed.
 */
public class RotatingClock extends AnchorWidgetGroup {
    private Image clockImage;
    private Image arrowImage;

    private float rotationSpeed;

    public RotatingClock() {
        clockImage = new Image(((MainGame) context).atlas.getDrawable("camp/clock"));
        arrowImage = new Image(((MainGame) context).atlas.getDrawable("camp/clock-arrow"));

        addActor(clockImage);
        addActor(arrowImage);

        // The arrow pivots 1.5 units in from its bottom-left corner, and layout puts its bottom at
        // the clock's vertical middle. Scene2d rotation is in degrees, so a speed of 90 turns it a
        // quarter circle per second.
        arrowImage.setOrigin(1.5f, 1.5f);
        setSize(clockImage.getWidth(), clockImage.getHeight());
    }

    public void setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        arrowImage.setRotation(arrowImage.getRotation() + rotationSpeed * delta);
    }

    @Override
    public void layout() {
        super.layout();
        align(arrowImage).alignCenterX(this).alignBottomOf(this, getHeight() / 2f).apply();
    }
}
