/*
 * Drives a grid-walking enemy that steps one cell at a time in one of four directions, turns
 * around and pauses when blocked, and, while chasing, asks a 20x20 path search which neighbouring
 * cell leads toward the player. The per-tick hook onStunTick first calls updateMovement to choose
 * and claim the next cell, then either advances the idle timer or slides the sprite toward that
 * cell's pixel target. The path search calls back into canEnterTile using the window offsets that
 * updateMovement stores just before searching, so those offsets must be set first. Near the player
 * it also spawns up to three darts, a count only reset clears.
 */
package app.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;
import app.path.PathFinder;

public class PoisonScorpion extends StunnableEnemy implements PathFinder.Listener {
	/**
	 * Direction code: 1 steps to cellX-1, 2 to cellX+1, 3 to cellY+1 and 4 to cellY-1; the 0 left
	 * by reset produces no step.
	 */
	private int direction;
	private float velocityX, velocityY;
	private float targetX, targetY;
	/**
	 * True while sliding toward targetX/targetY; it blocks choosing a new step and is what
	 * isMoveLocked reports.
	 */
	private boolean moving4;
	private boolean idling;
	private float idleTime;
	private float idleTimer = 0;
	private String animDown;
	private String animUp;
	private String animRight;
	private String animStun;
	private String animFreeze;
	private boolean chaseCharacter;
	private float velocity;
	private float chaseVelocity;
	private PathFinder pathFinder;
	private boolean chaseNow;
	/**
	 * Top-left cell of the current path-search window; canEnterTile adds these to window-relative
	 * cells. Reset sets them to -1 until the next chase.
	 */
	private int offsetX4;
	private int offsetY4;
	private String expType;
	private String sfx;
	private float sfxDif;
	private float sfxMultiplier;
	private ObjectGroup effects;
	private MapProperties dartProperties;
	/**
	 * Darts spawned so far; onStunTick stops at three and only reset clears it.
	 */
	private int dartCount = 0;

	/**
	 * Chooses and claims the next cell. It returns early while sliding, idling or standing on a
	 * highlighted cell; otherwise it may steer toward the player, then tries one step in the
	 * current direction.
	 */
	private void updateMovement () {
		if (moving4 || idling) return;
		if (stage.isHighlighted(cellX,cellY)) return;

		if (chaseNow) {
			// The path search covers a 20x20 cell window starting two cells before the view origin.
			offsetX4 = MathUtils.floor(stage.getScrollX() / stage.tileWidth) - 2;
			// Clamped so the window never starts at a negative cell, e.g. scrollX 32 with
			// tileWidth 32 gives 1-2=-1, stored as 0.
			if (offsetX4 < 0) offsetX4 = 0;
			offsetY4 = MathUtils.floor(stage.getScrollY() / stage.tileHeight) - 2;
			if (offsetY4 < 0) offsetY4 = 0;
			int chasedLeft = offsetX4;
			int chasedRight = offsetX4 + 20;
			int chasedTop = offsetY4;
			int chasedBottom = offsetY4 + 20;
			BattleActor chase = stage.player;
			int chasedX = chase.cellX;
			int chasedY = chase.cellY;
			// Both the scorpion and the player must lie inside the window because the search works
			// in window-relative cells; otherwise chasing stops.
			if (cellX >= chasedLeft && cellX < chasedRight && cellY >= chasedTop && cellY < chasedBottom
				&& chasedX >= chasedLeft && chasedX < chasedRight && chasedY >= chasedTop && chasedY < chasedBottom)
			{
				int tx = cellX - chasedLeft;
				int ty = cellY - chasedTop;
				int tgx = chasedX - chasedLeft;
				int tgy = chasedY - chasedTop;
				IntArray solution = null;
				try {
					solution = pathFinder.findPath(tx,ty,tgx,tgy);
				} catch (Exception e) { }
				if (solution != null && solution.size >= 2) {
					int solN = solution.size;
					// The last coordinate pair of the solution is taken as the next cell. Only a
					// neighbour in the same row or column changes direction, e.g. scorpion at
					// (5,5) and (hx,hy) = (6,5) gives direction 2; any other pair keeps the
					// current direction.
					int hx = solution.get(solN-2) + offsetX4;
					int hy = solution.get(solN-1) + offsetY4;
					if (hx == cellX) {
						if (hy == cellY + 1) setDirection(3, false);
						else if (hy == cellY - 1) setDirection(4, false);
					} else if (hy == cellY) {
						if (hx == cellX + 1) setDirection(2, false);
						else if (hx == cellX - 1) setDirection(1, false);
					}
				} else chaseNow = false;
			} else {
				chaseNow = false;
			}
		}

		int dx = cellX;
		int dy = cellY;
		switch (direction) {
			case 1: dx--; break;
			case 2: dx++; break;
			case 3: dy++; break;
			case 4: dy--; break;
		}

		// Reached only with direction 0.
		if (dx == cellX && dy == cellY) return;

		if (canMoveTo(dx, dy)) {
			moving4 = true;
			if (sfx!=null && sfxDif != 0) playSoundWithPitch(sfx, sfxDif);
			// The target is the new cell's pixel origin and the velocity sign follows the step,
			// e.g. stepping left at chaseVelocity 360 gives velocityX -360.
			targetX = dx * stage.tileWidth;
			targetY = dy * stage.tileHeight;
			if (chaseNow) {
				velocityX = chaseVelocity * (dx - cellX);
				velocityY = chaseVelocity * (dy - cellY);
			} else {
				velocityX = velocity * (dx - cellX);
				velocityY = velocity * (dy - cellY);
			}

			// Cell occupancy moves at once, before the sprite arrives, so other entities see the
			// new cell as taken during the slide.
			stage.removeEntity(this);
			setCell(dx, dy);
			stage.placeEntity(this);
		} else {
			// Blocked: reverse and idle for idleTime before the next step.
			switch (direction) {
				case 1: setDirection(2, true); break;
				case 2: setDirection(1, true); break;
				case 3: setDirection(4, true); break;
				case 4: setDirection(3, true); break;
			}
		}
	}

	private void playDirectionAnimation () {
		switch (direction) {
			// Left and right share animRight; left uses the looped call with true as its second
			// argument.
			case 1: setAnimationLooped(animRight, true); break;
			case 2: setAnimation(animRight); break;
			case 3: setAnimation(animUp); break;
			case 4: setAnimation(animDown); break;
		}
	}

	private boolean canMoveTo (int cx, int cy) {
		boolean valid = true;
		// A cell is refused outside the stage, under a hint checkpoint, exit or teleporter
		// overlay, or when any entity occupies it.
		if (!stage.isInBounds(cx,cy)) return false;
		BattleActor overlay = stage.getOverlayEntity(cx,cy);
		if (overlay != null && (overlay instanceof HintCheckpoint || overlay instanceof Exit || overlay instanceof Teleporter)) return false;
		BattleActor entity = stage.getEntityAt(cx, cy);
		if (entity != null) valid = false;
		return valid;
	}

	/**
	 * Only a real change of direction with pause set cancels movement and starts the idle period;
	 * turning to the same direction never pauses.
	 */
	private void setDirection (int newDirection, boolean pause) {
		if (direction != newDirection && pause) {
			moving4 = false;
			idling = true;
			idleTimer = 0;
		}
		direction = newDirection;
		playDirectionAnimation();
	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		String directionText = properties.get("direction", "left", String.class);
		if ("left".equals(directionText)) direction = 1;
		else if ("right".equals(directionText)) direction = 2;
		else if ("up".equals(directionText)) direction = 3;
		else if ("down".equals(directionText)) direction = 4;
		// Each flip mirrors the direction on its own axis, e.g. "left" with flipX becomes 2.
		boolean flipX = properties.get("flipX", false, boolean.class);
		boolean flipY = properties.get("flipY", false, boolean.class);
		if (flipX) {
			if (direction == 1) direction = 2;
			else if (direction == 2) direction = 1;
		}
		if (flipY) {
			if (direction == 3) direction = 4;
			else if (direction == 4) direction = 3;
		}
		animDown = properties.get("animDown", null, String.class);
		animRight = properties.get("animRight", null, String.class);
		animUp = properties.get("animUp", null, String.class);
		animStun = properties.get("animStun", null, String.class);
		animFreeze = properties.get("animFreeze", null, String.class);
		idleTime = properties.get("idleTime", 0.5f, float.class);
		chaseCharacter = properties.get("chaseCharacter", false, boolean.class);
		chaseNow = properties.get("chaseNow", false, boolean.class);
		// Map speeds are scaled by 72, so the defaults 3 and 5 give 216 and 360 per unit of delta.
		velocity = 72 * properties.get("velocity", 3f, float.class);
		chaseVelocity = 72 * properties.get("chaseVelocity", 5f, float.class);
		expType = properties.get("expType", "expBlueSnake", String.class);
		sfx = properties.get("sfx", null);
		sfxDif = properties.get("sfxDif", 3.0f, float.class);
		sfxMultiplier = properties.get("sfxMultiplier", 1.0f, float.class);
	}

	@Override
	public void syncView() {
		super.syncView();
		playDirectionAnimation();
		if (chaseCharacter || chaseNow) {
			// Sized to match the 20x20 window in updateMovement, created only for chasing
			// scorpions, and registered so the search calls canEnterTile.
			if (pathFinder == null) {
				pathFinder = new PathFinder(20, 20);
				pathFinder.setListener(this);
			}
		}
		if (effects == null) effects = new ObjectGroup();
		effects.setLevel(stage);
		// Built once and passed to every dart spawn.
		if (dartProperties == null) {
			dartProperties = new MapProperties();
			dartProperties.put("name", "scorpion-poison");
		}
	}

	@Override protected void onUnfreeze() {
		super.onUnfreeze();
		if (isDestroyed()) return;
		moving4 = false;
		int chasedX = stage.player.cellX;
		int chasedY = stage.player.cellY;
		// After thawing, a scorpion facing left or right with the player one column away turns to
		// direction 3; one facing 3 or 4 with the player one row away turns to direction 2.
		if (Math.abs(chasedX - cellX) == 1 && (direction == 1 || direction == 2)) direction = 3;
		else if (Math.abs(chasedY - cellY) == 1 && (direction == 3 || direction == 4)) direction = 2;
		// While still stunned, the stun animation is kept.
		if (!isStunned()) setDirection(direction, false);
	}

	@Override protected void onFreeze() {
		super.onFreeze();
		setAnimationLooped(animFreeze, flipX);
	}

	@Override protected void onDestroyed() {
		super.onDestroyed();
		stage.addExp(expType);
	}

	@Override protected boolean tryHookAttack() {
		boolean attacked = super.tryHookAttack();
		// A successful hook attack ends the chase; clearStunEffect restarts it when chaseCharacter
		// is set.
		if (attacked) this.chaseNow = false;
		return attacked;
	}

	@Override protected boolean isMoveLocked() { return moving4; }

	@Override
	protected void clearStunEffect () {
		super.clearStunEffect();
		setDirection(direction, false);
		if (chaseCharacter) this.chaseNow = true;
	}

	@Override
	public boolean canEnterTile (int dxCell, int dyCell) {
		// Receives window-relative cells from the path finder. The scorpion's own cell is always
		// enterable and the player's cell unless it has flag 8; other cells must be empty, with no
		// overlay or one having any of the given category bits.
		if (dxCell + offsetX4 == cellX && dyCell + offsetY4 == cellY) return true;
		if (dxCell + offsetX4 == stage.player.cellX && dyCell + offsetY4 == stage.player.cellY)
			return !stage.hasFlagAt(dxCell + offsetX4, dyCell + offsetY4, 8);
		if (!stage.isEmptyCell(dxCell + offsetX4, dyCell + offsetY4)) return false;
		BattleActor entity = stage.getOverlayEntity(dxCell + offsetX4, dyCell + offsetY4);
		if (entity == null) return true;
		if (entity.hasAnyCategoryBit(33558528)) return true;
		return false;
	}

	@Override
	protected void onStunTick (float delta, boolean pause) {
		super.onStunTick(delta, pause);
		updateMovement();
		// With sfxDif 0 the sound is queued every tick instead of once per step.
		if (sfxDif==0) stage.putSound(this, sfx, sfxMultiplier);
		if (idling) {
			idleTimer += delta;
			// Idle ends after idleTime seconds (0.5 by default); the next updateMovement call then
			// picks a step.
			if (idleTimer >= idleTime) {
				idleTimer = 0;
				idling = false;
				moving4 = false;
			}
		} else if (moving4) {
			setPosition(getPosX() + velocityX * delta, getPosY() + velocityY * delta);
			// Each axis snaps to its target once passed, so a large delta cannot leave the sprite
			// off-grid; the slide ends when both velocities are zero.
			if (velocityX > 0 && getPosX() >= targetX) { setPosX(targetX); velocityX = 0;
			} else if (velocityX < 0 && getPosX() <= targetX) { setPosX(targetX); velocityX = 0; }
			if (velocityY > 0 && getPosY() >= targetY) { setPosY(targetY); velocityY = 0;
			} else if (velocityY < 0 && getPosY() <= targetY) { setPosY(targetY); velocityY = 0; }
			if (velocityX == 0 && velocityY == 0) {
				moving4 = false;
				applyPendingAnim();
			}
		}
		// The player counts as near within two cells on both axes, a 5x5 area around the scorpion;
		// each near tick spawns one dart at the player's cell until three have been spawned.
		if (Math.abs(stage.player.cellX - cellX) <= 2) {
			if (Math.abs(stage.player.cellY - cellY) <= 2) {
				if (dartCount < 3){
					Gdx.app.log("DEBUG", "STOP MOVING");
					moving4 = false;
					Gdx.app.log("DEBUG", "SCORPION POISON");
					StoneObject dart = (StoneObject) effects.spawn(-1, stage.player.cellX * stage.tileWidth, stage.player.cellY * stage.tileHeight,
						72, 20, getLayer(), dartProperties);
					dart.setPushEffect("energyDart");
					dartCount++;
					Gdx.app.log("DEBUG", "CONTINUE MOVING");
					moving4 = true;
				}
			}
		}
	}

	@Override
	public void copyFrom(BattleActor entity) {
		super.copyFrom(entity);
		// The source must be a PoisonScorpion or the cast throws ClassCastException; the effects
		// group reference is shared with the source.
		PoisonScorpion source = ((PoisonScorpion)entity);
		this.idleTime = source.idleTime;
		this.direction = source.direction;
		this.velocityX = source.velocityX;
		this.velocityY = source.velocityY;
		this.targetX = source.targetX;
		this.targetY = source.targetY;
		this.moving4 = source.moving4;
		this.idling = source.idling;
		this.idleTimer = source.idleTimer;
		this.animDown = source.animDown;
		this.animUp = source.animUp;
		this.animRight = source.animRight;
		this.animStun = source.animStun;
		this.animFreeze = source.animFreeze;
		this.velocity = source.velocity;
		this.chaseVelocity = source.chaseVelocity;
		this.chaseCharacter = source.chaseCharacter;
		this.chaseNow = source.chaseNow;
		this.offsetX4 = source.offsetX4;
		this.offsetY4 = source.offsetY4;
		this.expType = source.expType;
		this.sfx = source.sfx;
		this.sfxDif = source.sfxDif;
		this.effects = source.effects;
	}

	@Override
	protected void startStun() {
		super.startStun();
		setAnimationLooped(animStun,flipX);
		// Idle state is cleared only when no move completion is requested.
		if (!isCompleteMoveRequested()) {
			idling = false;
			idleTimer = 0;
		}
	}

	@Override
	public void reset() {
		super.reset();
		// Returns the fields to an unconfigured state so the instance can be reloaded from map
		// properties; the effects group is emptied but kept.
		this.idleTime = 0;
		this.direction = 0;
		this.velocityX = 0;
		this.velocityY = 0;
		this.targetX = 0;
		this.targetY = 0;
		this.moving4 = false;
		this.idling = false;
		this.idleTimer = 0;
		this.animFreeze = null;
		this.animStun = null;
		this.animRight = null;
		this.animUp = null;
		this.animDown = null;
		this.velocity = 0;
		this.chaseVelocity = 0;
		this.chaseCharacter = false;
		this.chaseNow = false;
		this.offsetY4 = -1;
		this.offsetX4 = -1;
		this.expType = null;
		this.sfx = null;
		this.sfxDif = 0;
		this.dartCount = 0;
		if (this.effects != null) this.effects.clear();
		this.tint.set(0f,0f,1f,1f);
	}

	@Override
	public StateActor createCopy() {
		// Returns a blank instance for copyFrom to fill in.
		return new PoisonScorpion();
	}
}
