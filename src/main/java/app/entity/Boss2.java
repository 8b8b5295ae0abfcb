/*
 * A boss actor built on Gate2 and run as a state machine. It waits until the player is more than
 * one column to its right, appears, and then switches between stepping toward the player, a close
 * slash and a repeated front attack. chooseNextAction picks the next state from the player's
 * column and the boss's hp row in the attack table, and setState starts the matching animations
 * and camera focus. Each frame, updateAnimation moves the boss and applies slash and beam hits.
 * Animation events from the boss and its spawned effects spawn stones, open hit windows and track
 * live beams.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import app.util.StringUtils;
import gameconfig.Boss2Config;
import app.world.Animator;

public class Boss2 extends Gate2 implements AttachedObject.Listener {
	/**
	 * These three states are the ones isActive reports as active; the negative states and 1 are
	 * waiting, appearing and destroy.
	 */
	private static final int ACTION_GO = 2, ACTION_SLASH = 4, ACTION_FRONT_SLASH = 5;
	/**
	 * attackTile is the target column for walk and slash. During a front slash it is first the
	 * number of repeated front-attack loops, then each front-fight event overwrites it with the
	 * drawn column.
	 */
	private int targetTile, nextTile, attackTile;
	private float moveSpeed;
	private ObjectGroup stoneSpawner;
	private MapProperties stoneProps, bombProps, fireBallProps;
	/**
	 * Set to 2 between the slash-start and slash-end events; only then does updateAnimation test
	 * the slash hit box.
	 */
	private int slashState;
	private float startX, moveOffset;
	/**
	 * Holds the layer the boss had before state -2 moved it to the player's layer; appear restores
	 * it, and stones spawn on it when set.
	 */
	private Animator targetEntity;
	/**
	 * Element 0 is the hp; after it come groups of four values, read by chooseNextAction.
	 */
	private int[] attackTable;
	public int stoneX1 = 27, stoneX2 = 30, stoneY = 13;
	public int minX = 25, maxX = 32;
	/**
	 * Beam effects live between their fx-start and fx-end events; every frame each one is tested
	 * against the player.
	 */
	private Array<BattleActor> effects = new Array<>();
	/**
	 * Pool of columns for the front attack; each front-fight event draws one without replacement,
	 * so no column repeats within one front slash.
	 */
	private IntArray frontTiles = new IntArray();
	
	@Override
	protected boolean isActive() {
		return state == ACTION_SLASH || state == ACTION_GO || state == ACTION_FRONT_SLASH;
	}
	
	@Override
	protected void onDestroyed() {
		super.onDestroyed();
		
		stage.addExp("expBoss2");
	}

	@Override
	public void syncView() {
		super.syncView();
		
		// These objects are created only once, but the spawner's level is set again on every sync.
		// The property maps are new maps filled with putAll, so the puts below change only the
		// boss's own copy.
		if (stoneSpawner == null) stoneSpawner = new ObjectGroup();
		stoneSpawner.setLevel(stage);
		
		if (stoneProps == null) {
			stoneProps = new MapProperties();
			stoneProps.putAll(stage.findObjectProperties("stone", 1));
		}
		
		if (bombProps == null) {
			bombProps = new MapProperties();
			bombProps.putAll(stage.getObjectProperties("bomb"));
		}
		
		if (fireBallProps == null) {
			fireBallProps = new MapProperties();
			fireBallProps.putAll(stage.findObjectProperties("fire-ball", 1));
			fireBallProps.put("initEdge", 3);
			fireBallProps.put("updateBound", 99999);
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		
		// The property maps and spawner object survive a reset, so syncView does not rebuild them;
		// only their runtime contents are cleared.
		timer = moveSpeed = startX = moveOffset = 0;
		targetTile = nextTile = attackTile = slashState = 0;
		targetEntity = null;
		attackTable = null;
		effects.clear();
		frontTiles.clear();
		
		if (stoneSpawner != null) stoneSpawner.clear();
	}
	
	@Override
	public void loadFromMapProperties(MapProperties props) {
		Boss2Config cfg = stage.game.remoteConfig.get(Boss2Config.class);
		int[] table = cfg.easyValues;
		
		// Difficulty 1 and 2 pick the normal and hard tables; 0 or any other value keeps the easy
		// table. A "config" string replaces whichever was chosen.
		switch (props.get("difficulty", 0, int.class)) {
			case 1:
				table = cfg.normalValues; break;
				
			case 2:
				table = cfg.hardValues; break;
		}
		
		String value = props.get("config", null, String.class);
		if (value != null) table = StringUtils.parseInts(value);
		
		attackTable = table;
		// hp is written into props before the super call, so the base class loads the table's hp
		// value.
		props.put("hp", table[0]);
		
		super.loadFromMapProperties(props);
		
		stoneX1 = props.get("stoneX1", 27, int.class);
		stoneX2 = props.get("stoneX2", 30, int.class);
		stoneY = props.get("stoneY", 13, int.class);
		minX = props.get("minX", 25, int.class);
		maxX = props.get("maxX", 32, int.class);
	}
	
	/**
	 * The boss spans columns cellX and cellX+1, and targetTile is always one column away. Example:
	 * cellX 10 with the player at 14 gives targetTile 11 and nextTile 12; at column 12 the player
	 * sits at cellX+2, in slash reach. With the player at 6 it gives targetTile 9 and nextTile 7,
	 * which leaves the player at cellX-1.
	 */
	private void computeStepTargets() {
		int playerX = stage.player.cellX;
		
		if (playerX == cellX) {
			// With the player under the left half, the boss steps away: left to cellX-2 if column
			// cellX+2 is background, else one column right.
			if (stage.isBackgroundTile(cellX + 2, cellY)) {
				targetTile = cellX - 1;
				nextTile = cellX - 2;
			} else {
				targetTile = cellX + 1;
				nextTile = cellX + 1;
			}
		} else if (playerX == cellX + 1) {
			if (stage.isBackgroundTile(cellX - 1, cellY)) {
				targetTile = cellX + 1;
				nextTile = cellX + 2;
			} else {
				targetTile = cellX - 1;
				nextTile = cellX - 1;
			}
		} else if (playerX < cellX) {
			targetTile = cellX - 1;
			nextTile = playerX + 1;
		} else {
			targetTile = cellX + 1;
			nextTile = playerX - 2;
		}
		
		attackTile = playerX;
	}
	
	@Override
	protected void onHitEnd() {
		super.onHitEnd();
		
		getView().setAnimation(1, "Hit", false);
	}
	
	@Override
	public void finishAnimation(String name) {
		super.finishAnimation(name);
		
		if ("boss2/run-attack".equalsIgnoreCase(name) || "boss2/attack".equalsIgnoreCase(name) ||
				"boss2/front-attack-end".equalsIgnoreCase(name)) {
			stage.cameraController.focusOn(stage.player);
			chooseNextAction();
		} else if ("boss2/appear".equalsIgnoreCase(name)) {
			// Moves the boss back to the layer saved when state -2 was entered.
			setLayer(targetEntity);
			chooseNextAction();
			stage.cameraController.focusOn(stage.player);
		} else if ("boss2/destroy".equalsIgnoreCase(name)) {
			stage.cameraController.focusOn(stage.player);
			finish();
		}
	}
	
	@Override
	public void onAnimationEvent(BattleActor e, com.esotericsoftware.spine.Event event) {
		super.onEvent(event);
		
		String value = event.getData().getName();
		if ("front-fight".equalsIgnoreCase(value)) {
			// spawn front attack effect on a random free tile
			if (frontTiles.size > 0) {
				// Once the pool is empty, no more front effects spawn, but stones still do.
				int pos = stage.randomInt(0, frontTiles.size - 1);
				int tile = frontTiles.removeIndex(pos);
				
				attackTile = tile;
				// When this front effect is removed, attackFxListener spawns the beam at the same
				// x.
				stage.spawnEffectAt(stage.root, zIndex + 1, "boss2/fx-front-attack", false, tile * stage.tileWidth,
						getPosY(), stage.tileWidth, stage.tileHeight * 7).setListener(attackFxListener);
			}
			
			stage.cameraController.focusOn(this);
			spawnStones();
		} else if ("fight".equalsIgnoreCase(value)) {
			stage.cameraController.focusOn(this);
			spawnStones();
			stage.spawnEffectAt(stage.root, zIndex + 1, "boss2/fx-attack", false, attackTile * stage.tileWidth,
					getPosY(), stage.tileWidth, stage.tileHeight * 7).setListener(this);
		} else if ("fx-start".equalsIgnoreCase(value)) {
			// During the appear state, the first fx-start sets the boss height to two tiles.
			if (state == 1) {
				cellHeight = 2;
				setHeightValue(cellHeight * stage.tileHeight);
				updateCell(true);
			}
			
			effects.add(e);
		} else if ("fx-end".equalsIgnoreCase(value)) {
			effects.removeValue(e, true);
		} else if ("fx-mid".equalsIgnoreCase(value)) {
		} else if ("slash-start".equalsIgnoreCase(value)) {
			slashState = 2;
		} else if ("slash-end".equalsIgnoreCase(value)) {
			slashState = 0;
		}
	}
	
	private void spawnStones() {
		spawnStone(stoneX1, stoneY, stoneProps);
		spawnStone(stoneX2, stoneY, stoneProps);
	}
	
	private void spawnStone(int x, int y, MapProperties props) {
		// Stones spawn only on empty cells, so repeated fight events do not stack them.
		if (stage.isEmptyCell(x, y)) {
			stoneSpawner.spawn(-1, x * stage.tileWidth, y * stage.tileHeight, stage.tileWidth, stage.tileHeight,
					targetEntity == null? getLayer(): targetEntity, props);
		}
	}

	@Override
	public void updateState() {
		super.updateState();
		
		if (stoneSpawner != null) stoneSpawner.update();
	}

	@Override
	public void enterState() {
		super.enterState();
		
		if (stoneSpawner != null) stoneSpawner.backup();
	}

	@Override
	public boolean setState(int value) {
		// The base class handles the value first; when it returns true, the boss adds nothing.
		if (super.setState(value)) return true;
		
		switch (value) {
			case 1:
				timer = 0;
				setAnimationClearing("boss2/appear", flipX, false);
				stage.cameraController.focusOn(this);
				return false;
				
			case ACTION_GO: {
				timer = 0;
				
				computeStepTargets();
				// Speed is 216 when running or 108 when walking, times targetTile - cellX, which
				// is always +1 or -1. Example: a left step walking gives -108, so the animation is
				// flipped.
				boolean run = stage.player.cellY <= cellY + cellHeight;
				
				setAnimationClearing(run? "boss2/run": "boss2/walk", 
						(moveSpeed = (run? 216.0f: 108.0f) * (targetTile - cellX)) < 0, true);
				
				if (run) {
					stage.cameraController.focusOn(this);
				} else {
					stage.cameraController.focusOn(stage.player);
				}
			}
			return false;
			
			case -3:
				stage.cameraController.focusOn(this);
				setVisible(false);
				setAnimationClearing("boss2/destroy", flipX, false);
				stage.spawnEffectAt(stage.root, zIndex + 1, "boss1/fx-dead", false, getPosX() - stage.tileWidth * 2,
						getPosY() + getHeight() - stage.tileHeight, stage.tileWidth * 6, stage.tileHeight);
				break;
				
			case ACTION_SLASH: {
				stage.cameraController.focusOn(stage.player);
				boolean run = false;
				int playerX = stage.player.cellX;
				
				// Run-attack is used when the player is within the row limit and one or two
				// columns beyond slash reach on either side.
				if (stage.player.cellY < cellY + cellHeight && (
						playerX == cellX - 1 || playerX == cellX - 2 || playerX == cellX + 2 || playerX == cellX + 3)) {
					run = true;
				}
				
				timer = 0;
				slashState = 0;
				
				if (run) {
					setAnimationClearing("boss2/run-attack", attackTile >= cellX ? false: true, false);
				} else {
					setAnimationClearing("boss2/attack", attackTile >= cellX ? false: true, false);
				}
			}
			return false;
			
			case ACTION_FRONT_SLASH:
				stage.cameraController.focusOn(stage.player);
				frontTiles.clear();
				
				// With the default minX 25 and maxX 32, the pool is columns 24 to 32, which is
				// nine entries.
				for (int i = minX - 1; i <= maxX; i++) {
					frontTiles.add(i);
				}
				
				setAnimationClearing("boss2/front-attack-start", flipX, false);
				
				// attackTile still holds the count drawn in chooseNextAction here, so that many
				// front-attack loops are queued.
				for (int i = 0; i < attackTile; i++) {
					queueAnimation("boss2/front-attack", flipX, false);
				}
				
				queueAnimation("boss2/front-attack-end", flipX, false);
				
				timer = 0;
				slashState = 0;
				break;
				
			case -2:
				// Saves the current layer for the appear animation to restore, then falls through
				// to also set the wait animation.
				targetEntity = getLayer();
				setLayer(stage.player.getLayer());
				setAnimationClearing("boss2/wait", flipX, true);
				// falls through
			case -1:
				setAnimationClearing("boss2/wait", flipX, true);
				break;
		}
		
		return false;
	}

	@Override
	public boolean isArmed() {
		// The boss cannot hurt the player while waiting or appearing.
		if (state == -1 || state == 1 || !super.isArmed()) return false;
		return true;
	}

	@Override
	public void updateAnimation(float dt) {
		super.updateAnimation(dt);
		
		if (effects.size > 0) {
			// Each beam's box uses the effect's x and width, with a fixed height of ten tiles.
			float bound = stage.tileHeight * 10;
			
			for (BattleActor e: effects) {
				if (playerInside(e.getPosX(), e.getPosY(), e.getWidth(), bound)) {
					stage.player.startHitEffectWithSource("energyBoss2Attack", this, "beam");
				}
			}
		}
		
		switch (state) {
			case -1:
				if (stage.player.cellX > cellX + 1) setState(1);
				break;
				
			case ACTION_GO: {
				// An empty overlay at the tile ahead of the leading half stops the move before any
				// position change.
				if (stage.isBackgroundTile(moveSpeed > 0? targetTile + 1: targetTile, cellY)) {
					chooseNextAction();
					return;
				}
				
				boolean stop = false;
				float delta = dt * moveSpeed;
				float x = getPosX() + delta;
				
				// On crossing the edge of the target column, x is clamped there and targetTile
				// advances one column, so the boss keeps moving unless the state changes. Example:
				// moving right to 11 snaps x to 11*tileWidth and sets targetTile to 12.
				if (moveSpeed > 0 && x >= targetTile * stage.tileWidth) {
					x = targetTile * stage.tileWidth;
					targetTile++;
					stop = true;
				} else if (moveSpeed < 0 && x <= targetTile * stage.tileWidth) {
					x = targetTile * stage.tileWidth;
					targetTile--;
					stop = true;
				}
				
				setPosX(x);
				
				if (stop) {
					if (cellX == nextTile) {
						playSound("sfx_knight_footstep2");
						setState(ACTION_SLASH);
					} else if (stage.player.cellY < cellY + cellHeight) {
						chooseNextAction();
					}
				}
			}
				break;
				
			case ACTION_SLASH:
				if (slashState == 2) {
					// The box is two tiles wide, at cellX-2..cellX-1 or cellX+2..cellX+3. Example:
					// cellX 10 facing right starts it at 12*tileWidth.
					float x = attackTile < cellX? (cellX - 2): (cellX + 2);
					
					x *= stage.tileWidth;
					
					float y = getPosY();
					
					if (playerInside(x, y, stage.tileWidth * 2, stage.tileHeight * 2)) {
						stage.player.startHitEffectWithSource("energyBoss2Slash", this, "slash");
					}
				}
				break;
		}
	}
	
	private void chooseNextAction() {
		// If no table row matches, minAction stays 100, so randomInt(0, 99) < 100 always chooses
		// to walk.
		int playerX = stage.player.cellX, minAction = 100, maxAction = 0, selectAction = 0;
		
		// A player directly beside either half is slashed at once, with no table roll.
		if (playerX == cellX - 1 || playerX == cellX + 2) {
			attackTile = playerX;
			
			if (state == ACTION_GO) playSound("sfx_knight_footstep2");
			
			setState(ACTION_SLASH);
			return;
		}
		
		int maxHp = getHp();
		
		// table rows after the hp entry: hp threshold, walk chance, min and max front attack count
		for (int i = 1; i < attackTable.length; ) {
			int hp = attackTable[i++];
			
			if (maxHp < hp) {
				i += 3;
			} else {
				minAction = attackTable[i++];
				selectAction = attackTable[i++];
				maxAction = attackTable[i++];
				break;
			}
		}
		
		if (stage.randomInt(0, 99) < minAction) {
			setState(ACTION_GO);
			return;
		}
		
		attackTile = stage.randomInt(selectAction, maxAction);
		
		// A drawn count of zero falls back to walking.
		if (attackTile == 0) {
			setState(ACTION_GO);
		} else {
			if (state == ACTION_GO) playSound("sfx_knight_footstep2");
			
			setState(ACTION_FRONT_SLASH);
		}
	}
	
	/**
	 * Passes Boss2 itself as the beam's listener, so the beam's fx-start and fx-end events add it
	 * to and remove it from effects.
	 */
	private AttachedObject.Listener attackFxListener = new AttachedObject.Listener() {
		@Override
		public void onRemoved(AttachedObject obj) {
			stage.spawnEffectAt(stage.root, zIndex + 1, "boss2/fx-attack", false, obj.getPosX(),
					getPosY(), stage.tileWidth, stage.tileHeight * 7).setListener(Boss2.this);
		}

		@Override
		public void onAnimationEvent(BattleActor e, com.esotericsoftware.spine.Event event) {
		}
	};

	@Override
	public void onRemoved(AttachedObject obj) {
	}

	@Override
	public StateActor createCopy() {
		return new Boss2();
	}
	
	@Override
	public void copyFrom(BattleActor e) {
		// attackTable and targetEntity are reference assignments and are shared with the source,
		// while the two lists are refilled element by element.
		super.copyFrom(e);
		
		Boss2 o = (Boss2) e;
		
		timer = o.timer;
		moveSpeed = o.moveSpeed;
		targetTile = o.targetTile;
		nextTile = o.nextTile;
		attackTile = o.attackTile;
		slashState = o.slashState;
		startX = o.startX;
		moveOffset = o.moveOffset;
		targetEntity = o.targetEntity;
		stoneX1 = o.stoneX1;
		stoneX2 = o.stoneX2;
		stoneY = o.stoneY;
		minX = o.minX;
		maxX = o.maxX;
		attackTable = o.attackTable;
		
		effects.clear();
		effects.addAll(o.effects);
		frontTiles.clear();
		frontTiles.addAll(o.frontTiles);
	}
	
	@Override
	public void onEvent(com.esotericsoftware.spine.Event event) {
		// The boss's own Spine events go through the same handler as effect events, with the boss
		// as the source actor.
		onAnimationEvent(this, event);
	}
}
