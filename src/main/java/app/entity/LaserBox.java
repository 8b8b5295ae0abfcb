/*
 * A turnable laser emitter on the tile grid: weapon group 4 steps its facing through top, right,
 * down and left, playing a turn animation and then looping the new facing's animation. phaseTimer
 * holds the ROTATIONS entry for the facing and size() returns it, or 0 mid-turn. Two direction
 * bitmasks record blocking, one for group 2 and one for every other group. clear() marks the box
 * lit for one frame. updateView compares that mark with the previous frame to switch the circle
 * and beam effects, then drops the mark, so the box stays lit only while clear is called every
 * frame.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class LaserBox extends FallingObject implements TileGrid {
	/**
	 * Indexed by rotationIndex; loadFromMapProperties uses the same values for 0, 90, 180 and 270
	 * degrees.
	 */
	public static final int[] ROTATIONS = { 6, 12, 9, 3 };
	public static final String[] TOP_ANIMS = { "laser-box/top", "laser-box/right", "laser-box/down", "laser-box/left" };
	public static final String[] TURN_ANIMS = { "laser-box/top2right", "laser-box/right2down", "laser-box/down2left", "laser-box/left2top" };
	private int phaseTimer;
	private boolean turning;
	private int rotationIndex;
	private boolean wasActive, active;
	private AttachedObject circleOff, fxEffect;
	private int blockedMaskA, blockedMaskB;

	@Override
	protected boolean onWeapon(int weaponGroup) {
		// Ignored while a turn is playing. From index 3 it plays left2top, wraps to 0 and queues
		// the top loop; size() reads 0 until the turn ends.
		if (weaponGroup == 4 && !turning) {
			turning = true;
			setAnimationClearing(TURN_ANIMS[rotationIndex], false, false);
			rotationIndex = ((rotationIndex + 1) % 4);
			queueAnimation(TOP_ANIMS[rotationIndex], false, true);
			phaseTimer = 0;
			return true;
		} else
			return false;
	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		blockedMaskB = blockedMaskA = 0;
		// Any value other than 90, 180 or 270 is treated as 0.
		int rotation = properties.get("rotation", Integer.valueOf(0), int.class);
		if (rotation == 90) {
			rotationIndex = 1;
			phaseTimer = 12;
		} else if (rotation == 180) {
			rotationIndex = 2;
			phaseTimer = 9;
		} else if (rotation == 270) {
			rotationIndex = 3;
			phaseTimer = 3;
		} else {
			phaseTimer = 6;
			rotationIndex = 0;
		}
	}

	@Override
	public void finishAnimation(String name) {
		super.finishAnimation(name);
		for (String anim : TURN_ANIMS) {
			// The end of any turn animation re-enables turning and restores the facing's value.
			if (anim.equalsIgnoreCase(name)) {
				turning = false;
				phaseTimer = ROTATIONS[rotationIndex];
				break;
			}
		}
	}

	@Override
	public void syncView() {
		super.syncView();
		setAnimationLooped(TOP_ANIMS[rotationIndex], false);
		// Spawned on each sync and attached, so it follows the box.
		circleOff = stage.spawnFx(this.getLayer(), zIndex + 1, "laser-box/circle-off", true, false, getPosX(), getPosY(), getWidth(), getHeight());
		circleOff.attachTo(this);
	}

	@Override
	public void copyFrom(BattleActor actor) {
		super.copyFrom(actor);
		LaserBox other = (LaserBox) actor;
		this.phaseTimer = other.phaseTimer;
		this.turning = other.turning;
		this.rotationIndex = other.rotationIndex;
		this.active = other.active;
		this.wasActive = other.wasActive;
		this.fxEffect = other.fxEffect;
		this.blockedMaskB = other.blockedMaskB;
		this.blockedMaskA = other.blockedMaskA;
	}

	@Override
	public boolean isBlocked(int group, int dir) {
		// dir may hold several bits; the result is true only if all of them are set.
		return group == 2 ? (blockedMaskA & dir) == dir : (blockedMaskB & dir) == dir;
	}

	@Override
	public void setBlocked(int group, int dir) {
		if (group == 2)
			blockedMaskA = dir == 0 ? 0 : (blockedMaskA | dir);
		else
			blockedMaskB = dir == 0 ? 0 : (blockedMaskB | dir);
	}

	@Override
	public int size() {
		return phaseTimer;
	}

	@Override
	public void clear() {
		// Sets only this frame's lit mark; updateView consumes it.
		this.active = true;
	}

	@Override
	public void spawnAt(String name, float x, float y) {
		// Ends the attached effects before the base respawn.
		if (circleOff != null)
			circleOff.finish();
		if (fxEffect != null)
			fxEffect.finish();
		super.spawnAt(name, x, y);
	}

	@Override
	public void reset() {
		super.reset();
		this.setCategoryBits(16113461);
		this.phaseTimer = 0;
		this.turning = false;
		this.rotationIndex = 0;
		this.active = this.wasActive = false;
		this.fxEffect = null;
		this.blockedMaskA = this.blockedMaskB = 0;
	}

	@Override
	public void updateView(float delta) {
		super.updateView(delta);
		if (active) {
			// Effects change only on a change from the previous frame: turning on plays off-to-on,
			// then the on loop, and spawns the attached beam.
			if (!wasActive) {
				circleOff.setAnimationClearing("laser-box/circle-off2on", false, false);
				circleOff.queueAnimation("laser-box/circle-on", false, true);
				fxEffect = stage.spawnFx(this.getLayer(), zIndex + 2, "laser-box/fx", true, false, getPosX(), getPosY(), getWidth(), getHeight());
				fxEffect.attachTo(this);
			}
		} else {
			if (wasActive) {
				circleOff.setAnimationClearing("laser-box/circle-on2off", false, false);
				circleOff.queueAnimation("laser-box/circle-off", false, true);
				if (fxEffect != null) {
					fxEffect.finish();
					fxEffect = null;
				}
			}
		}
		// Consumes the mark, so an unlit frame turns the box off on the next update.
		wasActive = active;
		active = false;
	}

	@Override
	public boolean canUseWeapon(int weaponGroup) {
		// Agrees with onWeapon: only group 4, and never mid-turn.
		if (turning)
			return false;
		else
			return weaponGroup == 4;
	}

	@Override
	public StateActor createCopy() {
		return new LaserBox();
	}
}
