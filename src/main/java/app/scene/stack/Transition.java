/*
 * Strategy for animating a screen switch; the old actor may be null on the first screen.
 */
package app.scene.stack;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface Transition {
	public void onSwitch(Actor newActor, Actor oldActor);
}
