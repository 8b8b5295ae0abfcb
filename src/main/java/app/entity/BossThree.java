/*
 * Runs a boss as a state machine over integer states: walk or run along its row between minX and
 * maxX (1), attack with a slap or a ground hit (2), summon (3), idle (-2) and dead (-3). setState
 * enters a state and sets the animations and camera. updateAnimation advances the current state
 * every frame, and finishAnimation and onEvent react to animation ends and events to pick the next
 * move or switch which hit area is live. A phase table from config holds rows keyed by hp
 * threshold that set the attack-versus-summon odds, the summon length and the delay before the
 * next choice. Ground hits and summon ticks make the listed spikes break and restore, and put
 * spawn indicators beside the gates that are still locked.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Event;

import gameconfig.Boss3Config;
import app.util.StringUtils;

public class BossThree extends Gate2 {
	/**
	 * Pixel x where the current move ends: a cell column clamped to minX..maxX, then multiplied by
	 * tileWidth.
	 */
	private float targetX;
	/**
	 * Signed pixels per second: ±108 when walking, ±216 when chasing.
	 */
	private float speedX;
	/**
	 * Which hit area is live: 0 none, 1 slap, 2 ground hit; set by animation events and read every
	 * frame in updateAnimation.
	 */
	private int attackType;
	private int[] spikeIds;
	/**
	 * Index 0 is the starting hp, then rows of 6: hp threshold, attack chance in percent, summon
	 * min, summon max, delay min, delay max. Lookups take the first row whose threshold is at or
	 * below the current hp, so row order decides the result.
	 */
	private int[] phaseTable;
	private int gateLeftId, gateRightId;
	private LockedGate gateLeft, gateRight;
	private ObjectGroup leftSpawnFx, rightSpawnFx;
	private MapProperties spawnFxProps;
	/**
	 * Cell columns the boss moves between; the defaults are overwritten by loadFromMapProperties,
	 * which uses 0 for missing keys.
	 */
	private int minX = 35, maxX = 41;
	private int spawnBottomY = 5;
	private int spawnBottomLeft = 25;
	private int spawnBottomRight = 53;
	private int spawnTopY = 8;
	private int spawnTopLeft = 32;
	private int spawnTopRight = 50;
	private boolean facingLeft = false;
	/**
	 * True while chasing the player; cleared on entering attack or summon.
	 */
	private boolean running = false;
	/**
	 * Seconds counted toward phaseDelay while walking, and toward each one-second tick while
	 * summoning.
	 */
	private float stateTimer = 0f;
	private float phaseDelay = 0f;
	/**
	 * Summon ticks left; each tick refreshes the spikes and indicators.
	 */
	private int remainingHits = 0;
	private Array<BreakableSpike> spikeList = new Array<BreakableSpike>();

	/**
	 * True when the player stands on the row just above the boss's top and in a column from
	 * cellX-1 to cellX+2; for cellX 38 that is columns 37 to 40.
	 */
	private boolean isPlayerNearFront() {
		BattleActor player = stage.player;
		return player.cellY == this.cellY + this.cellHeight && player.cellX >= cellX - 1 && player.cellX <= cellX + 2;
	}

	/**
	 * True when the player is below the boss's top row and exactly in column cellX-1 or cellX+2,
	 * the columns the slap covers.
	 */
	private boolean isPlayerAhead() {
		BattleActor player = stage.player;
		return player.cellY < this.cellY + this.cellHeight
				&& (player.cellX == cellX - 1 || player.cellX == cellX + 2);
	}

	/**
	 * The delay grows by 0.4 per tile of horizontal distance from the boss, so farther spikes
	 * react later; a spike 5 tiles away gets 2 to break and 4 to restore.
	 */
	private void updateSpikeTimers() {
		for (BreakableSpike spike : spikeList) {
			float t = Math.abs(spike.getPosX() - this.getPosX()) * 0.4f / stage.tileWidth;
			spike.startBreak(t);
			spike.startRestore(t + 2);
		}
	}

	/**
	 * Attacks when the player is close or the chase roll says so, turning toward the player first;
	 * otherwise it walks, turning around when it stands at a bound.
	 */
	private void chooseAttack() {
		boolean playerNearFront = isPlayerNearFront();
		boolean playerAhead = isPlayerAhead();
		// && binds tighter than ||, so this is running && (roll == 0 || both indicator groups
		// empty).
		boolean randomMove = running && (stage.randomInt(0, 2) == 0 || leftSpawnFx.count() == 0 && rightSpawnFx.count() == 0);

		if (playerNearFront || playerAhead || randomMove) {
			if (playerAhead)
				this.facingLeft = stage.player.cellX < this.cellX;
			else if (playerNearFront)
				this.facingLeft = (stage.player.cellX == cellX - 1);
			// setState(2) chooses between slap and ground hit from isPlayerAhead.
			setState(2); // attack
		} else {
			// Flips at a bound so the next walk heads for the other end.
			if (this.cellX == minX)
				this.facingLeft = false;
			else if (this.cellX == maxX)
				this.facingLeft = true;
			setState(1); // run
		}
	}

	/**
	 * Hits the player if inside the rectangle, then scans every tile cell the rectangle touches
	 * and lets each FallingObject found there that entityInside confirms spawn the effect.
	 */
	private void spawnEnergyBeam(float x, float y, float width, float height, String soundName, String fxName) {
		// Hit the player if inside the area
		if (playerInside(x, y, width, height))
			stage.player.startHitEffectWithSource(soundName, this, fxName);

		// Update obstacles inside
		int stx = MathUtils.floor(x / stage.tileWidth);
		int sty = MathUtils.floor(y / stage.tileHeight);
		// The far edge is floored too, so a rectangle ending exactly on a tile boundary also scans
		// the next cell: x 64, width 32, tileWidth 32 gives columns 2 and 3, and entityInside
		// filters the extra one.
		int edx = MathUtils.floor((x + width) / stage.tileWidth);
		int edy = MathUtils.floor((y + height) / stage.tileHeight);
		for (int cx = stx; cx <= edx; cx++)
			for (int cy = sty; cy <= edy; cy++) {
				BattleActor actor = stage.getEntityAt(cx, cy);
				if (actor != null && actor instanceof FallingObject)
					if (entityInside(actor, x, y, width, height))
						actor.spawn("effect/enemy_dye");
			}
	}

	/**
	 * True when the player is at or below the boss's top row and on the side the boss is facing;
	 * this is what starts a chase.
	 */
	private boolean isPlayerBehind() {
		BattleActor player = stage.player;
		return player.cellY <= this.cellY + this.cellHeight
				&& (this.facingLeft && player.cellX < this.cellX || !this.facingLeft && player.cellX > this.cellX);
	}

	private void spawnIndicator(ObjectGroup group, int x, int y) {
		// Occupied cells get no indicator; the spawned object is one tile in size, placed on the
		// boss's layer with the shared spawnFxProps.
		if (stage.isEmptyCell(x, y)) {
			float width = stage.tileWidth;
			float height = stage.tileHeight;
			float px = x * width;
			float py = y * height;
			group.spawn(-1, px, py, width, height, getLayer(), spawnFxProps);
		}
	}

	/**
	 * Resets stateTimer and draws the delay from columns 4 and 5 of the matching phase row. With
	 * no matching row the range is 0..0. Example: rows (20,…,2,4) and (0,…,1,2) with hp 25 pick
	 * the first row, so the delay is randomInt(2,4).
	 */
	private void loadPhaseDelay() {
		this.stateTimer = 0f;
		int hp = this.getHp();
		int from = 0, to = 0;
		// After the hp at index 0, the table holds rows of 6 values starting with an hp threshold
		for (int i = 1; i < phaseTable.length;) {
			int maxHp = phaseTable[i];
			if (hp >= maxHp) {
				from = phaseTable[i + 4];
				to = phaseTable[i + 5];
				break;
			}
			i += 6;
		}
		phaseDelay = stage.randomInt(from, to);
	}

	/**
	 * For each gate still locked whose indicator group holds at most min objects, adds two
	 * indicators. The left group gets the bottom-left and top-right cells, and the right group the
	 * bottom-right and top-left cells. Ground hits pass 0, so they only refill an empty group;
	 * summon ticks pass 2.
	 */
	private void updateSpawnIndicators(int min) {
		if (gateLeft.isLocked() && leftSpawnFx.count() <= min) {
			spawnIndicator(leftSpawnFx, spawnBottomLeft, spawnBottomY);
			spawnIndicator(leftSpawnFx, spawnTopRight, spawnTopY);
		}

		if (gateRight.isLocked() && rightSpawnFx.count() <= min) {
			spawnIndicator(rightSpawnFx, spawnBottomRight, spawnBottomY);
			spawnIndicator(rightSpawnFx, spawnTopLeft, spawnTopY);
		}
	}

	@Override
	protected boolean isActive() {
		return state != -3;
	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		// Difficulty 1 picks normal values, 2 picks hard, and anything else picks easy. A "config"
		// string property replaces the chosen table, and its first value is written as "hp" before
		// the superclass load runs.
		Boss3Config bossConfig = stage.game.remoteConfig.get(Boss3Config.class);
		int difficulty = properties.get("difficulty", Integer.valueOf(0), int.class);
		int[] config = bossConfig.easyValues;
		if (difficulty == 1)
			config = bossConfig.normalValues;
		else if (difficulty == 2)
			config = bossConfig.hardValues;

		String value = properties.get("config", null, String.class);
		if (value != null)
			config = StringUtils.parseInts(value);
		phaseTable = config;
		properties.put("hp", config[0]);

		super.loadFromMapProperties(properties);
		// A comma-separated list of spike entity ids. Integer.parseInt does not trim, so an entry
		// with surrounding spaces such as "3, 4" throws NumberFormatException.
		value = properties.get("spikes", "", String.class).trim();
		if (value.length() > 0) {
			String[] strs = value.split(",");
			if (strs != null && strs.length > 0) {
				this.spikeIds = new int[strs.length];
				for (int i = 0; i < spikeIds.length; i++)
					this.spikeIds[i] = Integer.parseInt(strs[i]);
			}
		}

		// Absent keys become 0 here, overriding the field defaults.
		this.gateLeftId = properties.get("gateLeft", 0, int.class);
		this.gateRightId = properties.get("gateRight", 0, int.class);
		this.minX = properties.get("minX", 0, int.class);
		this.maxX = properties.get("maxX", 0, int.class);
		this.spawnBottomY = properties.get("spawnBottomY", 0, int.class);
		this.spawnBottomLeft = properties.get("spawnBottomLeft", 0, int.class);
		this.spawnBottomRight = properties.get("spawnBottomRight", 0, int.class);
		this.spawnTopY = properties.get("spawnTopY", 0, int.class);
		this.spawnTopLeft = properties.get("spawnTopLeft", 0, int.class);
		this.spawnTopRight = properties.get("spawnTopRight", 0, int.class);
	}

	@Override
	protected void onHitEnd() {
		super.onHitEnd();
		// Plays on track 1, so it layers over the current body animation.
		getView().setAnimation(1, "Hit", false);
	}

	@Override
	public void finishAnimation(String name) {
		super.finishAnimation(name);
		// The end of either attack animation picks the next move; the end of the dead animation
		// releases the camera and finishes the boss.
		if ("boss3/slap-attack".equalsIgnoreCase(name))
			chooseAttack();
		else if ("boss3/hit-ground".equalsIgnoreCase(name))
			chooseAttack();
		else if ("boss3/dead".equalsIgnoreCase(name)) {
			stage.cameraController.unlock();
			this.finish();
		}
	}

	@Override
	public boolean setState(int state) {
		// When the superclass handles the state, nothing below runs.
		if (super.setState(state))
			return true;

		switch (state) {
		case -3: // dead
			stage.cameraController.follow(this);
			this.setVisible(false);
			this.setAnimationClearing("boss3/dead", flipX, false);
			// The death effect is 6 tiles wide and starts 2 tiles left of the boss, one tile high
			// along its top row.
			stage.spawnEffectAt(stage.root, zIndex + 1, "boss1/fx-dead", false, getPosX() - stage.tileWidth * 2,
					getPosY() + getHeight() - stage.tileHeight, stage.tileWidth * 6, stage.tileHeight);
			break;
		case 3: // begin summon
			running = false;
			stateTimer = 0f;
			stage.cameraController.follow(this);
			// The begin animation plays once, then the summon animation loops while
			// updateAnimation counts the ticks.
			setAnimationClearing("boss3/begin-summon", facingLeft, false);
			queueAnimation("boss3/summon", facingLeft, true);
			break;
		case -2: // idle
			setAnimationLooped("boss3/idle", facingLeft);
			loadPhaseDelay();
			break;
		// -1 is entered as a walk or chase.
		case -1:
			setState(1);
			break;
		case 1: { // run
			// A chase stops beside the player, so the player ends in column cellX-1 or cellX+2,
			// the ones isPlayerAhead checks. Facing right with the player at 40 gives target 38
			// before clamping.
			int cx = stage.player.cellX;
			running = isPlayerBehind();
			if (facingLeft) {
				targetX = (running ? cx + 1 : minX);
				speedX = running ? -216 : -108;
			} else {
				targetX = (running ? cx - 2 : maxX);
				speedX = running ? 216 : 108;
			}
			targetX = MathUtils.clamp(targetX, minX, maxX) * stage.tileWidth;
			setAnimationLooped(running ? "boss3/run" : "boss3/walk", facingLeft);
			if (running)
				stage.cameraController.follow(this);
			else
				stage.cameraController.unlock();
			break;
		}
		case 2: { // attack
			// Draws a new delay for the walk that follows this attack.
			loadPhaseDelay();
			running = false;
			stage.cameraController.unlock();
			if (isPlayerAhead())
				setAnimationClearing("boss3/slap-attack", facingLeft, false);
			else
				setAnimationClearing("boss3/hit-ground", facingLeft, false);
			break;
		}
		}
		// False means this class handled the state, or did not know it.
		return false;
	}

	@Override
	public void updateState() {
		super.updateState();
		// The groups stay null until the first syncView.
		if (this.leftSpawnFx != null)
			leftSpawnFx.update();
		if (this.rightSpawnFx != null)
			rightSpawnFx.update();
	}

	@Override
	public void enterState() {
		super.enterState();
		if (this.leftSpawnFx != null)
			leftSpawnFx.backup();
		if (this.rightSpawnFx != null)
			rightSpawnFx.backup();
	}

	@Override
	public void syncView() {
		super.syncView();

		// Load spikes
		if (this.spikeIds != null) {
			// Rebuilt on every sync so repeated calls don't duplicate spikes.
			spikeList.clear();
			for (int id : spikeIds) {
				BattleActor spike = stage.getEntityById(id);
				if (spike != null)
					spikeList.add((BreakableSpike) spike);
			}
		}

		// Load gates
		this.gateLeft = (LockedGate) stage.getEntityById(gateLeftId);
		this.gateRight = (LockedGate) stage.getEntityById(gateRightId);

		// Create fx groups
		if (this.leftSpawnFx == null)
			this.leftSpawnFx = new ObjectGroup();
		if (this.rightSpawnFx == null)
			this.rightSpawnFx = new ObjectGroup();

		// Load metadata
		if (spawnFxProps == null) {
			this.spawnFxProps = new MapProperties();
			this.spawnFxProps.putAll(stage.getObjectProperties("monkey"));
			// The properties come from the "monkey" object, with updateBound raised to 99999.
			this.spawnFxProps.put("updateBound", 99999);
		}
		this.leftSpawnFx.setLevel(stage);
		this.rightSpawnFx.setLevel(stage);
	}

	@Override
	public void copyFrom(BattleActor actor) {
		super.copyFrom(actor);
		// spikeList, spikeIds and phaseTable end up holding the same spike objects and arrays as
		// the source. The groups, spawnFxProps, bounds and spawn cells are not copied here.
		BossThree other = (BossThree) actor;
		this.facingLeft = other.facingLeft;
		this.targetX = other.targetX;
		this.speedX = other.speedX;
		this.running = other.running;
		this.stateTimer = other.stateTimer;
		this.attackType = other.attackType;
		this.phaseDelay = other.phaseDelay;
		this.spikeList.clear();
		this.spikeList.addAll(other.spikeList);
		this.spikeIds = other.spikeIds;
		this.gateLeftId = other.gateLeftId;
		this.gateRightId = other.gateRightId;
		this.gateLeft = other.gateLeft;
		this.gateRight = other.gateRight;
		this.remainingHits = other.remainingHits;
		this.phaseTable = other.phaseTable;
	}

	@Override
	public void onEvent(Event event) {
		super.onEvent(event);
		String ename = event.getData().getName();
		// attackType stays set from a start event until hit-end, and updateAnimation applies the
		// matching hit areas on every frame in between.
		if ("hit-start".equalsIgnoreCase(ename))
			this.attackType = 2;
		else if ("slap-start".equalsIgnoreCase(ename))
			this.attackType = 1;
		else if ("hit-end".equalsIgnoreCase(ename) || "hit-start".equalsIgnoreCase(ename))
			this.attackType = 0;
		else if ("hit-ground".equalsIgnoreCase(ename)) {
			// The impact frame pans the camera after 0.5, starts the spike breaks and refills
			// empty indicator groups.
			stage.cameraController.followWithDelay(this, 0.5f);
			updateSpikeTimers();
			updateSpawnIndicators(0);
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.speedX = 0f;
		this.targetX = 0f;
		this.facingLeft = false;
		this.running = false;
		this.stateTimer = 0f;
		this.attackType = 0;
		this.phaseDelay = 0f;
		this.spikeIds = null;
		this.gateLeftId = this.gateRightId = 0;
		this.spikeList.clear();
		this.gateLeft = this.gateRight = null;
		this.remainingHits = 0;
		this.phaseTable = null;
		// The groups are emptied but kept for reuse.
		if (this.leftSpawnFx != null)
			this.leftSpawnFx.clear();
		if (this.rightSpawnFx != null)
			this.rightSpawnFx.clear();
	}

	@Override
	public void updateAnimation(float delta) {
		super.updateAnimation(delta);
		switch (state) {
		case 1: // run
			// While walking, once the delay is over, the matching row decides between attack and
			// summon. Row (20,70,2,4,…) at hp 25: a roll below 70 attacks; otherwise a summon runs
			// for randomInt(2,4) ticks, and a draw of 0 attacks instead.
			if (!running && (stateTimer += delta) >= phaseDelay) {
				int mHp = 100;
				int min = 0, max = 0;
				int hp = this.getHp();
				for (int i = 1; i < phaseTable.length;) {
					int maxHp = phaseTable[i];
					if (hp >= maxHp) {
						mHp = phaseTable[i + 1];
						min = phaseTable[i + 2];
						max = phaseTable[i + 3];
						break;
					}
					i += 6;
				}

				int v2 = stage.randomInt(min, max);
				if (stage.randomInt(0, 99) < mHp || v2 == 0)
					setState(2);
				else {
					remainingHits = v2;
					setState(3);
				}
				// Skips movement for the frame the state changed.
				return;
			} else if (!running && (running = isPlayerBehind())) {
				stage.cameraController.follow(this);
				int cx = stage.player.cellX;
				if (facingLeft) {
					targetX = cx + 1;
					speedX = -216;
				} else {
					targetX = cx - 2;
					speedX = 216;
				}
				targetX = MathUtils.clamp(targetX, minX, maxX) * stage.tileWidth;
				setAnimationLooped("boss3/run", facingLeft);
			}
			// Steps toward the target and snaps to it on overshoot; arriving picks the next move.
			float dx = getPosX() + speedX * delta;
			boolean cond = false;
			if (facingLeft && dx <= targetX) {
				dx = targetX;
				cond = true;
			} else if (!facingLeft && dx >= targetX) {
				dx = targetX;
				cond = true;
			}
			setPosX(dx);
			if (cond)
				chooseAttack();
			break;
		case 2: // attack
			// The slap area is one tile wide and two tall on the facing side, tested every frame
			// while attackType is 1.
			if (this.attackType == 1) {
				float px = this.getPosX();
				float py = this.getPosY();
				if (this.facingLeft)
					spawnEnergyBeam(px - stage.tileWidth, py, stage.tileWidth, stage.tileHeight * 2f, "energyBoss3Slap",
							"slap");
				else
					spawnEnergyBeam(px + getWidth(), py, stage.tileWidth, stage.tileHeight * 2f, "energyBoss3Slap",
							"slap");
			} else if (this.attackType == 2) {
				float px = this.getPosX();
				float py = this.getPosY();
				// The ground hit covers a three-tile-tall column on the facing side plus a
				// two-tile strip on top of the boss.
				if (this.facingLeft) {
					spawnEnergyBeam(px - stage.tileWidth, py, stage.tileWidth, stage.tileHeight * 3f, "energyBoss3Hit",
							"hit");
					spawnEnergyBeam(px, py + getHeight(), stage.tileWidth * 2f, stage.tileHeight, "energyBoss3Hit", "hit");
				} else {
					spawnEnergyBeam(px + getWidth(), py, stage.tileWidth, stage.tileHeight * 3f, "energyBoss3Hit",
							"hit");
					spawnEnergyBeam(px, py + getHeight(), stage.tileWidth * 2, stage.tileHeight, "energyBoss3Hit", "hit");
				}
			}
			break;
		case 3: // begin summon
			stage.putSound(this, "sfx_boss3_angry", 0.5f);
			// Each full second is one tick. Three remaining hits give ticks at 1, 2 and 3 seconds,
			// and the last one draws a new delay, releases the camera and chooses again.
			if ((stateTimer += delta) >= 1f) {
				stateTimer = 0f;
				updateSpikeTimers();
				updateSpawnIndicators(2);
				if (--remainingHits <= 0) {
					remainingHits = 0;
					loadPhaseDelay();
					stage.cameraController.unlock();
					chooseAttack();
				}
			}
			break;
		}
	}

	@Override
	public StateActor createCopy() {
		// Returns a blank instance; copyFrom fills in the state.
		return new BossThree();
	}
}
