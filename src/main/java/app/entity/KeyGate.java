/*
 * A rotating laser whose beam starts at the middle of the gate and whose angle turns by velocity
 * per unit of delta; velocity comes from the map and defaults to zero.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class KeyGate extends RotatingLaser {
	private float velocity;

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		this.velocity = properties.get("velocity", Float.valueOf(0.0F),
				float.class);
	}

	@Override
	public void syncView() {
		// The origin must be set before super.syncView, which traces the first beam from it.
		this.setOrigin(this.getWidth() / 2.0F, this.getHeight() / 2.0F);
		super.syncView();
		this.setAnimation("key-gate/silver");
	}

	@Override
	public void copyFrom(BattleActor other) {
		super.copyFrom(other);
		this.velocity = ((KeyGate) other).velocity;
	}

	@Override
	public void reset() {
		super.reset();
		this.setCategoryBits(3461185);
		this.setKind(0);
		this.velocity = 0.0F;
	}

	@Override
	public void updateAnimation(float delta) {
		super.updateAnimation(delta);
		// setRotationValue wraps the sum into [0, 360); for example, 350 + 90 * 0.2 = 368 becomes
		// 8.
		this.setRotationValue(this.getRotation() + this.velocity * delta);
	}

	@Override
	public StateActor createCopy() {
		return new KeyGate();
	}
}
