/*
 * Callback for keyboard height changes in pixels, with the current screen orientation.
 */
package app.ads2;

public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
