/*
 * Sand that is triggered by a weapon, a link, an explosion or a breaking neighbour, and then
 * spreads the break to each of its four side neighbours that is Sand. updateAnimation drives the
 * states: a triggered sand waits delay calls, then starts breaking with pendingBreak set, and
 * after spreadTime it spreads exactly once. A breaking sand stays breaking, refuses weapons and
 * ignores further triggers.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class Sand extends StateActor {
	private boolean breaking;
	private boolean triggered;
	private float timer;
	private boolean pendingBreak;
	private float spreadTime;
	private int delay;
	private String idleAnim;
	private String breakAnim;

	private void breakNeighbors() {
		this.spawn(this.breakAnim);
		// Neighbours at cellY - 1 and cellX - 1 start with delay 0, and those at cellY + 1 and
		// cellX + 1 with delay 1, so the spread is staggered by one update.
		BattleActor neighbor = this.stage.getEntityAt(this.cellX, this.cellY - 1);
		if (neighbor != null && neighbor instanceof Sand) {
			((Sand) neighbor).triggerFrom(0);
		}

		neighbor = this.stage.getEntityAt(this.cellX, this.cellY + 1);
		if (neighbor != null && neighbor instanceof Sand) {
			((Sand) neighbor).triggerFrom(1);
		}

		neighbor = this.stage.getEntityAt(this.cellX - 1, this.cellY);
		if (neighbor != null && neighbor instanceof Sand) {
			((Sand) neighbor).triggerFrom(0);
		}

		neighbor = this.stage.getEntityAt(this.cellX + 1, this.cellY);
		if (neighbor != null && neighbor instanceof Sand) {
			((Sand) neighbor).triggerFrom(1);
		}

	}

	@Override
	protected boolean onWeapon(int weapon) {
		if (this.breaking) {
			return false;
		} else {
			// Direct triggers leave delay at its current value, which reset sets to 0.
			this.triggered = true;
			return true;
		}
	}

	@Override
	public void onLinked(BattleActor other) {
		if (!this.breaking) {
			this.triggered = true;
		}

	}

	public void triggerFrom(int delay) {
		// A sand that is already triggered or breaking keeps its state and delay, so a chain never
		// re-arms a cell or restarts its wait.
		if (!this.breaking && !this.triggered) {
			this.triggered = true;
			this.delay = delay;
		}

	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		this.spreadTime = properties.get("spreadTime", Float.valueOf(0.17F),
				float.class);
		this.idleAnim = properties.get("animIdle", "sand/idle1",
				String.class);
		this.breakAnim = properties.get("animBreak", "sand/break",
				String.class);
	}

	@Override
	public void syncView() {
		super.syncView();
		this.setAnimation(this.idleAnim);
	}

	@Override
	public void copyFrom(BattleActor other) {
		super.copyFrom(other);
		Sand source = (Sand) other;
		this.timer = source.timer;
		this.pendingBreak = source.pendingBreak;
		this.triggered = source.triggered;
		this.breaking = source.breaking;
		this.spreadTime = source.spreadTime;
		this.delay = source.delay;
		this.breakAnim = source.breakAnim;
		this.idleAnim = source.idleAnim;
	}

	@Override
	public void onExplode() {
		if (!this.breaking) {
			this.triggered = true;
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.timer = 0.0F;
		this.pendingBreak = false;
		this.triggered = false;
		this.breaking = false;
		this.spreadTime = 0.0F;
		this.delay = 0;
		this.breakAnim = null;
		this.idleAnim = null;
		this.setCategoryBits(3526721);
	}

	@Override
	public void updateAnimation(float delta) {
		super.updateAnimation(delta);
		if (this.breaking) {
			if (this.pendingBreak) {
				this.timer += delta;
				if (this.timer >= this.spreadTime) {
					this.breakNeighbors();
					this.pendingBreak = false;
					this.timer = 0.0F;
				}
			}

		} else if (this.triggered) {
			// delay counts updateAnimation calls, not time. With delay 1, one call is skipped and
			// the break starts on the next; the breaking sand then moves to the player's layer.
			if (this.delay > 0) {
				--this.delay;
			} else {
				this.triggered = false;
				this.breaking = true;
				this.pendingBreak = true;
				this.timer = 0.0F;
				this.setAnimationClearing(this.breakAnim, false, false);
				this.setLayer(this.stage.player.getLayer());
			}
		}
	}

	@Override
	public boolean canUseWeapon(int weapon) {
		return !this.breaking;
	}

	@Override
	public StateActor createCopy() {
		return new Sand();
	}
}
