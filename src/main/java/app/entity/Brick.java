/*
 * A breakable brick that blocks water at its cell when its view is built, clears the map tile
 * under it when spawned, and spawns its break animation when exploded.
 */
package app.entity;

public class Brick extends StateActor {
	@Override
	public void syncView() {
		super.syncView();
		this.setAnimation("brick/idle");
		this.stage.blockWater(this.cellX, this.cellY);
	}

	@Override
	public void spawnAt(String name, float x, float y) {
		super.spawnAt(name, x, y);
		this.stage.clearTile(this.cellX, this.cellY);
	}

	@Override
	public void onExplode() {
		this.spawn("brick/explode");
	}

	@Override
	public void reset() {
		super.reset();
		this.setCategoryBits(3461185);
	}

	@Override
	public StateActor createCopy() {
		return new Brick();
	}
}
