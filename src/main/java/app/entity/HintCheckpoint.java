/*
 * Is a map checkpoint that can offer the player a scripted hint, paid for either with two currency
 * amounts or by watching a number of rewarded ads. Its settings come from map properties, may be
 * overridden by remote config, and checkHintReady shows the offer panel once the tool, attempt and
 * data conditions hold. Choosing a payment path in useHint leads to setRewardState, which starts
 * hint playback on the stage, and onHintSuccess or onHintError then end it. restoreHints and
 * seedHints set up the stage's random seed and saved object states that the hint playback depends
 * on.
 */
package app.entity;

import app.util.Counter;
import app.context.DebugLog;
import dialog.Dialogs;
import app.shop.ShopScreen;
import app.util.StringUtils;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import game.ui.AdRewardHandler;

public class HintCheckpoint extends BattleActor {
	private boolean registered = false;
	private boolean hintReady = false;
	private Counter diamondCount = new Counter(), gemCount = new Counter();
	private int[] hintActions;
	private float[] hintPositions;
	private int adsCount, adsWatched, hintObjects[], hintActiveCount, hintAttempts, hintRequireTools;
	private boolean hintUsed;
	private long hintSeed;
	private MapProperties props;
	private AdRewardHandler adRewardHandler = new AdRewardHandler() {

		@Override
		public void onReward(float amount) {
			super.onReward(amount);
			adsWatched++;
			stage.showPanel(diamondCount.get(), gemCount.get(), adsWatched, adsCount);
			stage.game.services.logEvent("view_reward", "type", 7, "id", stage.getStatKey(getId()), "level", stage.getCheckpointString());
			if (adsWatched >= adsCount) setRewardState(true);
		}
		
	};
	
	/**
	 * Every call counts an attempt even when the hint ends up disabled, so the hintActiveCount
	 * threshold counts all attempts.
	 */
	public void checkHintReady() {
		hintAttempts++;
		// A remote hintEnable of 2 turns the hint off entirely, and 1 replaces the map costs with
		// remote ones; a negative cost also keeps the offer from appearing.
		if (stage.game.remoteManager.hintEnable == 2) return;
		
		if (stage.game.remoteManager.hintEnable == 1) {
			gemCount.set(stage.game.remoteManager.hintGem.get());
			diamondCount.set(stage.game.remoteManager.hintDiamond.get());
		}
		if (gemCount.get() < 0 || diamondCount.get() < 0) return;

		// The stage's tool bits must include every bit in hintRequireTools, and each action needs
		// a matching position entry.
		if ((stage.getTools() & hintRequireTools) == hintRequireTools && hintAttempts >= hintActiveCount && hintActions != null && hintPositions != null && hintActions.length == hintPositions.length) {
			stage.showPanel(diamondCount.get(), gemCount.get(), adsWatched, adsCount);
			hintReady = true;
		}
	}
	
	private void setRewardState(boolean rewarded) {
		hintUsed = rewarded;
		if (rewarded) adsWatched = 0;
		hintReady = false;
		stage.hideHint();
		stage.startHints(hintActions, hintPositions);
	}
	
	public void onHintError(int frame) {
		// Negated costs are passed to spend only when the hint was bought rather than earned
		// through ads.
		if (!hintUsed) stage.game.spend(-diamondCount.get(), -gemCount.get());
		stage.game.services.logEvent("hint_error", "checkpoint_id", stage.getStatKey(getId()), "frame", frame, "x", stage.player.getPosX(), "y", stage.player.getPosY());
		Dialogs.show("title/message", "message/hint-error", "OK", null);
		stage.endHints();
	}
	
	public void onHintSuccess() {
		stage.endHints();
		stage.game.services.logEvent("hint_success", "checkpoint_id", stage.getStatKey(getId()), "diamond", diamondCount.get(), "gem", gemCount.get());
	}
	
	public void useHint(boolean rewarded) {
		if (!hintReady) return;
		if (rewarded) {
			stage.game.adController.showRewarded(adRewardHandler);
		} else {
			boolean success = stage.game.trySpendOrPrompt(diamondCount.get(), gemCount.get(), true, new Runnable() {
				@Override
				public void run() {
					stage.game.screens.show(ShopScreen.class).content.refreshAll();
				}
			}, null);
			if (success) setRewardState(false);
		}
	}
	
	public boolean restoreHints(Json json) {
		// A seed of 0 means none was configured, so the stage's random state is left alone.
		if (hintSeed != 0) stage.seedRandom(hintSeed);
		if (hintObjects != null) {
			for (int id : hintObjects) {
				// Saved states are JSON strings stored in the map properties under the object's id
				// written as a decimal string.
				String saved = props.get(id + "", null, String.class);
				if (saved != null) {
					try {
						BattleActor entity = stage.getEntityById(id);
						BattleActor moved = json.fromJson(entity.getClass(), saved);
						entity.replaceWith(moved);
					} catch (Exception ex) {
						// Any failure in lookup, parsing or replacement aborts the restore and
						// reports false to the caller.
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public void seedHints(Json json) {
		// The range leaves out 0, which restoreHints treats as no seed.
		long hintSeed = MathUtils.random(1L, Long.MAX_VALUE - 1);
		stage.seedRandom(hintSeed);
		DebugLog.log("hintSeed: " + hintSeed);
		if (hintObjects != null) {
			for (int id : hintObjects) DebugLog.log(json.toJson(stage.getEntityById(id)));
		}
	}
	
	@Override
	public void loadFromMapProperties(MapProperties props) {
		super.loadFromMapProperties(props);
		hintActions = StringUtils.parseInts(props.get("hintActions", null, String.class));
		hintPositions = StringUtils.parseFloats(props.get("hintPositions", null, String.class));
		diamondCount.set(props.get("hintDiamond", 0, int.class));
		gemCount.set(props.get("hintGem", 0, int.class));
		adsCount = props.get("ads", 0, int.class);
		hintActiveCount = props.get("hintActiveCount", 0, int.class);
		hintRequireTools = props.get("hintRequireTools", 0, int.class);
		hintObjects = StringUtils.parseInts(props.get("hintObjects", null, String.class));
		String seed = props.get("hintSeed", null, String.class);
		// An empty or unparsable seed leaves hintSeed as it was; the properties are kept so
		// restoreHints can read saved object states later.
		if (seed != null && !"".equals(seed)) {
			try {
				this.hintSeed = Long.parseLong(seed);
			} catch (Exception ignored) {}
		}
		this.props = props;
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		// The registered flag makes only the first init play the change animation and register
		// this checkpoint with the stage.
		if (!registered) {
			registered = true;
			setAnimationClearing("checkpoint/change", false, false);
			queueAnimation("checkpoint/inactive", false, true);
			stage.setCheckpoint(this);
		}
	}

	@Override
	public void syncView() {
		super.syncView();
		setAnimation("checkpoint/active");
		setCategoryBits(33554432);
	}
	
	@Override
	public void copyFrom(BattleActor other) {
		super.copyFrom(other);
		HintCheckpoint h = (HintCheckpoint) other;
		registered = h.registered;
		hintReady = h.hintReady;
		// The arrays are shared by reference with the other instance, not copied.
		hintActions = h.hintActions;
		hintPositions = h.hintPositions;
		hintActiveCount = h.hintActiveCount;
		hintRequireTools = h.hintRequireTools;
		hintSeed = h.hintSeed;
	}
	
	@Override
	public void reset() {
		super.reset();
		registered = false;
		hintReady = false;
		hintActions = null;
		hintPositions = null;
		hintActiveCount = hintAttempts = hintRequireTools = 0;
		hintSeed = 0L;
		props = null;
		adsWatched = adsCount = 0;
	}
	
	@Override
	public void updateAnimation(float elapsed) {
		super.updateAnimation(elapsed);
		// Any input while the offer is shown dismisses it; the attempt count is kept, so a later
		// checkHintReady can show it again.
		if (hintReady && stage.getInputFlags() != 0) {
			hintReady = false;
			stage.hideHint();
		}
	}
	
	@Override
	public int getKind() {
		return 1;
	}
}
