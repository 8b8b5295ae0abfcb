/*
 * Callbacks a screen actor may implement; ScreenStack calls show when displaying it and hide when
 * it is replaced or popped.
 */
package app.scene.stack;

public interface ScreenLifecycle {
	
	public void show();

	public void hide();

	public void resume();

	public void pause();
}
