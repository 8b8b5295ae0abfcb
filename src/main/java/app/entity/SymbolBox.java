/*
 * An enemy box that is on while it sits on a background symbol that accepts it, and off otherwise.
 * updateAnimation rechecks the match on each update and plays the turn-on or turn-off transition
 * when it changes. Turning on spawns a one-shot effect whose removal, through onRemoved, starts a
 * looping idle effect; turning off finishes that loop.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import app.ui2.SpineActor;

public class SymbolBox extends EnemyBox implements AttachedObject.Listener {
	public int symbol;
	private String skin;
	private boolean active;
	private AttachedObject effect;

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		this.symbol = properties.get("symbol", Integer.valueOf(0), int.class);
		this.skin = properties.get("skin", null, String.class);
	}

	public boolean matchesSymbol() {
		// A symbol of 0 or less matches any BgSymbol; otherwise the numbers must be equal. For
		// example, symbol 2 on BgSymbol 3 is off and symbol 0 on 3 is on; a cell with no BgSymbol
		// overlay is always off.
		BattleActor overlay = this.stage.getOverlayEntity(this.cellX, this.cellY);
		if (overlay != null && overlay instanceof BgSymbol) {
			BgSymbol background = (BgSymbol) overlay;
			return this.symbol <= 0 || this.symbol == background.symbol;
		} else {
			return false;
		}
	}

	@Override
	public void syncView() {
		super.syncView();
		// Sets the state directly with no transition, so a box placed on a match starts on.
		this.active = this.matchesSymbol();
		this.setAnimation(this.active ? "box/on" : "box/off");
	}

	@Override
	public void onRemoved(AttachedObject removed) {
		// If the box turned off before the turn-on effect ended, no idle loop starts. Any earlier
		// loop is finished first, so only one stays attached.
		if (this.active) {
			if (this.effect != null) this.effect.finish();
			this.effect = this.stage.spawnFx(this.getLayer(), this.zIndex + 1,
					"box/fx-idle", true, false, this.getPosX(),
					this.getPosY(), this.getWidth(), this.getHeight());
			this.effect.attachTo(this);
		}

	}

	@Override
	public void copyFrom(BattleActor other) {
		super.copyFrom(other);
		SymbolBox source = (SymbolBox) other;
		this.symbol = source.symbol;
		this.skin = source.skin;
		this.active = source.active;
	}

	@Override
	public void onAnimationEvent(BattleActor actor, com.esotericsoftware.spine.Event event) {
	}

	@Override
	public void reset() {
		super.reset();
		this.symbol = 0;
		this.skin = null;
		this.active = false;
		this.effect = null;
	}

	@Override
	public void updateAnimation(float delta) {
		super.updateAnimation(delta);
		boolean matches = this.matchesSymbol();
		if (matches != this.active) {
			this.active = matches;
			if (matches) {
				this.setAnimationClearing("box/turn-on", false, false);
				this.queueAnimation("box/on", false, true);
				this.stage.spawnEffect(this.getLayer(), this.zIndex + 1,
						"box/fx-turn-on", this.getPosX(), this.getPosY())
						.setListener(this).attachTo(this);
			} else {
				this.setAnimationClearing("box/turn-off", false, false);
				this.queueAnimation("box/off", false, true);
				if (this.effect != null) {
					this.effect.finish();
					this.effect = null;
				}
			}
		}

	}

	@Override
	public void updateView(float delta) {
		((SpineActor) this.getView()).setKey(this.skin);
		super.updateView(delta);
	}

	@Override
	public StateActor createCopy() {
		return new SymbolBox();
	}
}
