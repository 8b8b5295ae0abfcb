/*
 * Tests the two movement pads on their own, with no stage. Setup fills a fresh MainGame's atlas
 * with empty drawables of fixed minimum sizes and with button styles. Those sizes set each pad's
 * preferred size, and the test's coordinates are measured from the resulting centre. Each check
 * feeds an event straight to the pad's first InputListener, acts the pad for one frame and reads
 * the last direction the listener stored.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;

import app.context.MainGame;
import app.ui.JsonSkin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import org.junit.Before;
import org.junit.Test;

/**
 * The two on-screen movement pads: a touch and a drag turn into one of the four directions the
 * game screen presses (1 left, 2 up, 3 right, 4 down), and letting go reports 0.
 */
public class DirectionControlsTest {
    /**
     * A one-element array so the lambda can write to it; -1 means nothing reported yet.
     */
    private final int[] reported = {-1};
    /**
     * Each report overwrites the last, so only the newest direction is seen.
     */
    private final DirectionListener listener = direction -> reported[0] = direction;

    private static Drawable drawable(float width, float height) {
        BaseDrawable drawable = new BaseDrawable();
        drawable.setMinWidth(width);
        drawable.setMinHeight(height);
        return drawable;
    }

    @Before
    public void game() {
        // Tables need Gdx.files for their cell defaults.
        Gdx.files = new Lwjgl3Files();
        MainGame game = new MainGame();
        game.atlas = new JsonSkin();
        // All five pad images are 312 x 350, which puts the pad's centre at (156, 175).
        for (String name : new String[] {"game/none", "game/left", "game/up", "game/right", "game/down"}) {
            game.atlas.add(name, drawable(312, 350), Drawable.class);
        }
        // The joystick background of 200 x 240 gives the centre (100, 120).
        game.atlas.add("game/joy_bg", drawable(200, 240), Drawable.class);
        game.atlas.add("game/joy_thumb", drawable(60, 60), Drawable.class);
        for (String name : new String[] {"game/joy_left", "game/joy_up", "game/joy_right", "game/joy_down"}) {
            game.atlas.add(name, new Button.ButtonStyle(drawable(40, 40), drawable(40, 40), drawable(40, 40)));
        }
    }

    private static InputListener input(Actor pad) {
        // The pad's input handler is expected to be its first listener.
        return (InputListener) pad.getListeners().first();
    }

    private int touch(Actor pad, float x, float y, boolean down) {
        // Touch down for the first point, drag for the rest. The pad is acted before reading, so a
        // report made during act is seen as well.
        if (down) input(pad).touchDown(new InputEvent(), x, y, 0, 0);
        else input(pad).touchDragged(new InputEvent(), x, y, 0);
        pad.act(0.016f);
        return reported[0];
    }

    @Test
    public void directionPadTurnsTheTouchAroundItsCentreIntoADirection() {
        DirectionPad pad = new DirectionPad();
        pad.setListener(listener);
        // The centre is (156, 175) at the preferred size.
        assertEquals(3, touch(pad, 256, 180, true));
        // The first point, 100 right and 5 up of centre, gave right. Here (160, 275) is 4 right
        // and 100 up, so up wins.
        assertEquals(2, touch(pad, 160, 275, false));
        // (56, 170) is 100 left and 5 down: left.
        assertEquals(1, touch(pad, 56, 170, false));
        // (150, 75) is 6 left and 100 down: down.
        assertEquals(4, touch(pad, 150, 75, false));
        // Lifting the finger reports 0.
        input(pad).touchUp(new InputEvent(), 150, 75, 0, 0);
        pad.act(0.016f);
        assertEquals(0, reported[0]);
    }

    @Test
    public void joystickIgnoresTheDeadZoneAndFollowsTheDrag() {
        JoystickPad pad = new JoystickPad();
        pad.setListener(listener);
        // 200 x 240: the centre is (100, 120); 30 px around it is the dead zone.
        assertEquals(0, touch(pad, 110, 130, true));
        // The first point is 10 right and 10 up, about 14 px from centre, inside the dead zone, so
        // 0. Here (40, 125) is 60 left and 5 up: left.
        assertEquals(1, touch(pad, 40, 125, false));
        // (95, 200) is 5 left and 80 up: up.
        assertEquals(2, touch(pad, 95, 200, false));
        // (190, 100) is 90 right and 20 down: right.
        assertEquals(3, touch(pad, 190, 100, false));
        // (100, 30) is straight down by 90: down.
        assertEquals(4, touch(pad, 100, 30, false));
        input(pad).touchUp(new InputEvent(), 100, 30, 0, 0);
        pad.act(0.016f);
        assertEquals(0, reported[0]);
    }
}
