/*
 * Stone entity that slides like its parent, plays one fixed animation and finishes itself once a
 * 30-unit timer, counted down by animation deltas, runs out.
 */
package app.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapProperties;

public class StoneObject extends SlideMover {
	private float timer;
	
	public StoneObject() {
		timer = 30;		
	}

	@Override
	public void enterState() {
		super.enterState();
	}
	
	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		
		
	}
	
	@Override
	public void syncView() {
		super.syncView();
		setAnimation("stone/stone0");
	}
	
	@Override
	public void copyFrom(BattleActor fromActor) {
		super.copyFrom(fromActor);
		StoneObject a = (StoneObject) fromActor;
		
		timer = a.timer;
	}

	@Override
	public void reset() {
		super.reset();
		
		setHitMask(32768);
	}

	/**
	 * Once the timer reaches zero, finish runs on every later update. While the timer runs, a
	 * debug line is logged whenever the player shares the stone's cell.
	 */
	@Override
	public void updateAnimation(float delta) {
		super.updateAnimation(delta);

		if (timer > 0)
			timer -= delta;
		
		if (timer <= 0)
			finish();

		
		if (timer > 0) {
			BattleActor player = stage.player;
			if (player.cellX == cellX && player.cellY == cellY) {
				Gdx.app.log("DEBUG", "onCharacterStand");
			}
		}

		
	}
	
	@Override
	public StateActor createCopy() {
		return new StoneObject();
	}
}
