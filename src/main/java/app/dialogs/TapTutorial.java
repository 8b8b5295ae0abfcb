/*
 * Animates a looping tap hint: a finger frame with a press marker directly above it, both bobbing
 * 10 units down and back every 0.6 seconds. The frame's action calls run() before each half of the
 * bob, which swaps its drawable, so the frame shows frame2 going down and frame1 coming up. Width
 * is fixed at 72, and height is the sum of the two images' preferred heights.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.scene.stack.AnchorWidgetGroup;
import app.context.MainGame;

public class TapTutorial extends AnchorWidgetGroup implements Runnable {

    private Image pressImage;
    private Image frameImage;
    private Drawable frame1;
    private Drawable frame2;
    private boolean flipped = false;

    public TapTutorial () {
        pressImage = new Image(((MainGame) context).atlas, "game/tut-press");
        frame1 = ((MainGame) context).atlas.getDrawable("game/tut-cp1");
        frame2 = ((MainGame) context).atlas.getDrawable("game/tut-cp2");
        frameImage = new Image(frame1);

        setSize(getPrefWidth(), getPrefHeight());

        // Stacking is set once here; layout() only centres each image horizontally, and the bob
        // actions move y relative to this value.
        pressImage.setY(frameImage.getHeight());

        pressImage.addAction(Actions.forever(
                Actions.sequence(
                        Actions.moveBy(0.0f, -10.0f, 0.3f),
                        Actions.moveBy(0.0f, 10.0f, 0.3f)
                )
        ));

        frameImage.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.run(this),
                                Actions.moveBy(0.0f, -10.0f, 0.3f),
                                Actions.run(this),
                                Actions.moveBy(0.0f, 10.0f, 0.3f)
                        )
                )
        );

        addActor(frameImage);
        addActor(pressImage);
    }

    @Override
    public float getPrefHeight () {
        return pressImage.getPrefHeight() + frameImage.getPrefHeight();
    }

    @Override
    public float getPrefWidth () {
        return 72;
    }

    @Override
    public void layout () {
        super.layout();
        align(pressImage)
                .alignCenterX(this)
                .apply();
        align(frameImage)
                .alignCenterX(this)
                .apply();
    }

    @Override
    public void run () {
        flipped = !flipped;
        frameImage.setDrawable(flipped ? frame2 : frame1);
    }
}
