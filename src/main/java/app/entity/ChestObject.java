/*
 * Treasure chest entity that reads its reward list, look and opening conditions from map
 * properties, and opens only once its linked enemies are destroyed and its linked torches are lit.
 * loadFromMapProperties parses the flat items array and restores stored flags. syncView resolves
 * the linked ids to actors and picks the sprites. tryOpen plays the opening animation,
 * collectItems grants the rewards and queues TutorialSlot popups, and showRewards flies their
 * icons to HUD targets. The flags bits are kept in stage level values, and onLevelFinish,
 * registered as a finish trigger by collectItems, sets the all-collected bit.
 */
package app.entity;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.dialogs.GameScreen;
import app.game.GameData;
import app.ui2.BaseActorGroup;
import app.ui2.TutorialSlot;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import game.ui.PooledImage;

import java.util.Iterator;

public class ChestObject extends StateActor implements FinishTrigger {
	/**
	 * 0 selects the wooden sprites and the left brick image; any other value selects the right
	 * brick image, and 1 also selects the golden sprites.
	 */
	private int chestType;
	/**
	 * Filled from killEnemyIds in syncView; every non-null entry must be destroyed before tryOpen
	 * succeeds.
	 */
	private Array killEnemyActors = new Array();
	private int[] killEnemyIds = null;
	/**
	 * Filled from torchIds in syncView; every non-null entry must be lit before tryOpen succeeds.
	 */
	private Array torchActors = new Array();
	private int[] torchIds = null;

	// 0000 0001 : chest opened
	// 0000 0010 : all items collected
	
	private int flags;
	/**
	 * Condition 0 always pays out, 1 only while bit 1 of flags is clear, and 2 only while bit 2 is
	 * clear; any other condition is skipped. Stays null when the map gives no items.
	 */
	private int[] items;	// 5 ints per item: [condition, type, arg, amount, teleport]
	/**
	 * Computed on load as "no entry still pending" and set by collectItems.
	 */
	private boolean opened;
	private Image chestImage;
	private boolean compass;

	/**
	 * TutorialSlot popups filled by collectItems and drained by showRewards.
	 */
	private Array pendingRewards = new Array();
	/**
	 * From the mapStyle property, falling back to the stage state's style; chooses the brick image
	 * folder in syncView.
	 */
	private int mapStyle;
	
	/**
	 * Returns the index of the first 5-int entry at or after start that would still pay out, or -1
	 * when items is null or no entry qualifies. Currencies and keys (types 1 to 4) always count.
	 * Tool types count only while the tool is missing or ignored. Catalog types 10 to 12 count
	 * only when their id resolves. Unknown types fall out of the switch and are skipped.
	 */
	private int nextPendingIndex(int start) {
		if (items != null)
			for (int i=start; i<items.length; i+=5) {
				if (items[i] == 1) {
					if ((flags & 1) != 0)
						continue;
				} else if (items[i] == 2) {
					if ((flags & 2) != 0)
						continue;
				} else if (items[i] != 0) {
					continue;
				}
				int type = items[i + 1];
				int arg = items[i + 2];
				switch (type) {
				case 1:
				case 2:
				case 3:
				case 4:
					return i;
				// Tool types map to tool bits: 5 to 1, 6 to 2, 7 to 4, 8 to 8 and 13 to 16, the
				// same mapping collectItems and the restore loop in loadFromMapProperties use.
				case 5:
					if (!stage.hasTool(1))
						return i;
					if (stage.isToolIgnored(1))
						return i;
					continue;

				case 6:
					if (!stage.hasTool(2))
						return i;
					if (stage.isToolIgnored(2))
						return i;
					continue;

				case 7:
					if (!stage.hasTool(4))
						return i;
					if (stage.isToolIgnored(4))
						return i;
					continue;

				case 8:
					if (!stage.hasTool(8))
						return i;
					if (stage.isToolIgnored(8))
						return i;
					continue;

				case 10:
					ConsumableData item = GameData.getInstance().getConsumable(arg);
					if (item == null)
						continue;

					return i;
				case 11:
					EquipmentData equipment = GameData.getInstance().getEquipment(arg);
 
					if (equipment == null)
						continue;

					return i;
				case 12:
					MaterialData material = GameData.getInstance().getMaterial(arg);
					if (material == null)
						continue;

					return i;
				case 13:
					if (!stage.hasTool(16))
						return i;
					if (stage.isToolIgnored(16))
						return i;
					continue;

				
				}
			}

		return -1;
	}

	private void updateChestSprite() {
		if (isOpened()) {
			switch (chestType) {
			case 0:
				setAnimation("wooden_chest/open");
				break;
			case 1:
				setAnimation("golden_chest/open");
				break;
			}
		} else {
			switch (chestType) {
			case 0:
				setAnimation("wooden_chest/close");
				break;
			case 1:
				setAnimation("golden_chest/close");
				break;
			}
		}
	}

	/**
	 * Runs through the finish trigger registered in collectItems. It stores bit 2, so condition-2
	 * entries stop paying out, and the next load re-grants the tool entries.
	 */
	public void onLevelFinish() {
		stage.setLevelValue(getId(), flags | 2);
	}
	
	/**
	 * Drains pendingRewards. Highlighted slots send icon copies flying from the slot's stage
	 * position to a HUD target, and every slot, highlighted or not, is then removed and the list
	 * is cleared.
	 */
	public void showRewards() {
		// collectItems puts the player on stage.root when no teleport runs; here the player moves
		// to its animator layer unless cancelPendingHit reports true.
		if (!stage.player.cancelPendingHit(0.5f)) {
			stage.player.setLayer(stage.player.animator); 
		}
		
		for (Iterator i = pendingRewards.iterator(); i.hasNext(); ) {
			TutorialSlot slot = (TutorialSlot) i.next();
			
			if (slot.isHighlighted()) {
				Actor target = null;
				String icon = null;
				int numOfIcons = 1;
				
				// The case values mirror the item type codes used in collectItems. Diamonds fly
				// six copies to the gem counter; tools and catalog items fly to the menu
				// background.
				switch (slot.id) {
				case 1:
					target = GameScreen.instance.gem;
					icon = "spine/treasure/Sources/Diamond";
					numOfIcons = 6;
					break;
				case 2:
					target = GameScreen.instance.redDiamond;
					icon = "spine/treasure/Sources/red-diamond";
					break;
				case 3:
					target = GameScreen.instance.silverKey;
					icon = "spine/treasure/Sources/SilverKey";
					break;
				case 4:
					target = GameScreen.instance.goldKey;
					icon = "spine/treasure/Sources/GoldKey";
					break;
				case 5:
					target = GameScreen.instance.menuArea.background;
					icon = "spine/treasure/Sources/Hammer";
					break;
				case 6:
					target = GameScreen.instance.menuArea.background;
					icon = "spine/treasure/Sources/Rope";
					break;
				case 7:
					target = GameScreen.instance.menuArea.background;
					icon = "spine/treasure/Sources/IceHammer";
					break;
				case 8:
					target = GameScreen.instance.menuArea.background;
					icon = "spine/treasure/Sources/Bottle";
					break;
				// These types set no icon path, so the copy keeps the image and position it was
				// obtained with.
				case 10:
				case 11:
				case 12:
					target = GameScreen.instance.menuArea.background;
					break;
				case 13:
					target = GameScreen.instance.menuArea.background;
					icon = "spine/treasure/Sources/Compass";
					break;
				}
				
				if (target != null) {
					// A pooled vector holds the slot's bottom-left corner in stage coordinates; it
					// is freed after both branches.
					Vector2 tmp = Pools.obtain(Vector2.class);
					tmp.set(0, 0);
					slot.localToStageCoordinates(tmp);
					
					if (numOfIcons == 1) {
						final PooledImage icon2 = slot.getIconWidget().obtainCopy();
						if (icon != null) {
							icon2.setImage(icon);
							icon2.pack();
							// Centres the icon inside one tile at the slot. For example, a tile 64
							// wide and an icon 40 wide give an x offset of 12.
							icon2.setPosition(tmp.x + (stage.tileWidth - icon2.getWidth()) / 2,
									tmp.y + (stage.tileHeight - icon2.getHeight()) / 2);
						}
						stage.game.animateFlyOptional(icon2, target, true, "sfx_alert_news");
					} else {
						for (int k=0; k<numOfIcons; k++) {
							final PooledImage icon2 = slot.getIconWidget().obtainCopy();							
							final String soundName = k == 0 ? "sfx_alert_news" : null;
							
							if (icon != null) {
								icon2.setImage(icon);
								icon2.pack();
								icon2.setPosition(tmp.x + (stage.tileWidth - icon2.getWidth()) / 2,
										tmp.y + (stage.tileHeight - icon2.getHeight()) / 2);
							}
							final Actor notifyTarget = target;
							// scatter each copy in a random direction before it flies to the target
							final float angle = MathUtils.random(0, 360);
							// dx and dy each draw their own distance from 50 to 100, so the
							// scatter is not a fixed radius.
							final float dx = (50 + MathUtils.random(50)) * MathUtils.cosDeg(angle); 
							final float dy = (50 + MathUtils.random(50)) * MathUtils.sinDeg(angle);
							// Copies start 0.05 s apart, so six diamonds span 0.25 s, and only the
							// first one carries the sound.
							stage.addAction(Actions.delay(0.05f * k, Actions.run(new Runnable() {
								@Override
								public void run() {
									stage.game.animateFlyTo(icon2, null, notifyTarget, dx, dy, (50 + MathUtils.random(50)), 1, 0.5f, true, soundName);
								}
							})));
						}
					}
					Pools.free(tmp);
				}
			}
			slot.remove();
		}
		
		pendingRewards.clear();
	}
	
	/**
	 * Grants every entry its condition allows and queues a slot for each reward granted. It then
	 * stacks the slots upward on the player's layer, marks the chest opened, stores bit 1 and
	 * returns the hint player's chest discover time.
	 */
	public float collectItems() {

		// Set before the type switch, so an entry with a nonzero teleport field counts even when
		// its tool is already owned.
		boolean teleportable = false;
		for (int i=0; i<items.length; i+=5) {
			if (items[i] == 1) {
				if ((flags & 1) != 0)
					continue;
			} else if (items[i] == 2) {
				if ((flags & 2) != 0)
					continue;
			} else if (items[i] != 0) {
				continue;
			}


			int type = items[i + 1];
			int arg = items[i + 2];
			int amount = items[i + 3];
			if (items[i + 4] != 0)
				teleportable = true;
			
			TutorialSlot slot = stage.obtainAction();
			slot.setHighlighted(true);
			// alpha is used as the extra vertical gap in the stacking loop below: 10 for most
			// types and 0 for the silver and gold keys.
			slot.alpha = 0;
			
			switch(type) {
			case 1:
				slot.alpha = 10;
				
				stage.addDiamonds(amount);
				
				slot.showItem(type, "treasure/fx-collected", "treasure/pink", amount);

				// Inserting at index 0 puts later entries first, so they sit lowest in the stack.
				pendingRewards.insert(0, slot);
				
				break;
			case 2:
				slot.alpha = 10;
				if (arg == 0)
					stage.addBonus(amount);

				slot.showItem(type, "treasure/fx-red", "treasure/red", amount);

				pendingRewards.insert(0, slot);
				
				break;
			case 3:
				stage.addPickups(amount);

				slot.showItem(type, "treasure/fx-collected", "treasure/silver-key", amount);

				pendingRewards.insert(0, slot);
				
				break;
			case 4:
				stage.addScore(amount);
				
				slot.showItem(type, "treasure/fx-collected", "treasure/gold-key", amount);

				pendingRewards.insert(0, slot);
				
				break;
			case 5:
				slot.alpha = 10;
				if (!stage.hasTool(1) || stage.isToolIgnored(1)) {
					stage.addTools(1);

					slot.showItem(type, "treasure/fx-collected", "treasure/hammer", amount);

					pendingRewards.insert(0, slot);
				}
				
				break;
			case 6:
				slot.alpha = 10;
				if (!stage.hasTool(2) || stage.isToolIgnored(2)) {
					stage.addTools(2);

					slot.showItem(type, "treasure/fx-collected", "treasure/hook", amount);

					pendingRewards.insert(0, slot);
				}
				
				break;
			case 7:
				slot.alpha = 10;
				if (!stage.hasTool(4) || stage.isToolIgnored(4)) {
					stage.addTools(4);

					slot.showItem(type, "treasure/fx-collected", "treasure/freeze-hammer", amount);

					pendingRewards.insert(0, slot);
				}
				
				break;
			case 8:
				slot.alpha = 10;
				if (!stage.hasTool(8) || stage.isToolIgnored(8)) {
					stage.addTools(8);

					slot.showItem(type, "treasure/fx-collected", "treasure/dive-potion", amount);

					pendingRewards.insert(0, slot);
				}
				
				break;
			case 10:
				slot.alpha = 10;
				ConsumableData consAsset = GameData.getInstance().getConsumable(arg);
	 
				if (consAsset != null) {
					slot.showAlternate(type, "treasure/fx-collected", consAsset.internalDrawable, consAsset.urlDrawable, amount);
					stage.playerProfile.addConsumable(consAsset.id, amount);

					pendingRewards.insert(0, slot);
				}
				break;
			case 11:
				slot.alpha = 10;

				EquipmentData eqAsset = GameData.getInstance().getEquipment(arg);
				
				if (eqAsset != null) {
					slot.showAlternate(type, "treasure/fx-collected", eqAsset.internalDrawable, eqAsset.urlDrawable, amount);
					stage.playerProfile.addEquipment(eqAsset.id, amount);

					pendingRewards.insert(0, slot);
				}
				
				break;
			case 12:
				slot.alpha = 10;

				MaterialData matAsset = GameData.getInstance().getMaterial(arg);
				
				if (matAsset != null) {
					slot.showAlternate(type, "treasure/fx-collected", matAsset.internalDrawable, matAsset.urlDrawable, amount);

					// Material id -3 is paid as energy through a negative cost and un-highlighted,
					// so showRewards flies nothing for it. Other materials go to the inventory and
					// are appended at the end, which places them at the top of the stack.
					if (matAsset.id == -3) {
						// add amount as energy
						stage.payCost("energyConsumable", -amount);
						slot.setHighlighted(false);
						pendingRewards.insert(0, slot);
					} else {
						// add to inventory
						stage.playerProfile.addResource(matAsset.id, amount);
						pendingRewards.add(slot);
					}
				}
				
				break;
			case 13:
				slot.alpha = 10;
				if (!stage.hasTool(16) || stage.isToolIgnored(16)) {
					stage.addTools(16);

					slot.showItem(type, "treasure/fx-collected", "treasure/compass", amount);

					pendingRewards.insert(0, slot);
				}
				
				break;
			}		
		}

		// Each slot sits one tile plus its gap above the previous one. With tileHeight 64 and gaps
		// of 10 then 0, y is 74 and then 138.
		float y = 0;
		Iterator i=pendingRewards.iterator(); 
		while (i.hasNext()) {
			TutorialSlot slot = (TutorialSlot) i.next();
			stage.player.getLayer().addActor(slot);
			y += stage.tileHeight + slot.alpha;
			slot.setPosition(0, y);
		}
		
		// Setting bit 1 before storing it means condition-1 entries are skipped on later calls and
		// later loads.
		opened = true;
		flags |= 1;
		stage.setLevelValue(getId(), flags);		
		stage.addFinishTrigger(this);		

		// Any teleport entry spawns the teleport effect; otherwise the player moves to the stage
		// root until showRewards moves it back.
		if (teleportable) {
			stage.player.spawnTeleportEffect(0.5f);
		} else {
			stage.player.setLayer(stage.root);
		}

		return stage.hintPlayer.chestDiscoverTime;
	}

	/**
	 * Reads the view type, map style, item list, stored flags, linked enemy and torch ids, and the
	 * compass flag. A viewType other than wood, golden or random leaves chestType unchanged.
	 */
	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		
		String view = properties.get("viewType", "wood", String.class);
		mapStyle = properties.get("mapStyle", stage.state.mapStyle, int.class).intValue();
		
		if ("wood".equals(view)) {
			chestType = 0;
		} else if ("golden".equals(view)) {
			chestType = 1;
		} else if ("random".equals(view)) {
			chestType = MathUtils.randomBoolean() ? 1 : 0;
		}
		
		// read items
		String itemsString = properties.get("items", "", String.class).trim();
		// When an itemsConfig key is given and remote config holds a value for it, that value
		// replaces the inline items string.
		String itemsConfigKey = properties.get("itemsConfig", null, String.class);
		if (itemsConfigKey != null) {
			String val = stage.game.remoteConfig.getString(itemsConfigKey, null);
			if (val != null)
				itemsString = val;
		}

		if (itemsString.length() > 0) {
			// The string is split on commas and the fields are read five at a time; the int array
			// is as long as the field count.
			String[] itemsVector = itemsString.split(",");
			// items array is an array of elements: [condition, type, arg, amount, teleport]

			if (itemsVector != null && itemsVector.length > 0) {
				items = new int[itemsVector.length];
				for (int i = 0; i < items.length; i += 5) {
					items[i] = Integer.parseInt(itemsVector[i]);
					
					items[i + 1] = Integer.parseInt(itemsVector[i + 1]);
					
					// j records which '_' alternative was picked for arg, so the amount uses the
					// same position. For example, arg "3_7" and amount "1_2-4" with j=1 give arg 7
					// and an amount drawn from 2 to 4 inclusive.
					int j = -1;
					if (itemsVector[i + 2].indexOf("_") >= 0) {
						String[] args = itemsVector[i + 2].split("_");
						j = MathUtils.random(0, args.length - 1);
						items[i + 2] = Integer.parseInt(args[j]);
					} else {
						items[i + 2] = Integer.parseInt(itemsVector[i + 2]);
					}

					if (itemsVector[i + 3].indexOf("_") >= 0  && j >= 0) {
						String amountStr = itemsVector[i + 3].split("_")[j];
						if (amountStr.indexOf("-") >= 0) {
							String[] args = amountStr.split("-");
							items[i + 3] = MathUtils.random(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
						} else {
							items[i + 3] = Integer.parseInt(amountStr);
						}
					} else {
						if (itemsVector[i + 3].indexOf("-") >= 0) {
							String[] args = itemsVector[i + 3].split("-");
							items[i + 3] = MathUtils.random(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
						} else {
							items[i + 3] = Integer.parseInt(itemsVector[i + 3]);
						}
					}
					
					items[i + 4] = Integer.parseInt(itemsVector[i + 4]);
				}
			}
		}

		// read flag bits
		flags = stage.getLevelValue(getId());
		// Type 1 amounts add to stats.stage. Type 2 amounts add to stats.level, and also to
		// stats.coins once bit 2 is set; while it is clear, the chest registers as a top overlay
		// target instead. With bit 2 set, tool entries are granted again on load.
		if (items != null) {
			for (int i=0; i<items.length; i+=5) {
				int type = items[i + 1];
				if (type == 1) {
					stage.stats.stage += items[i + 3];
				} else if (type == 2) {
					int amount = items[i + 3];
					stage.stats.level += amount;
					
					if ((flags & 2) != 0) {
						stage.stats.coins += amount;
					} else {
						stage.topOverlay.addTarget(this);
					}
					
				} else {
					if ((flags & 2) != 0) {
						if (type == 13) {
							stage.addTools(16);
						} else if (type == 5) {
							stage.addTools(1);
						} else if (type == 8) {
							stage.addTools(8);
						} else if (type == 6) {
							stage.addTools(2);
						} else if (type == 7) {
							stage.addTools(4);
						}
					}
				}
			}
		}

		// A chest with nothing left to pay out starts open.
		opened = nextPendingIndex(0) == -1;

		// read killEnemies
		String enemiesString = properties.get("killEnemies", "", String.class).trim();
		if (enemiesString.length() > 0) {
			String[] enemiesVector = enemiesString.split(",");
			if (enemiesVector != null && enemiesVector.length > 0) {
				killEnemyIds = new int[enemiesVector.length];
				for (int i = 0; i < killEnemyIds.length; i++) {
					killEnemyIds[i] = Integer.parseInt(enemiesVector[i]);
				}
			}
		}

		// read torches
		String torchesString = properties.get("torches", "", String.class).trim();
		if (torchesString.length() > 0) {
			String[] torchesVector = torchesString.split(",");
			if (torchesVector != null && torchesVector.length > 0) {
				torchIds = new int[torchesVector.length];
				for (int i = 0; i < torchIds.length; i++) {
					torchIds[i] = Integer.parseInt(torchesVector[i]);
				}
			}
		}

		// read compass
		compass = properties.get("compass", Boolean.FALSE, boolean.class).booleanValue();
	}
	
	public boolean isOpened() {
		return opened;
	}
	
	/**
	 * Returns true and starts the opening animation only when the chest is closed, every linked
	 * enemy is destroyed and every linked torch is lit; null entries are ignored. It does not set
	 * opened; collectItems does that.
	 */
	public boolean tryOpen() {
		if (isOpened())
			return false;
		
		boolean kills = true;
		for (Iterator i = killEnemyActors.iterator(); i.hasNext(); ) {
			BattleActor a = (BattleActor) i.next();
			if (a != null && !a.isDestroyed()) {
				kills = false;
				break;
			}
		}
		if (kills) {
			for (Iterator i = torchActors.iterator(); i.hasNext(); ) {
				Torch a = (Torch) i.next();
				if (a != null && !a.isLighted()) {
					kills = false;
					break;
				}
			}			
		}
		if (kills) {
			stage.logEvent("open_chest_game", "chest_id", getId());
			
			switch (chestType) {
			case 0:
				// The opening clip plays once, and the open pose is queued after it.
				setAnimationClearing("wooden_chest/opening", false, false);
				queueAnimation("wooden_chest/open", false, true);
				break;
			case 1:
				setAnimationClearing("golden_chest/opening", false, false);
				queueAnimation("golden_chest/open", false, true);
				break;
			}
		}
		
		return kills;
	}

	/**
	 * Resolves the linked ids to actors, dropping ids with no entity, and sets the sprite. It also
	 * adds one to stats.steps and selects the chest when compass is set. It then picks the brick
	 * image by mapStyle, left for chestType 0 and right otherwise; a mapStyle outside 0 to 3 keeps
	 * the current drawable.
	 */
	@Override
	public void syncView() {
		super.syncView();

		if (killEnemyIds != null) {
			for (int i=0; i<killEnemyIds.length; i++) {
				BattleActor a = stage.getEntityById(killEnemyIds[i]);
				if (a != null)
					killEnemyActors.add(a);
			}
		}
		
		if (torchIds != null) {
			for (int i=0, n=torchIds.length; i<n; i++) {
				BattleActor a = stage.getEntityById(torchIds[i]);
				if (a != null)
					torchActors.add((Torch) a);
			}
		}

		updateChestSprite();
		stage.stats.steps += 1;
		if (compass) {
			stage.setSelected(this);
		}
		
		
		switch (mapStyle) {
		case 0:
			chestImage.setDrawable(stage.uiSkin, chestType == 0 ? "chest/Map1/ChestBrickLeft" : "chest/Map1/ChestBrickRight");
			break;
		case 1:
			chestImage.setDrawable(stage.uiSkin, chestType == 0 ? "chest/Map2/ChestBrickLeft" : "chest/Map2/ChestBrickRight");
			break;
		case 2:
			chestImage.setDrawable(stage.uiSkin, chestType == 0 ? "chest/Map3/ChestBrickLeft" : "chest/Map3/ChestBrickRight");
			break;
		case 3:
			chestImage.setDrawable(stage.uiSkin, chestType == 0 ? "chest/Map4/ChestBrickLeft" : "chest/Map4/ChestBrickRight");
			break;
		}
		chestImage.pack();		
		// Centres the brick horizontally within the actor's width.
		chestImage.setX((getWidth() - chestImage.getWidth()) / 2);
	}
	
	/**
	 * The int arrays are assigned by reference and so are shared with the source, while the actor
	 * and slot lists are copied element by element.
	 */
	@Override
	public void copyFrom(BattleActor fromActor) {
		super.copyFrom(fromActor);
		
		ChestObject a = (ChestObject) fromActor;
		chestType = a.chestType;
		killEnemyActors.clear();
		killEnemyActors.addAll(a.killEnemyActors);
		torchActors.clear();
		torchActors.addAll(a.torchActors);
		killEnemyIds = a.killEnemyIds;		
		torchIds = a.torchIds;		
		items = a.items;		
		compass = a.compass;		
		pendingRewards.clear();
		pendingRewards.addAll(a.pendingRewards);
		opened = a.opened;
		mapStyle = a.mapStyle;

		updateChestSprite();
	}

	/**
	 * chestImage is created here so syncView can set its drawable, and it is added after the base
	 * view's children.
	 */
	@Override
	protected BaseActorGroup createView() {
		chestImage = new Image();
		
		BaseActorGroup root = super.createView();
		root.addActor(chestImage);
		return root;
	}

	/**
	 * Returns the instance to defaults: no items, links, flags or compass, closed, and with the
	 * wooden look.
	 */
	@Override
	public void reset() {
		super.reset();
		this.chestType = 0;
		killEnemyActors.clear();
		killEnemyIds = null;
		torchActors.clear();
		torchIds = null;
		items = null;
		flags = 0;
		compass = false;
		opened = false;
		pendingRewards.clear();
		setCategoryBits(0x344049);
	}

	@Override
	public StateActor createCopy() {
		return new ChestObject();
	}
}
