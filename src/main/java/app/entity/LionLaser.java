/*
 * A fixed laser source whose emitting sides come from the left, top, right and bottom map flags,
 * packed into the directions mask as bits 1, 2, 4 and 8. The mask builds the animation name and is
 * what size() returns. Like the laser box, it keeps separate blocked-direction masks for group 2
 * and for other groups, while clear and spawnAt do nothing.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class LionLaser extends StateActor implements TileGrid {
	private int directions;
	private int blockedMaskA, blockedMaskB;

	/**
	 * Letters are added in the fixed order l, t, r, b, so left plus right gives "lion-laser/lr"
	 * and all four give "lion-laser/ltrb".
	 */
	private void updateMainAnim() {
		String name = "lion-laser/";
		if ((directions & 1) != 0) // left
			name += "l";
		if ((directions & 2) != 0) // top
			name += "t";
		if ((directions & 4) != 0) // right
			name += "r";
		if ((directions & 8) != 0) // bottom
			name += "b";
		setAnimation(name);
	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		this.directions = 0;
		this.blockedMaskA = 0;
		this.blockedMaskB = 0;
		if (properties.get("left", Boolean.FALSE, boolean.class))
			directions |= 1;
		if (properties.get("right", Boolean.FALSE, boolean.class))
			directions |= 4;
		if (properties.get("bottom", Boolean.FALSE, boolean.class))
			directions |= 8;
		if (properties.get("top", Boolean.FALSE, boolean.class))
			directions |= 2;
	}

	@Override
	public void syncView() {
		super.syncView();
		// With no side set, no animation is chosen here.
		if (directions != 0) {
			updateMainAnim();
		}
	}

	@Override
	public void copyFrom(BattleActor actor) {
		super.copyFrom(actor);
		LionLaser other = (LionLaser) actor;
		this.directions = other.directions;
		this.blockedMaskB = other.blockedMaskB;
		this.blockedMaskA = other.blockedMaskA;
	}

	@Override
	public boolean isBlocked(int group, int dir) {
		// True only if every bit of dir is set in the group's mask.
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
		// Returns the directions mask.
		return directions;
	}

	@Override
	public void clear() {}

	@Override
	public void spawnAt(String name, float x, float y) {}

	@Override
	public void reset() {
		super.reset();
		this.setCategoryBits(3461185);
		this.blockedMaskA = this.blockedMaskB = 0;
	}

	@Override
	public StateActor createCopy() {
		return new LionLaser();
	}
}
