/*
 * Water source that holds a volume in integer units, where an amount property of 1.0 becomes
 * 100000. Each drain call offers the stage at most 12000 units at the hole's cell and subtracts
 * whatever the stage reports it accepted.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class WaterHole extends StateActor {
	private int volume;

	public float getVolume() {
		return volume;
	}
	
	public void drain(float amount) {
		if (volume > 0) {
			int rate;
			if (volume >= 12000) {
				rate = 12000;
			} else {
				rate = volume;
			}
			// Example: with a volume of 5000 the hole offers 5000; if the stage accepts 3000, then
			// 2000 remain for the next call.
			int drained = stage.addWater(cellX, cellY, rate);
			if (drained > 0) {
				volume -= drained;
			}
		}
	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		volume = (int) (properties.get("amount", 0f, float.class) * 100000f);
	}

	@Override
	public void syncView() {
		super.syncView();
		stage.waterHoles.add(this);
		setAnimation("water/hole");
		setOffset(-2, -6);
	}

	@Override
	public void copyFrom(final BattleActor obj) {
		super.copyFrom(obj);
		volume = ((WaterHole)obj).volume;
	}

	@Override
	public void reset() {
		super.reset();
		volume = 0;
	}

	@Override
	public void updateAnimation(float delta) {
		super.updateAnimation(delta);
	}

	@Override
	public int getKind() {
		return 1;
	}

	@Override
	public StateActor createCopy() {
		return new WaterHole();
	}
}
