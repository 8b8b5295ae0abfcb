package app.input;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Click listener with one callback, onClick, run for each click. When stopEvent is set, the click
 * event goes no further up the actor tree.
 */
public class ClickHandler extends ClickListener {
    private final boolean stopEvent;

    public ClickHandler(boolean stopEvent) {
        this.stopEvent = stopEvent;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (stopEvent) {
            event.stop();
        }
        onClick(event, x, y);
    }

    public void onClick(InputEvent event, float x, float y) {
    }
}
