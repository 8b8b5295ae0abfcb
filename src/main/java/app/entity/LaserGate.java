/*
 * A laser receiver that drives a linked locked gate. A type 1 laser reaching it sets open for the
 * current frame, and updateView compares that with the previous frame. When it turns on, it lights
 * the circle, spawns the beam effect and plays the open animation, and the end of that animation
 * queues the gate unlock. When it turns off, it reverses the effects, plays the close animation
 * and queues the gate lock at once. open is cleared after every update, so the laser has to keep
 * arriving each frame.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class LaserGate extends StateActor {
	private boolean open, wasOpen;
	private AttachedObject circleOff, fxEffect;
	private int gateId;
	private LockedGate gate;

	@Override
	protected void addLaserType(BattleActor actor, int laserType) {
		super.addLaserType(actor, laserType);
		// Only laser type 1 opens the gate; other types just go to the superclass.
		if (laserType == 1)
			open = true;
	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		this.gateId = properties.get("gateId", Integer.valueOf(0), int.class);
	}

	@Override
	public void finishAnimation(String name) {
		super.finishAnimation(name);
		// The unlock waits for the open animation to finish; a gate id with no entity leaves gate
		// null and nothing happens.
		if ("laser-gate/open".equalsIgnoreCase(name)) {
			if (gate != null)
				gate.queueUnlock();
		}
	}

	@Override
	public void syncView() {
		super.syncView();
		setAnimationLooped("laser-gate/idle", false);
		// Placed 2.5 left and 0.5 below the gate and not attached, unlike the laser box's circle.
		circleOff = stage.spawnFx(this.getLayer(), zIndex + 1, "laser-box/circle-off", true, false, getPosX() - 2.5f, getPosY() - 0.5f, getWidth(), getHeight());
		gate = (LockedGate) stage.getEntityById(gateId);
	}

	@Override
	public void copyFrom(BattleActor actor) {
		super.copyFrom(actor);
		// circleOff is not copied, so the copy relies on its own syncView for it.
		LaserGate other = (LaserGate) actor;
		this.open = other.open;
		this.wasOpen = other.wasOpen;
		this.fxEffect = other.fxEffect;
		this.gateId = other.gateId;
		this.gate = other.gate;
	}

	@Override
	public void reset() {
		super.reset();
		this.setCategoryBits(3461185);
		this.wasOpen = this.open = false;
		this.fxEffect = null;
	}

	@Override
	public void updateView(float delta) {
		super.updateView(delta);
		if (open) {
			if (!wasOpen) {
				circleOff.setAnimationClearing("laser-box/circle-off2on", false, false);
				circleOff.queueAnimation("laser-box/circle-on", false, true);
				fxEffect = stage.spawnFx(this.getLayer(), zIndex + 2, "laser-box/fx", true, false, getPosX() - 2.5f, getPosY() - 0.5f, getWidth(), getHeight());
				setAnimationClearing("laser-gate/open", false, false);
				queueAnimation("laser-gate/idle", false, true);
			}
		} else {
			// Locking is queued as soon as the laser is lost, without waiting for the close
			// animation.
			if (wasOpen) {
				circleOff.setAnimationClearing("laser-box/circle-on2off", false, false);
				circleOff.queueAnimation("laser-box/circle-off", false, true);
				if (fxEffect != null) {
					fxEffect.finish();
					fxEffect = null;
				}
				setAnimationClearing("laser-gate/close", false, false);
				queueAnimation("laser-gate/idle", false, true);
				if (gate != null)
					gate.queueLock();
			}
		}
		wasOpen = open;
		// Needs a fresh addLaserType call before the next update to stay open.
		open = false;
	}

	@Override
	public StateActor createCopy() {
		return new LaserGate();
	}
}
