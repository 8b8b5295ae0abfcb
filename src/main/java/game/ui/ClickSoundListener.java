/*
 * Click handler that plays the button click sound on each click when enabled; subclasses override
 * onClick and call super to keep the sound.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.ui2.SoundManager;
import app.input.ClickHandler;

public class ClickSoundListener extends ClickHandler {
    /**
     * Set once at construction; the no-argument constructor passes true.
     */
    private boolean enabled;

    public ClickSoundListener() {
        this(true);
    }

    @Override
    public void onClick(InputEvent event, float x, float y) {
        if (enabled) {
            SoundManager.getInstance().playSound("sfx_clickbutton");

        }
    }

    public ClickSoundListener(boolean enabled) {
        super(false);
        this.enabled = enabled;
    }
}
