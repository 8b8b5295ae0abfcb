/*
 * Falling object that raises a wind column above itself by highlighting stage cells. Once the cell
 * below has no positive tile progress, the gust waits 0.5 seconds, highlights the column, and
 * ramps its strength from 0 to 1 over the next 0.5 seconds. The column is cleared again by a move
 * that starts from an unhighlighted cell, or by a highlighted cell below gaining progress.
 * WindRenderer reads getStrength to fade the strip it draws.
 */
package app.entity;

public class WindGust extends FallingObject {
	private float strength = 0f;
	private boolean waiting;
	private boolean active;
	private float timer;

	// marks the cells above the gust until a blocking cell or, when flag is 1, a filled cell
	private void spread(int flag) {
		int y;
		for (y = cellY + 1; y < stage.rows; ++y) {
			if (!stage.hasFlagAt(cellX, y, 64)) {
				if (flag == 1 && stage.getTileProgress(cellX, y) > 0) {
					break;
				}
				stage.setHighlight(cellX, y, flag);
			} else {
				break;
			}
		}
	}

	@Override
	protected void onMoveEnded(int direction) {
		// Landing with no progress beneath the gust restarts the wait.
		if (stage.getTileProgress(cellX, cellY + 1) <= 0) {
			waiting = true;
			timer = 0;
		}
	}
	
	@Override
	protected void onMoveStarted(int startX, int startY, int endX, int endY, int step) {
		waiting = false;
		if (!stage.isHighlighted(cellX, cellY)) {
			spread(0);
		}
	}

	/**
	 * Outside the ramp, strength reads as full.
	 */
	public float getStrength() {
		if (active) {
			return strength;
		} else {
			return 1f;
		}
	}

	@Override
	public void syncView() {
		super.syncView();
		waiting = false;
		timer = 0;
		spread(1);
		setAnimation("wind/idle");
	}

	@Override
	protected void onDestroyed() {
		spread(0);
		super.onDestroyed();
	}

	@Override
	public void copyFrom(final BattleActor obj) {
		super.copyFrom(obj);
		WindGust copy = ((WindGust)obj);
		timer = copy.timer;
		waiting = copy.waiting;
		active = copy.active;
		strength = copy.strength;
	}

	@Override
	public void reset() {
		super.reset();
		timer = 0;
		waiting = false;
		active = false;
		strength = 0;
		setCategoryBits(16048053);
	}

	@Override
	public void updateAnimation(float delta) {
		super.updateAnimation(delta);
		if (stage.isHighlighted(cellX, cellY + 1) && stage.getTileProgress(cellX, cellY + 1) > 0) {
			waiting = false;
			spread(0);
		} else if (!stage.isHighlighted(cellX, cellY + 1) && stage.getTileProgress(cellX, cellY + 1) <= 0 && !waiting) {
			waiting = true;
			timer = 0;
		}
		if (waiting) {
			timer += delta;
			if (timer >= 0.5f) {
				waiting = false;
				timer = 0;
				spread(1);
				active = true;
			}
		}
		// The wait timer is reset before activation and reused for the ramp; for example, 0.25
		// seconds after activation the strength is 0.5.
		if (active) {
			timer += delta;
			strength = timer / 0.5f;
			if (strength >= 1) {
				strength = 1;
				active = false;
			}
		}
	}

	@Override
	public StateActor createCopy() {
		return new WindGust();
	}
}
