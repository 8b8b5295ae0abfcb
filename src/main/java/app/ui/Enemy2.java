package app.ui;

/**
 * Gives the platform's input listener for a text field (game.input).
 */
public interface Enemy2 {
    Switch.Listener getInputListener(Switch textField);
}
