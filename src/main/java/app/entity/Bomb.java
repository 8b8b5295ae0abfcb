/*
 * A bomb that is set off by an explosion or by a type-2 laser hit. Once set off it waits
 * triggerTime, blasts the 3x3 area around its cell, then waits explodeTime before spawning its
 * explosion. primed and exploding hold the state, and a single timer is advanced in
 * updateAnimation and cleared at each state change; explode skips both waits.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class Bomb extends FallingObject {
	private float triggerTime;
	private float explodeTime;
	private boolean primed;
	private float timer;
	private boolean exploding;

	public Bomb() {
		this.primed = false;
		this.timer = 0.0F;
		this.exploding = false;
	}

	/**
	 * exploding is set before the loop, so a chain reaction that reaches this bomb again is
	 * ignored by onExplode. The player is hit if it stands in any of the nine cells. Each of the
	 * eight neighbours is asked to explode, with delay 1 when dx or dy is +1 and 0 otherwise; for
	 * example, (-1,-1) gets 0 and (-1,+1) gets 1.
	 */
	private void blastNeighbors() {
		this.exploding = true;

		for (int dx = -1; dx <= 1; ++dx) {
			for (int dy = -1; dy <= 1; ++dy) {
				if (this.stage.isPlayerCell(this.cellX + dx, this.cellY + dy)) {
					this.stage.player.playHitEffect("energyBombExplode", true, false, this);
				}

				if (dx != 0 || dy != 0) {
					BattleActor neighbor = this.stage.getEntityAt(this.cellX + dx, this.cellY + dy);
					if (neighbor != null) {
						int delay = 0;
						if (dx == 1 || dy == 1) {
							delay = 1;
						}
						neighbor.requestExplode(delay);
					}
				}
			}
		}

	}

	@Override
	protected void addLaserType(BattleActor source, int type) {
		super.addLaserType(source, type);
		// Type 2 is what RotatingLaser.updateBeam passes to the actor its beam stops at, so a beam
		// sets the bomb off.
		if (type == 2) {
			this.onExplode();
		}

	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		this.triggerTime = properties.get("triggerTime", Float.valueOf(0.16F), float.class);
		this.explodeTime = properties.get("explodeTime", Float.valueOf(0.16F), float.class);
	}

	@Override
	public void syncView() {
		super.syncView();
		this.setAnimation("bomb/idle");
	}

	@Override
	public void copyFrom(BattleActor other) {
		super.copyFrom(other);
		Bomb source = (Bomb) other;
		this.timer = source.timer;
		this.primed = source.primed;
		this.exploding = source.exploding;
		this.triggerTime = source.triggerTime;
		this.explodeTime = source.explodeTime;
	}

	@Override
	public void explode(BattleActor other) {
		this.blastNeighbors();
		this.spawn("bomb/explode");
	}

	@Override
	public void onExplode() {
		// Only an idle bomb arms; an armed or blasting one keeps its timer. It is lifted just
		// above the player and loses the cleared category bits while it counts down.
		if (!this.primed && !this.exploding) {
			BattleActor player = this.stage.player;
			this.zIndex = player.zIndex + 1;
			this.setLayer(player.layer);
			this.setRotationValue(0.0F);
			this.setAnimationClearing("bomb/explode", false, false);
			this.clearCategoryBits(8390912);
			this.primed = true;
			this.timer = 0.0F;
		}

	}

	@Override
	public void reset() {
		super.reset();
		this.primed = false;
		this.timer = 0.0F;
		this.exploding = false;
		this.triggerTime = 0.0F;
		this.explodeTime = 0.0F;
		this.setCategoryBits(16047893);
	}

	@Override
	public void updateAnimation(float delta) {
		super.updateAnimation(delta);
		if (this.primed) {
			this.timer += delta;
			if (this.timer >= this.triggerTime) {
				this.primed = false;
				this.timer = 0.0F;
				this.blastNeighbors();
			}
		} else if (this.exploding) {
			this.timer += delta;
			if (this.timer >= this.explodeTime) {
				this.exploding = false;
				this.timer = 0.0F;
				this.spawn("bomb/explode");
			}
		} else {
			// Reached only while idle, so the sound is queued on every call until the bomb is set
			// off.
			this.stage.putSound(this, "sfx_bomb", 1.0F);
		}

	}

	@Override
	public StateActor createCopy() {
		return new Bomb();
	}
}
