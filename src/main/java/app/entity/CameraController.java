/*
 * Drives the stage camera as an Actor: each act step updates a camera origin and a focus point,
 * then passes the origin plus a random jitter and a pan offset to stage.moveCamera. Normally the
 * camera follows a target lazily, moving only when the target leaves a small dead-zone box around
 * the focus point. Queued targets override this: each is visited in turn by a constant-speed move,
 * its callback runs on arrival and the camera holds for its delay, with stage input locked until
 * the queue drains and the player is back in view. Separate timers drive the jitter and a stream
 * of falling dust sprites, and a PanAction tweens the pan offset.
 */
package app.entity;

import app.pool.ObjectPool;
import app.ui2.FallingSprite;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class CameraController extends Actor {
	/**
	 * followSpeed is the amplitude of the random jitter applied in act while holdTime is positive
	 * or locked is set; timeScale scales only the holdTime countdown.
	 */
	public float holdTime = 0f, followSpeed = 2f, timeScale = 1f;
	private boolean locked = false;
	/**
	 * These three queues are parallel: queueTarget appends to all of them and advanceQueue removes
	 * index 0 from all of them, so they must stay the same length.
	 */
	private final Array<BattleActor> targetQueue = new Array<BattleActor>();
	private final FloatArray delayQueue = new FloatArray();
	private final Array<Runnable> callbackQueue = new Array<Runnable>();
	private boolean moving;
	private final Vector2 camPosition = new Vector2();
	/**
	 * startPos/targetPos are the camera origin's endpoints for a queued move, and fromPos/endPos
	 * are the focus point's matching endpoints.
	 */
	private final Vector2 startPos = new Vector2();
	private final Vector2 targetPos = new Vector2();
	private final Vector2 focusPos = new Vector2();
	private final Vector2 endPos = new Vector2();
	private final Vector2 fromPos = new Vector2();
	private final ObjectPool<FallingSprite> actionPool = new ObjectPool<FallingSprite>() {
		@Override
		protected FallingSprite newObject() {
			return new FallingSprite();
		}
	};
	private final Vector2 step = new Vector2();
	private BattleActor target;
	private BattleActor current;
	private Runnable callback;
	private final Level stage;
	/**
	 * moveTime counts elapsed time first during the move and then, reset to zero, during the hold
	 * that compares it against waitTime.
	 */
	private float moveTime, waitTime;
	private float shakeX, shakeY;
	private PanAction panAction;
	private BattleActor lastTarget;
	public float offsetX, offsetY;
	private Array<TextureRegion> dustFrames, activeFrames;
	private float dustTimer, dustInterval;
	private float hintTimer;
	private int dustType;
	
	public CameraController(Level level) {
		this.stage = level;
		this.dustFrames = stage.uiSkin.getRegions("particles/dust");
		this.activeFrames = new Array<TextureRegion>();
	}
	
	public class PanAction extends TemporalAction {
		private float targetX, targetY, startX, startY;
		private Vector2 delta = new Vector2();
		/**
		 * The third argument is used as a speed, not a time: the action lasts distance / duration
		 * seconds, so panning from offset (0,0) to (300,400) with 250 takes 500 / 250 = 2 seconds.
		 */
		public void setTarget(float x, float y, float duration) {
			// Clears the action's previous progress so a reused PanAction starts again from zero.
			reset();
			targetX = x;
			targetY = y;
			startX = offsetX;
			startY = offsetY;
			delta.set(targetX, targetY);
			delta.sub(offsetX, offsetY);
			setDuration(delta.len() / duration);
		}
		
		@Override
		protected void update(float percent) {
			offsetX = (startX + (targetX - startX)  * percent);
			offsetY = (startY + (targetY - startY)  * percent);
			// Snaps to the exact target on the last frame so float error in the interpolation
			// cannot leave a small leftover offset.
			if (percent == 1f) {
				offsetX = targetX;
				offsetY = targetY;
			}
		}
	}
	
	/**
	 * Dead-zone follow: the box spans one tile either side of focusPos horizontally and 1.75 tiles
	 * vertically; only when the entity crosses an edge are the camera origin and focus shifted,
	 * and the origin is then clamped to the map. For example, with tileWidth 32, focus.x 200 and
	 * an entity left edge at 100, minX is 168, so px becomes 100 - 128 = -28, clamped to 0, and
	 * the focus x becomes 132.
	 */
	private void clampToBounds(BattleActor entity, Vector2 pos, Vector2 focus) {
		float x = focusPos.x;
		float y = focusPos.y;
		float px = camPosition.x;
		float py = camPosition.y;
		float minX = x - stage.tileWidth;
		float minY = y - stage.tileHeight * 1.75f;
		float maxX = x + stage.tileWidth;
		float maxY = y + stage.tileHeight * 1.75f;
		float entityLeft = entity.getPosX();
		float entityBottom = entity.getPosY();
		float entityRight = entityLeft + entity.getWidth();
		float entityTop = entityBottom + entity.getHeight();
		if (entityLeft < minX) {
			px = entityLeft - stage.tileWidth * 4f;
			x = entityLeft + stage.tileWidth;
		}
		if (entityRight > maxX) {
			px = entityRight - stage.getWidth() + stage.tileWidth * 4f;
			x = entityRight - stage.tileWidth;
		}
		if (entityBottom < minY) {
			py = entityBottom - 4f * stage.tileHeight;
			y = entityBottom + stage.tileHeight * 1.75f;
		}
		if (entityTop > maxY) {
			py = entityTop - stage.getHeight() + 2.5f * stage.tileHeight;
			y = entityTop - stage.tileHeight * 1.75f;
		}
		// clamp
		if (px < 0) px = 0f;
		else if (stage.getWidth() + px > stage.getMapWidth()) px = stage.getMapWidth() - stage.getWidth();
		if (py < 0) py = 0f;
		else if (stage.getHeight() + py > stage.getMapHeight()) py = stage.getMapHeight() - stage.getHeight();
		pos.set(px, py);
		focus.set(x, y);
	}
	
	/**
	 * The focus is placed 5 tiles across and 5.75 tiles up from the unclamped, centred origin, the
	 * same relation focusOn uses, and only the origin is then clamped to the map.
	 */
	private void centerOn(BattleActor entity, Vector2 playerPos, Vector2 focus) {
		playerPos.set(
			entity.getPosX() + entity.getWidth() / 2f - stage.getWidth() / 2f,
			entity.getPosY() + entity.getHeight() / 2f - stage.getHeight() / 2f);
		float x = playerPos.x;
		float y = playerPos.y;
		focus.set(x + stage.tileWidth * 5f, y + stage.tileHeight * 5.75f);
		if (playerPos.x < 0) playerPos.x = 0f;
		float rightLimit = stage.getMapWidth() - stage.getWidth();
		if (playerPos.x > rightLimit) playerPos.x = rightLimit;
		if (playerPos.y < 0) playerPos.y = 0f;
		float topLimit = stage.getMapHeight() - stage.getHeight();
		if (playerPos.y > topLimit) playerPos.y = topLimit;
	}
	
	/**
	 * Uses the same box as clampToBounds, with inclusive edges, so an entity exactly touching an
	 * edge still counts as inside.
	 */
	private boolean isInside(BattleActor entity) {
		float x = focusPos.x;
		float y = focusPos.y;
		float minX = x - stage.tileWidth;
		float minY = y - stage.tileHeight * 1.75f;
		float maxX = x + stage.tileWidth;
		float maxY = y + stage.tileHeight * 1.75f;
		float entityLeft = entity.getPosX();
		float entityBottom = entity.getPosY();
		float entityRight = entityLeft + entity.getWidth();
		float entityTop = entityBottom + entity.getHeight();
		return entityLeft >= minX && entityBottom >= minY && entityRight <= maxX && entityTop <= maxY;
	}
	
	// moves from 'from' towards 'to' at a fixed speed per axis without overshooting
	private void moveTowards(Vector2 from, Vector2 to, float elapsed, Vector2 result) {
		float speed = 450f;
		result.set(to).sub(from);
		float deltaX = Math.abs(result.x);
		float deltaY = Math.abs(result.y);
		step.set(0, 0);
		if (result.x > 0f) step.x = speed;
		else if (result.x < 0f) step.x = -speed;
		if (result.y > 0f) step.y = speed;
		else if (result.y < 0f) step.y = -speed;
		step.scl(elapsed);
		if (step.x != 0 && Math.abs(step.x) >= deltaX) step.x = Math.signum(step.x) * deltaX;
		if (step.y != 0 && Math.abs(step.y) >= deltaY) step.y = Math.signum(step.y) * deltaY;
		result.set(from).add(step);
	}
	
	private void advanceQueue() {
		if (targetQueue.size > 0) {
			moveTime = 0f;
			current = targetQueue.removeIndex(0);
			waitTime = delayQueue.removeIndex(0);
			callback = callbackQueue.removeIndex(0);
			// A target already inside the dead zone is not moved to; the camera only holds and
			// runs the callback. The exception is the player as the last queued target, who is
			// always re-centred.
			if (targetQueue.size != 0 || current != stage.player) {
				if (isInside(current)) {
					moving = false;
					stage.lockInput();
					return;
				}
			}
			// centerOn also yields the focus end point, so the move interpolates the focus from
			// its current position to endPos.
			centerOn(current, targetPos, endPos);
			startPos.set(camPosition);
			fromPos.set(focusPos);
			if (startPos.equals(targetPos)) moving = false;
			else moving = true;
			stage.lockInput();
		} else {
			// With the queue empty, input is unlocked only once the player is in view; otherwise
			// the player is queued with no delay, so the next act step moves back to them before
			// input returns.
			if (lastTarget != stage.player) {
				if (isInside(stage.player)) stage.unlockInput();
				else queueTarget(stage.player, 0f, null);
			} else stage.unlockInput();
		}
	}

	private void resetDustTimer() {
		dustInterval = MathUtils.random(0.1f, 0.4f);
		dustTimer = 0f;
	}
	
	/**
	 * The target, its hold time after arrival and the callback that runs on arrival are stored at
	 * the same index; a null callback is allowed.
	 */
	public void queueTarget(BattleActor target, float delay, Runnable callback) {
		targetQueue.add(target);
		delayQueue.add(delay);
		callbackQueue.add(callback);
	}
	
	public void panTo(float x, float y, float duration, Runnable callback) {
		if (panAction == null) panAction = new PanAction();
		panAction.setTarget(x, y, duration);
		// The callback runs through the action sequence only after the pan ends.
		addAction(Actions.sequence(panAction, Actions.run(callback)));
	}
	
	/**
	 * Jumps immediately with no movement: the focus goes to the entity's centre and the origin is
	 * derived from it and clamped to the map, while the focus itself stays unclamped.
	 */
	public void focusOn(BattleActor entity) {
		target = entity;
		float targetX = entity.getPosX() + entity.getWidth() / 2f;
		float targetY = entity.getPosY() + entity.getHeight() / 2f;
		focusPos.set(targetX, targetY);
		camPosition.set(
			MathUtils.clamp(focusPos.x - stage.tileWidth * 5f, 0, stage.getMapWidth() - stage.getWidth()),
			MathUtils.clamp(focusPos.y - stage.tileHeight * 5.75f, 0, stage.getMapHeight() - stage.getHeight()));
	}
	
	public void panThen(float duration, Runnable callback) {
		// When there is no offset the callback runs synchronously inside this call rather than on
		// a later frame.
		if (offsetX == 0 && offsetY == 0) callback.run();
		else panTo(0, 0, duration, callback);
	}
	
	public void resetState(boolean clearActions) {
		targetQueue.clear();
		delayQueue.clear();
		callbackQueue.clear();
		if (clearActions) actionPool.clear();
		shakeX = shakeY = holdTime = hintTimer = 0f;
		moving = false;
		offsetX = offsetY = 0f;
		locked = false;
		current = lastTarget = null;
	}

	/**
	 * A duration of -1 keeps the dust running until stopDust. Frame lists repeat their first
	 * region, so that region is picked twice as often; any type other than 0 or 1 leaves the list
	 * empty and no dust spawns.
	 */
	public void setDustType(float duration, int type) {
		hintTimer = duration;
		dustType = type;
		activeFrames.clear();
		if (type == 0) {
			activeFrames.add(dustFrames.get(0));
			activeFrames.add(dustFrames.get(1));
			activeFrames.add(dustFrames.get(2));
			activeFrames.add(dustFrames.get(0));
		} else if (type == 1) {
			activeFrames.add(dustFrames.get(3));
			activeFrames.add(dustFrames.get(4));
			activeFrames.add(dustFrames.get(5));
			activeFrames.add(dustFrames.get(3));
		}
	}
	
	public void setCameraPosition(float x, float y) {
		// Keeps the focus at the same offset from the origin, and pushes the position to the stage
		// at once instead of waiting for act.
		float ox = focusPos.x - camPosition.x;
		float oy = focusPos.y - camPosition.y;
		camPosition.set(x, y);
		focusPos.set(x + ox, y + oy);
		stage.moveCamera(camPosition.x + shakeX + offsetX, camPosition.y + shakeY + offsetY);
	}
	
	public void follow(BattleActor target) {
		lockOn(target, 2f);
	}
	
	public void followWithDelay(BattleActor target, float delay) {
		followWithHold(target, 2f, delay);
	}
	
	/**
	 * A positive duration extends holdTime to the longer of the remaining and new times; a
	 * non-positive one turns the jitter on until unlock. Once locked, further calls are ignored.
	 */
	public void followWithHold(BattleActor target, float followSpeed, float duration) {
		if (locked) return;
		this.followSpeed = followSpeed;
		if (duration > 0) {
			holdTime = Math.max(holdTime, duration);
			locked = false;
		} else locked = true;
	}
	
	public void lockOn(BattleActor target, float followSpeed) {
		locked = true;
		this.followSpeed = followSpeed;
	}
	
	public void unlock() {
		locked = false;
		holdTime = 0f;
	}
	
	public void stopDust() {
		hintTimer = 0f;
	}
	
	@Override
	public void act(float elapsed) {
		super.act(elapsed);
		if (targetQueue.size > 0 && current == null) {
			// Before the first queued move starts, the followed target is given one last dead-zone
			// update so the move begins from where following would have left the camera.
			if (target != null && target != targetQueue.get(0)) clampToBounds(target, camPosition, focusPos);
			advanceQueue();
		}
		if (holdTime > 0f || locked) {
			shakeX = MathUtils.random(-followSpeed, followSpeed);
			shakeY = MathUtils.random(-followSpeed, followSpeed);
			// holdTime may go below zero here; the next step's else branch sets it back to 0.
			holdTime -= timeScale * elapsed;
		} else {
			holdTime = 0f;
			shakeX = shakeY = 0f;
		}
		// a timer of -1 keeps the dust running until stopped
		if (hintTimer > 0f || hintTimer == -1f) {
			dustTimer += elapsed;
			// dustInterval starts at 0, so the first sprite spawns on the first eligible frame;
			// after that a new random interval of 0.1 to 0.4 seconds is chosen.
			if (dustTimer >= dustInterval && (dustType == 0 || dustType == 1) && activeFrames.size > 0) {
				FallingSprite p = stage.game.pools.obtain(FallingSprite.class);
				p.launch(stage, activeFrames.get(MathUtils.random(0, activeFrames.size - 1)));
				resetDustTimer();
			}
			if (hintTimer > 0f) {
				hintTimer -= elapsed;
				// Clamping at 0 ends the countdown cleanly, so it cannot drift negative.
				if (hintTimer < 0f) hintTimer = 0f;
			}
		}
		if (current != null) {
			if (moving) {
				moveTime += elapsed;
				moveTowards(startPos, targetPos, moveTime, camPosition);
				// An axis with no travel gets ratio 1, so the focus goes straight to its end value
				// on that axis; for example, with a start x of 0, a target x of 900 and a current
				// x of 225, the focus has covered a quarter of its x range.
				float ratioX = targetPos.x == startPos.x ? 1f : (camPosition.x - startPos.x) / (targetPos.x - startPos.x);
				float ratioY = targetPos.y == startPos.y ? 1f : (camPosition.y - startPos.y) / (targetPos.y - startPos.y);
				float focusX = fromPos.x + (endPos.x - fromPos.x) * ratioX;
				float focusY = fromPos.y + (endPos.y - fromPos.y) * ratioY;
				focusPos.set(focusX, focusY);
				// Arrival is tested by exact equality, which moveTowards reaches by capping each
				// step at the remaining distance.
				if (targetPos.equals(camPosition)) {
					moving = false;
					moveTime = 0f;
				}
			} else {
				// The callback runs once on the first hold frame after arrival, before any delay
				// passes.
				if (callback != null) {
					callback.run();
					callback = null;
				}
				moveTime += elapsed;
				if (moveTime >= waitTime) {
					lastTarget = current;
					current = null;
					advanceQueue();
				}
			}
		} else if (target != null) clampToBounds(target, camPosition, focusPos);
		stage.moveCamera(camPosition.x + shakeX + offsetX, camPosition.y + shakeY + offsetY);
	}
	
	@Override
	protected void drawDebugBounds(ShapeRenderer shapes) {
		super.drawDebugBounds(shapes);
		if (getDebug()) {
			shapes.setColor(Color.RED);
			float x = getX() + focusPos.x - camPosition.x - stage.tileWidth;
			float y = getY() + focusPos.y - camPosition.y;
			shapes.rect(x, y - stage.tileHeight * 1.75f, stage.tileWidth * 2f, stage.tileHeight * 3.5f);
		}
	}
}
