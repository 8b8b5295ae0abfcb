/*
 * Turns touches on a round pad into one of five direction codes and reports the current code to a
 * DirectionListener on every act(). The touch listener feeds moveThumb(), which picks the code
 * from the touch angle and distance and drags the thumb image. setDirection() mirrors the code on
 * four display-only buttons held in a ButtonGroup. release() on touch-up returns to the dead zone
 * and recentres the thumb.
 */
package app.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import app.scene.stack.AnchorWidgetGroup;
import app.context.MainGame;

public class JoystickPad extends AnchorWidgetGroup {

    private Button leftButton;
    private Button rightButton;
    private Button downButton;
    private Button upButton;
    private Image thumb;
    private ButtonGroup buttonGroup;

    private DirectionListener listener;
    private int selectedIndex = 0;
    private boolean notifyDisabled = false;
    private Drawable background;
    private boolean locked;

    public JoystickPad () {
        background = ((MainGame) context).atlas.getDrawable("game/joy_bg");

        leftButton = new Button(((MainGame) context).atlas, "game/joy_left");
        upButton = new Button(((MainGame) context).atlas, "game/joy_up");
        rightButton = new Button(((MainGame) context).atlas, "game/joy_right");
        downButton = new Button(((MainGame) context).atlas, "game/joy_down");
        thumb = new Image(((MainGame) context).atlas, "game/joy_thumb");

        // The buttons only show state; turning off their touch lets every press reach the pad's
        // own listener.
        leftButton.setTouchable(Touchable.disabled);
        upButton.setTouchable(Touchable.disabled);
        rightButton.setTouchable(Touchable.disabled);
        downButton.setTouchable(Touchable.disabled);

        addActor(leftButton);
        addActor(upButton);
        addActor(rightButton);
        addActor(downButton);
        addActor(thumb);

        // Group order left, up, right, down matches codes 1 to 4, since setDirection() reads index
        // code - 1. Allowing zero checks lets the dead zone show no button lit.
        buttonGroup = new ButtonGroup<>(leftButton, upButton, rightButton, downButton);
        buttonGroup.setMinCheckCount(0);
        buttonGroup.uncheckAll();

        addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                if (locked) {
                    // Returning false declines the touch, so no drag or up events follow for it.
                    return false;
                }
                moveThumb(x, y);
                return true;
            }

            @Override
            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                moveThumb(x, y);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                release();
            }
        });

        setSize(getPrefWidth(), getPrefHeight());
    }

    private void moveThumb (float x, float y) {
        float width = getWidth();
        float height = getHeight();
        float centerX = width / 2;
        // This reduces to height / 2; for example, width 200 and height 220 give 10 + 100 = 110.
        float centerY = (height - width) / 2 + centerX;
        x = x - centerX;
        y = y - centerY;
        float degree = MathUtils.atan2(y, x) * MathUtils.radiansToDegrees;
        if (degree < 0) {
            degree += 360;
        }
        // Squared distance, compared with 900 (a 30-unit radius) so that no square root is needed.
        float dis = x * x + y * y;
        // direction: 0 = dead zone, 1 = left, 2 = up, 3 = right, 4 = down
        if (dis <= 900) {
            setDirection(0);
        }
        else if (x != 0f || y != 0f) {
            // Sectors are 90 degrees wide and centred on the axes. For example, offset (0, 40) has
            // dis 1600 and angle 90, so it is up.
            if (degree >= 45f && degree < 135f) {
                setDirection(2);
            }
            else if (degree >= 135f && degree < 225f) {
                setDirection(1);
            }
            else if (degree >= 225f && degree < 315f) {
                setDirection(4);
            }
            else {
                setDirection(3);
            }
        }

        // Outside this radius the thumb is pinned to the rim at the same angle. Width 200 and
        // thumb width 60 give 70, so offset (100, 0) puts the thumb centre at (70, 0).
        float maxRadius = centerX - (thumb.getWidth() / 2f);
        if (dis > maxRadius * maxRadius) {
            x = MathUtils.cosDeg(degree) * (maxRadius);
            y = MathUtils.sinDeg(degree) * (maxRadius);
        }
        // Converts the centre offset back to the thumb's bottom-left corner in pad coordinates.
        thumb.setPosition(x - thumb.getWidth() / 2f + centerX, y - thumb.getHeight() / 2f + centerY);
    }

    private void setDirection (int index) {
        // Skipping repeats avoids re-checking the same button on every drag event; checking a new
        // one lets the group uncheck the previous one.
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        if (index == 0) {
            buttonGroup.uncheckAll();
        }
        else {
            Array<Button> buttons = buttonGroup.getButtons();
            Button btn = buttons.get(selectedIndex - 1);
            btn.setChecked(true);
        }
    }

    public void setListener (DirectionListener listener) {
        this.listener = listener;
    }

    public void release () {
        locked = false;
        setDirection(0);
        // Uses the same offset as layout(), so the thumb returns to its resting spot.
        align(thumb)
                .alignCenter(this, 0.0f, 5.0f)
                .apply();
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        // The code is sent every frame, including 0 for the dead zone, not only when it changes.
        if (listener != null && !notifyDisabled) {
            listener.onDirection(selectedIndex);
        }
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        background.draw(batch, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
    }

    @Override
    public float getPrefHeight () {
        return background.getMinHeight();
    }

    @Override
    public float getPrefWidth () {
        return background.getMinWidth();
    }

    @Override
    public void layout () {
        super.layout();

        align(leftButton)
                .alignLeftEdge(this, 30.0f)
                .alignCenterY(this)
                .apply();
        align(rightButton)
                .alignToRight(this, -30.0f)
                .alignCenterY(this)
                .apply();
        align(upButton)
                .alignAbove(this, -23.0f)
                .alignCenterX(this)
                .apply();
        align(downButton)
                .alignBottomOf(this, 33.0f)
                .alignCenterX(this)
                .apply();
        align(thumb)
                .alignCenter(this, 0.0f, 5.0f)
                .apply();
    }
}
