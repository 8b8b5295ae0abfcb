/*
 * A swipe input listener turns drags into one of four input flags on the level while enabled. A
 * touch records the start point and hides the tutorial hint. Each drag clears the four flags and,
 * once the finger is at least 20 px from the start, presses the one for the drag's angle. Lifting
 * the finger clears the flags and restarts the hint timer.
 */
package app.dialogs;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.entity.Level;

public class JoystickListener extends InputListener {
	private final Level game;
	private final TutorialHint hero;
	private Vector2 start = new Vector2();
	private Vector2 delta = new Vector2();
	private boolean enabled = false;

	public JoystickListener(Level game, TutorialHint hero) {
		this.game = game;
		this.hero = hero;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (!enabled)
			return false;

		start.set(x, y);
		hero.setActive(false);

		// Returning true makes scene2d send this pointer's drags and touch-up here.
		return true;
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		if (!enabled)
			return;

		delta.set(x, y);
		delta.sub(start);

		// 15 clears the four direction flags 1, 2, 4 and 8
		game.clearInputFlags(15);

		// A squared length under 400 means less than 20 px from the start, and all four flags stay
		// cleared.
		if (delta.len2() < 400.0f)
			return;

		// Angle in degrees from 0 to 360, counterclockwise from +x; for example a drag of (0, 30)
		// gives 90°, which presses 8.
		float a = delta.angle();

		if (a >= 45 && a < 135)
			game.pressInput(8);
		else if (a >= 135 && a < 225)
			game.pressInput(1);
		else if (a >= 225 && a < 315)
			game.pressInput(4);
		else
			game.pressInput(2);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (!enabled)
			return;

		game.clearInputFlags(15);
		// Restarts the hint's countdown so it reappears after its current delay.
		hero.start();
	}
}
