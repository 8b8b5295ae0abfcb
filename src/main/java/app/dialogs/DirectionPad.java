/*
 * An on-screen pad image turns touches into one of five direction values and shows the matching
 * drawable. A touch (unless locked) and each drag measure the angle from a center point to the
 * finger and pick one of four 90° sectors; lifting the finger resets the direction to 0. act
 * passes the current direction to the listener every frame, so a held direction is reported again
 * each frame until release. sizeChanged rescales the center point when the pad is resized.
 */
package app.dialogs;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.context.MainGame;
import app.core.Game;

public class DirectionPad extends Image {
	private DirectionListener listener;
	/**
	 * Current direction, 0 to 4, also used as the index into drawables.
	 */
	private int direction = 0;
	/**
	 * Pad center in local coordinates at preferred size; sizeChanged scales it.
	 */
	private float centerX = 156.0f;
	private float centerY = 175.0f;
	/**
	 * touchDown refuses new touches while this is true; release resets it to false.
	 */
	private boolean locked;
	private Drawable[] drawables;

	public DirectionPad() {
	    MainGame game = (MainGame) Game.getInstance();

	    // Indices double as direction values: 0 none, 1 left, 2 up, 3 right, 4 down
	    drawables = new Drawable[5];
	    drawables[0] = game.atlas.getDrawable("game/none");
	    drawables[1] = game.atlas.getDrawable("game/left");
	    drawables[2] = game.atlas.getDrawable("game/up");
	    drawables[3] = game.atlas.getDrawable("game/right");
	    drawables[4] = game.atlas.getDrawable("game/down");

		setDrawable(drawables[0]);
		setSize(getPrefWidth(), getPrefHeight());

		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (locked)
					return false;
				updateDirection(x, y);
				// Returning true makes scene2d send this pointer's drag and touch-up events to
				// this listener.
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				updateDirection(x, y);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				release();
			}

		});

		setSize(getPrefWidth(), getPrefHeight());
	}

	private void updateDirection(float x, float y) {
		float dx = x - centerX;
		float dy = y - centerY;
		float magnSq = dx * dx + dy * dy;
		if (magnSq < 0) {
			setDirection(0);
			return;
		}

		// atan2 gives -180° to 180°, shifted to 0° to 360°; for example a touch at dx = -10, dy =
		// -10 gives -135°, which becomes 225° and selects down (4).
		float a = MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;
		if (a < 0)
			a += 360;

		// A touch exactly on the center leaves the direction unchanged.
		if (dx != 0 || dy != 0) {
			// Each lower bound belongs to its sector; angles from 315° up to 360° and from 0°
			// below 45° fall through to right (3).
			if (a >= 45 && a < 135)
				setDirection(2);
			else if (a >= 135 && a < 225)
				setDirection(1);
			else if (a >= 225 && a < 315)
				setDirection(4);
			else
				setDirection(3);
		}
	}

	private void setDirection(int value) {
		// Skips resetting the drawable when the direction has not changed.
		if (direction == value)
			return;
		direction = value;
		setDrawable(drawables[value]);
	}

	public void setListener(DirectionListener value) {
		listener = value;
	}

	public void release() {
		locked = false;
		setDirection(0);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		DirectionListener l = listener;
		// The listener is called even with direction 0, so it sees a release as 0.
		if (l != null)
			l.onDirection(direction);
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		
		// For example, a pad drawn at twice its preferred width gets its center moved to (312,
		// 350).
		float factor = getWidth() / getPrefWidth();
    	
		centerX = 156.0f * factor;
		centerY = 175.0f * factor;
	}
}
