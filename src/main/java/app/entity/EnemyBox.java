/*
 * A dark-tinted falling box that runs the falling-object explosion and then spawns a dye effect;
 * each reset restores its grey tint.
 */
package app.entity;

public class EnemyBox extends FallingObject {
	@Override
	public void syncView() {
		super.syncView();
		this.setAnimation("map4/box/idle");
	}

	@Override
	public void onExplode() {
		super.onExplode();
		this.spawn("effect/enemy_dye");
	}

	@Override
	public void reset() {
		super.reset();
		this.setCategoryBits(70571109);
		this.tint.set(0.3F, 0.3F, 0.3F, 1.0F);
	}

	@Override
	public StateActor createCopy() {
		return new EnemyBox();
	}
}
