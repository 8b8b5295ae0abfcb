/*
 * Animates a looping swipe hint: an arrow, a finger frame and a press marker stacked from bottom
 * to top, all bobbing 10 units down and back every 0.6 seconds. The frame's sequence calls run()
 * before each half of its bob, so the frame image swaps between two drawables in step with the
 * motion. Width is fixed at 72, and height is the sum of the three images' preferred heights.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.scene.stack.AnchorWidgetGroup;
import app.context.MainGame;

public class SwipeTutorial extends AnchorWidgetGroup implements Runnable {

    private Image arrowImage;
    private Image pressImage;
    private Image frameImage;
    private Drawable frame1;
    private Drawable frame2;
    private boolean flipped = false;

    public SwipeTutorial () {
        pressImage = new Image(((MainGame) context).atlas, "game/tut-press");
        frame1 = ((MainGame) context).atlas.getDrawable("game/tut-cp1");
        frame2 = ((MainGame) context).atlas.getDrawable("game/tut-cp2");
        frameImage = new Image(frame1);
        arrowImage = new Image(((MainGame) context).atlas, "game/tut-arrow2");

        setSize(getPrefWidth(), getPrefHeight());

        // Vertical stacking is set only here. For example, arrow height 20 and frame height 40 put
        // the frame at y 20 and the press marker at y 60; layout() only centres horizontally.
        frameImage.setY(arrowImage.getHeight());
        pressImage.setY(frameImage.getHeight() + arrowImage.getHeight());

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

        pressImage.addAction(Actions.forever(
                Actions.sequence(
                        Actions.moveBy(0.0f, -10.0f, 0.3f),
                        Actions.moveBy(0.0f, 10.0f, 0.3f)
                )
        ));

        arrowImage.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.moveBy(0.0f, -10.0f, 0.3f),
                                Actions.moveBy(0.0f, 10.0f, 0.3f)
                        )
                )
        );

        // Adding the arrow first draws it beneath the frame and the press marker.
        addActor(arrowImage);

        addActor(frameImage);
        addActor(pressImage);
    }

    @Override
    public float getPrefHeight () {
        return pressImage.getPrefHeight() + frameImage.getPrefHeight() + arrowImage.getPrefHeight();
    }

    @Override
    public float getPrefWidth () {
        return 72;
    }

    @Override
    public void layout () {
        super.layout();
        align(arrowImage)
                .alignCenterX(this)
                .apply();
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
