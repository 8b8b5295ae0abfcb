/*
 * A fixed laser piece whose map direction value is written as a flag on its tile and picks one of
 * six animations; it always reports kind 3 and does nothing when spawned.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class LionLaser3 extends BattleActor {
	private int direction;

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		this.direction = properties.get("direction", Integer.valueOf(0), int.class);
	}

	@Override
	public void syncView() {
		super.syncView();
		this.stage.setTileFlag(this.cellX, this.cellY, this.direction);
		// Any direction other than the six listed leaves the animation unchanged, though the tile
		// flag is still written.
		switch (this.direction) {
		case 16:
			this.setAnimation("lion-laser/hr1");
			break;
		case 32:
			this.setAnimation("lion-laser/hr2");
			break;
		case 64:
			this.setAnimation("lion-laser/hr3");
			break;
		case 128:
			this.setAnimation("lion-laser/vr1");
			break;
		case 256:
			this.setAnimation("lion-laser/vr2");
			break;
		case 512:
			this.setAnimation("lion-laser/vr3");
			break;
		default:
			break;
		}

	}

	@Override
	public void spawnAt(String name, float x, float y) {
	}

	@Override
	public int getKind() {
		return 3;
	}
}
