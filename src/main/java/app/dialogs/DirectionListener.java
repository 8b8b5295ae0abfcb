/*
 * Receives the direction value that DirectionPad reports on every act call.
 */
package app.dialogs;

public interface DirectionListener {

	void onDirection(int direction);

}
