package app.core;

import app.ui.Switch;

import com.badlogic.gdx.Gdx;

/**
 * The keyboard for the game's text fields. A field is handed to the platform's listener for it
 * (game.input), else to the listener set here; with neither, libGDX's on-screen keyboard shows.
 * The platform sets the height by which the stage is lifted so the field stays above the keyboard.
 */
public class Keyboard {
    private final Game game;
    private Switch.Listener listener;

    public Keyboard(Game game) {
        this.game = game;
    }

    public void setListener(Switch.Listener listener) {
        this.listener = listener;
    }

    public void show(boolean visible, Switch field) {
        Switch.Listener l = game.input.getInputListener(field);
        if (l == null) l = listener;
        if (l != null) {
            l.onTextInputChanged(visible, field, field.getCursorPosition());
        } else {
            Gdx.input.setOnscreenKeyboardVisible(visible);
        }
    }

    /** Stage units; 0 puts the stage back. */
    public void setHeight(float height) {
        game.stage.getRoot().setY(height);
    }
}
