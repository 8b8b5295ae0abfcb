package app.core;

import app.ui.Enemy2;
import app.ui.Switch;

/**
 * Asks the platform which input listener serves a text field.
 */
public class TextInput {
    private Enemy2 listener;

    public void setListener(Enemy2 listener) {
        this.listener = listener;
    }

    /** Null when no platform is set. */
    public Switch.Listener getInputListener(Switch field) {
        return listener != null ? listener.getInputListener(field) : null;
    }
}
