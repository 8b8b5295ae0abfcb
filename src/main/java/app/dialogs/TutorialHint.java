/*
 * A non-touchable actor draws an arrow with a hand that grows and fades in a loop. start arms a
 * timer, and after duration seconds the hint becomes visible with its animation reset.
 * setActive(false) hides it and stops the timer, and each time a visible hint is hidden, 2 seconds
 * are added to the delay. While visible, the arrow grows from 80 to 320 px, fades out over 0.5 s,
 * then starts again at 80.
 */
package app.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.context.MainGame;
import app.core.Game;

public class TutorialHint extends Actor {
	private Drawable arrow;
	private Drawable hand;
	private float arrowLength;
	private boolean pulsing = false;
	private float pulseTime = 0;

	private boolean running = false;
	private float elapsed = 0;
	private boolean visible = false;
	/**
	 * Delay in seconds before the hint shows; it goes 2, 4, 6 and so on as visible hints are
	 * dismissed.
	 */
	private float duration = 2.0f;

	public TutorialHint() {
		MainGame game = (MainGame) Game.getInstance();
		arrow = game.atlas.getDrawable("tutorial/arrow");
		hand = game.atlas.getDrawable("tutorial/hand");
		// Touches pass through to the actors beneath the hint.
		setTouchable(Touchable.disabled);

		arrowLength = 80.0f;
	}

	public void start() {
		running = true;
		elapsed = 0;
	}

	public void setActive(boolean value) {
		boolean wasVisible = visible;
		visible = value;
		if (!value) {
			running = false;
			if (wasVisible)
				duration += 2.0f;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (running) {
			elapsed += delta;
			if (elapsed >= duration) {
				running = false;
				elapsed = 0;
				visible = true;
				getColor().a = 1.0f;

				arrowLength = 80.0f;
				pulsing = false;
				pulseTime = 0;
			}
		}

		if (!visible)
			return;

		if (!pulsing) {
			// Growing at 250 px/s from 80, the arrow reaches 320 after 0.96 s.
			arrowLength += delta * 250.0f;
			if (arrowLength > 320) {
				arrowLength = 320;
				pulsing = true;
				pulseTime = 0;
			}

		} else {
			pulseTime += delta;

			if (pulseTime > 0.5f) {
				pulseTime = 0;
				pulsing = false;

				arrowLength = 80.0f;
				getColor().a = 1.0f;

			} else {
				// Alpha falls linearly over the 0.5 s pulse; for example pulseTime 0.25 gives 0.5.
				getColor().a = MathUtils.clamp(1.0f - pulseTime / 0.5f, 0f, 1f);
			}
		}

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!visible)
			return;

		// Copied so the earlier tint can be restored, because libGDX's batch.getColor returns the
		// batch's own Color object, which setColor overwrites.
		Color c = batch.getColor().cpy();

		Color col = getColor();

		batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
		float x = getX();
		float y = getY();
		arrow.draw(batch, x, y - arrow.getMinHeight() / 2f, arrowLength, arrow.getMinHeight());
		// The hand's right edge sits 10 px before the arrow tip and its top 20 px below the
		// actor's y, so it follows the tip as the arrow grows.
		hand.draw(batch, x + arrowLength - 10 - hand.getMinWidth(), y - hand.getMinHeight() - 20, hand.getMinWidth(), hand.getMinHeight());

		batch.setColor(c);
	}
}
