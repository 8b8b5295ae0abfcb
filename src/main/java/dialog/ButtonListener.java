package dialog;

/**
 * Click callback of a message or confirm dialog button. Returning true closes the dialog.
 */
public interface ButtonListener {
    boolean onClick();
}
