/*
 * Callback interface taking a Spine event, passed through the play methods of the animation
 * actors.
 */
package app.ui2;

public interface SpineEventListener {
	void onEvent(com.esotericsoftware.spine.Event event);
}
