/*
 * Models a lock that uses up one key from the stage's counters when opened: gold locks spend one
 * unit of score and silver locks spend one pickup. Map properties set the key type, the names of
 * the lock, unlocking and unlocked animations, and a background drawable. tryUnlock plays the
 * unlocking animation and queues the unlocked one. The lock counts as unlocked only once
 * finishAnimation reports that the unlocking animation is done. copyFrom carries both state flags
 * across.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class KeyLock extends StateActor {
	private String lockAnim;
	private String unlockAnim;
	private String unlockingAnim;
	private String background;
	private int keyType;
	private boolean unlocked;
	private boolean unlocking;
	private Image image;

	private void refreshAnimation() {
		if (unlocked) {
			setAnimation(unlockAnim);
		} else {
			setAnimation(lockAnim);
		}
	}

	public int getKeyType() {
		return keyType;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	/**
	 * Returns false and spends nothing when the lock is already open or opening, or when the
	 * counter for its key type is zero. Otherwise it spends one unit and starts the animations,
	 * passing skipping through to both calls.
	 */
	public boolean tryUnlock(boolean skipping) {
		if (unlocked || unlocking) {
			return false;
		}
		switch (keyType) {
			case 1:
				if (stage.getScore() == 0) {
					return false;
				}
				break;
			case 0:
				if (stage.getPickups() == 0) {
					return false;
				}
				break;
		}
		if (keyType == 1) {
			stage.addScore(-1);
		} else if (keyType == 0) {
			stage.addPickups(-1);
		}
		// This flag blocks a second call until finishAnimation turns it into unlocked.
		unlocking = true;
		setAnimationClearing(unlockingAnim, skipping, false);
		queueAnimation(unlockAnim, skipping, true);
		return true;
	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		String typeName = properties.get("keyType", String.class);
		// A missing or unrecognised name leaves keyType unchanged, which after reset means silver.
		if ("silver".equals(typeName)) {
			keyType = 0;
		} else if ("gold".equals(typeName)) {
			keyType = 1;
		}
		unlockAnim = properties.get("animUnlock", String.class);
		lockAnim = properties.get("animLock", String.class);
		unlockingAnim = properties.get("animUnlocking", String.class);
		background = properties.get("background", String.class);
	}

	@Override
	public void finishAnimation(String id) {
		super.finishAnimation(id);
		if (unlockingAnim.equals(id)) {
			unlocking = false;
			unlocked = true;
		}
	}

	@Override
	public void syncView() {
		super.syncView();
		image.setDrawable(stage.uiSkin.getDrawable(background));
		image.pack();
		refreshAnimation();
	}

	@Override
	public void copyFrom(final BattleActor obj) {
		super.copyFrom(obj);
		KeyLock copy = ((KeyLock)obj);
		lockAnim = copy.lockAnim;
		unlockAnim = copy.unlockAnim;
		keyType = copy.keyType;
		unlocked = copy.unlocked;
		unlockingAnim = copy.unlockingAnim;
		background = copy.background;
		unlocking = copy.unlocking;
	}

	@Override
	protected BaseActorGroup createView() {
		BaseActorGroup view = super.createView();
		image = new Image();
		view.addActorAt(0, image);
		return view;
	}

	@Override
	public void reset() {
		super.reset();
		lockAnim = null;
		unlockAnim = null;
		unlockingAnim = null;
		background = null;
		unlocked = false;
		unlocking = false;
		keyType = 0;
		setCategoryBits(3461185);
	}

	@Override
	public StateActor createCopy() {
		return new KeyLock();
	}
}
