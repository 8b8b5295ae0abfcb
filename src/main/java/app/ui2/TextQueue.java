/*
 * Spine actor that plays one named animation at a time and keeps a first-in, first-out list of
 * animations to run next. play starts a name only if it differs from the current one, resets the
 * clock and, when called through show, clears the list. Each act call advances the clock. When the
 * seven-argument play returns true, act starts the oldest queued entry.
 */
package app.ui2;

import com.badlogic.gdx.utils.Array;

public class TextQueue extends SpineActor {

	private boolean loopAnimation;
	private boolean holdAnimation;
	private String currentText;
	private float time;
	private Array queue;

	public TextQueue(){
		queue = new Array<AnimationData>();
	}

	public void enqueue(String animation, boolean flipX, boolean loop) {
		queue.add(new AnimationData(animation, flipX, loop));
	}

	public void clearText(){
		currentText = null;
	}

	protected void showNextQueued(String animation){
		if (queue.size > 0){
			AnimationData data = (AnimationData)queue.removeIndex(0);
			play(data.animationName, data.flipX, data.loop, false);
		}
	}

	public void show(String pAnim, boolean flipX, boolean hold){
		play(pAnim, flipX, hold, true);
	}

	public void play(String pAnim, boolean flipX, boolean hold, boolean clearQueue){
		loopAnimation = flipX;
		holdAnimation = hold;
		
		// Returning here keeps time and the queue as they are, so showing the current name again
		// does not restart it.
		if (pAnim.equals(currentText)) return;

		setDirty(true);
		currentText =  pAnim;
		time = 0f;

		play(pAnim,
			flipX, hold,
			0, 0, null, null);
		if (clearQueue) queue.clear();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		time += delta;
		if (currentText != null) {
			// a finished animation moves on to the next queued one
			if (play(currentText,
				loopAnimation, holdAnimation,
				time, delta, null, null)){
				showNextQueued(currentText);
			}
		}
	}

}
