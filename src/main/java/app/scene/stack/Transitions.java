/*
 * Ready-made screen transitions and the size Values they use. removeOld detaches the old screen at
 * once, and fadeTransition fades the old screen out and the new one in over 0.3 seconds. The slide
 * transitions move the new screen from an edge to (0, 0) while moving the old one off the opposite
 * side. Each animated variant ends the old screen's action with removeActor, which takes it out of
 * the container.
 */
package app.scene.stack;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

public class Transitions {
	public static final Transition removeOld = new Transition() {
		@Override
		public void onSwitch(Actor newActor, Actor oldActor) {
			if (oldActor != null) {
				oldActor.remove();
			}
		}
	};

	public static final Transition fadeTransition = new Transition() {
		@Override
		public void onSwitch(Actor newActor, Actor oldActor) {
			if (oldActor != null) {
				oldActor.addAction(Actions.sequence(Actions.fadeOut(.3f),
						Actions.removeActor()));
			}
			// Alpha is zeroed after showActor has set the colour to white, so the new screen
			// starts invisible and fades to full opacity.
			newActor.getColor().a = 0;
			newActor.addAction(Actions.fadeIn(.3f));
		}
	};

	/**
	 * Each Value is evaluated against the actor passed in, so distances follow that screen's size
	 * at switch time.
	 */
	public static final Value widthValue = new Value() {
		@Override
		public float get(Actor context) {
			return context.getWidth();
		}
	};

	public static final Value heightValue = new Value() {
		@Override
		public float get(Actor context) {
			return context.getHeight();
		}
	};

	public static final Value negativeWidthValue = new Value() {
		@Override
		public float get(Actor context) {
			return -context.getWidth();
		}
	};

	public static final Value negativeHeightValue = new Value() {
		@Override
		public float get(Actor context) {
			return -context.getHeight();
		}
	};

	/**
	 * Example: for screens 800 wide, the new one starts at x 800 and moves to 0 while the old one
	 * moves to -800, both over 0.3 seconds.
	 */
	public static final Transition slideInFromRight = new SlideTransition(
			widthValue, Value.zero, negativeWidthValue, Value.zero, .3f);

	public static final Transition slideInFromLeft = new SlideTransition(
			negativeWidthValue, Value.zero, widthValue, Value.zero, .3f);

	public static final Transition slideInFromBottom = new SlideTransition(
			Value.zero, negativeHeightValue, Value.zero, heightValue, .3f);

	public static final Transition slideInFromTop = new SlideTransition(
			Value.zero, heightValue, Value.zero, negativeHeightValue, .3f);

	public static class SlideTransition implements Transition {

		private Value startX;
		private Value startY;
		private Value endX;
		private Value endY;
		private float duration;

		/**
		 * Start values are read from the new screen and end values from the old one when onSwitch
		 * runs; the new screen always ends at (0, 0).
		 */
		public SlideTransition(Value startX, Value startY, Value endX,
			Value endY, float duration) {

			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			this.duration = duration;
		}

		@Override
		public void onSwitch(Actor newActor, Actor oldActor) {
			if (newActor != null) {
				newActor.setPosition(startX.get(newActor),
						startY.get(newActor));
				newActor.addAction(Actions.moveTo(0, 0, duration));
			}

			if (oldActor != null) {
				oldActor.addAction(Actions.sequence(Actions.moveTo(
						endX.get(oldActor), endY.get(oldActor), duration),
						Actions.removeActor()));
			}
		}
	}
}
