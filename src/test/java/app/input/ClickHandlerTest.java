/*
 * Checks that a press and release inside an actor makes ClickHandler run onClick once, and that
 * the constructor flag decides whether the event ends up stopped.
 */
package app.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import org.junit.Test;

public class ClickHandlerTest {
    /**
     * JUnit makes a new test instance for each test method, so each test counts from zero.
     */
    private int clicks;

    private InputEvent click(boolean stopEvent) {
        Actor button = new Actor();
        button.setSize(10, 10);
        ClickHandler handler = new ClickHandler(stopEvent) {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                clicks++;
            }
        };
        InputEvent event = new InputEvent();
        event.setListenerActor(button);
        // Press and release both land at (5,5), inside the 10 by 10 actor, so this counts as one
        // click.
        handler.touchDown(event, 5, 5, 0, 0);
        handler.touchUp(event, 5, 5, 0, 0);
        return event;
    }

    @Test
    public void clickRunsOnClick() {
        assertFalse(click(false).isStopped());
        assertEquals(1, clicks);
    }

    @Test
    public void stopEventEndsTheClickHere() {
        assertTrue(click(true).isStopped());
        assertEquals(1, clicks);
    }
}
