/*
 * Runs a step-by-step tutorial over the menu screens, placed on the game's toast layer by start.
 * Each step in showStep calls showHint, which moves a pencil pointer and speech bubble, dims
 * everything but a focus actor, and bobs a hand over the actor to press. It also attaches a
 * one-shot listener that calls advance when that actor is clicked. Steps 3, 5, 10 and 12 are
 * instead polled in act until the game reaches a required state, then jump ahead or end the
 * tutorial. Flick scrolling is switched off in the scroll panes around the current target and
 * turned back on when the target changes or the overlay is removed.
 */
package app.holder;

import app.context.MainGame;
import app.daily.TabButton;
import app.game.GameData;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedTextButton;
import app.ui.Spotlight;
import app.ui3.EquipmentCell;
import app.ui3.SlotView;
import app.util.TextUtils2;
import camp.CampPot;
import camp.HeroCard;
import game.ui.ClickSoundListener;
import game.ui.JourneyEnergyBar;
import game.ui.WrappingTextScrollPane;
import inventory.InventorySlot;
import app.core.Game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;

public class TutorialOverlay extends AnchorWidgetGroup {
	/**
	 * Current step; showStep writes it, and advance and act branch on it.
	 */
	private int step;
	private Spotlight dimOverlay;
	private WrappingTextScrollPane speechBubble;
	private Image hand;
	private TextureRegionDrawable leftPointer;
	private TextureRegionDrawable rightPointer;
	private Image pointer;
	/**
	 * Actor whose click advances the tutorial; null when the step waits for a tap on the dim
	 * overlay or for polled state.
	 */
	private Actor target;
	/**
	 * Hand target of the previous hint, used to keep the hand animation running when consecutive
	 * steps point at the same actor.
	 */
	private Actor lastTarget;

	private PlayerData journey;
	/**
	 * Set while polling step 12 from the first picker cell's quantity, and read by step 14 to
	 * choose its hint text.
	 */
	private boolean hasItems;
	private boolean noTarget;

	/**
	 * Removes itself from the clicked actor before advancing, so each hint fires once even if the
	 * actor stays on screen.
	 */
	private ClickSoundListener targetListener = new ClickSoundListener() {
		@Override
		public void clicked (InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			event.getListenerActor().removeListener(this);
			advance();
		}
	};

	public TutorialOverlay () {
		journey = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
		setFillParent(true);

		// Only children take touches, so taps reach the dim overlay or the actors it lets through
		// rather than the group itself.
		setTouchable(Touchable.childrenOnly);

		dimOverlay = new Spotlight(((MainGame)context).atlas, "common/white");
		dimOverlay.setColor(Color.valueOf("000000cc"));
		dimOverlay.setFillParent(true);
		addActor(dimOverlay);

		speechBubble = new WrappingTextScrollPane(((MainGame)context).atlas, "tutorial/left", "game/hint");
		speechBubble.setWidth(620);
		speechBubble.setMinHeight(200);
		speechBubble.setMaxHeight(400);
		// The bubble ignores touches, so taps on it fall through to the dim overlay, where
		// onOverlayTap finishes the typing.
		speechBubble.setTouchable(Touchable.disabled);

		dimOverlay.addListener(new ClickSoundListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				onOverlayTap();
			}
		});

		hand = new Image(((MainGame)context).atlas, "tutorial/hand");
		hand.setOrigin(Align.center);
		hand.setTouchable(Touchable.disabled);

		TextureRegion region = ((MainGame)context).atlas.getRegion("tutorial/pencil");
		// A copy of the region flipped horizontally, used when the pointer sits on the right side.
		TextureRegion flippedRegion = new TextureRegion(region);
		flippedRegion.flip(true, false);
		leftPointer = new TextureRegionDrawable(region);
		rightPointer = new TextureRegionDrawable(flippedRegion);

		pointer = new Image(leftPointer);
		addActor(pointer);
		pointer.setTouchable(Touchable.disabled);
	}

	/**
	 * A positive pointerLeft puts the pointer pointerLeft from the left edge; otherwise it sits
	 * rewardRight from the right edge, facing the other way. A positive statusTop sets y to
	 * statusTop plus the stage's top inset; otherwise y is the height minus hintBottom minus the
	 * pointer height. For example, width 720, pointer width 100 and rewardRight 20 give x = 600.
	 * The behavior arguments fill placeholders in the localized hint.
	 */
	private void showHint (Actor focus, Actor newTarget, Actor handTarget, boolean autoFocus, String hint, float pointerLeft, float rewardRight, float hintBottom, float statusTop, Object... behavior) {
		String hintText = ((MainGame)context).locale.get(hint, behavior);
		final float x;
		final float y;
		if (pointerLeft > 0) {
			pointer.setDrawable(leftPointer);
			x = pointerLeft;
		} else {
			x = getWidth() - rewardRight - pointer.getWidth();
			pointer.setDrawable(rightPointer);
		}
		if (statusTop > 0) {
			y = statusTop + ((MainGame)context).stage.topInset;
		} else {
			y = getHeight() - hintBottom - pointer.getHeight();
		}

		pointer.clearActions();

		final String finalHintText = hintText;
		// The bubble is added only after the pointer finishes its 0.3 second move, aligned below
		// the pointer's final position on the matching side.
		pointer.addAction(Actions.sequence(
				Actions.moveTo(x, y, 0.3F),
				Actions.run(new Runnable() {
					@Override
					public void run () {
						if (finalHintText != null) {
							addActor(speechBubble);
							if (pointerLeft > 0) {
								align(speechBubble).alignBelow(pointer, -50).alignLeftEdge(pointer, 60).apply();
							} else {
								align(speechBubble).alignBelow(pointer, -50).alignToRight(pointer, -60).apply();
							}
						}
					}
				})
		));

		// Restores flick scrolling around the previous target before it is replaced.
		if (target != null) {
			setScrollFlick(target, false);
		}
		target = newTarget;
		noTarget = newTarget == null;

		// A null focus switches the dimming off entirely; otherwise the spotlight eases onto the
		// focus actor over 0.3 seconds and newTarget becomes its hit target.
		if (focus == null) {
			dimOverlay.setDisabled(true);
		} else {
			dimOverlay.setDisabled(false);
			dimOverlay.focusActor(focus, autoFocus, 0.3F);
			dimOverlay.setHitTarget(newTarget);
		}

		if (newTarget != null) {
			setScrollFlick(target, true);
			newTarget.removeListener(targetListener);
			// Inserted first so the tutorial advances before the target's own listeners handle the
			// click; removing it beforehand avoids a double entry.
			newTarget.getListeners().insert(0, targetListener);
		}

		// Removed now so the old text disappears while the pointer moves; the queued action adds
		// it back.
		speechBubble.remove();
		if (hintText != null) {
			if (pointerLeft > 0) {
				speechBubble.setStyleByName("tutorial/left");
			} else {
				speechBubble.setStyleByName("tutorial/right");
			}
			speechBubble.typeText(hintText);
		}

		if (handTarget != null) {
			Vector2 handPoint = Pools.obtain(Vector2.class);
			handPoint.set(handTarget.getWidth() / 2, handTarget.getHeight() / 2);
			handTarget.localToStageCoordinates(handPoint);

			// When the target's centre is high enough for the hand plus 20 to fit below it, the
			// upright hand sits below-left and bobs diagonally. Otherwise the hand is rotated -90
			// and placed level with the centre, so it stays on screen.
			if (handPoint.y > hand.getHeight() + 20) {
				// Restarting only on a new target keeps the bobbing smooth across steps on the
				// same actor.
				if (lastTarget != handTarget) {
					hand.setRotation(0);
					hand.clearActions();
					hand.addAction(Actions.sequence(
							Actions.moveTo(handPoint.x - hand.getWidth(), handPoint.y - hand.getHeight(), 0.3F),
							Actions.forever(Actions.sequence(
									Actions.moveBy(-20, -20, 0.3F),
									Actions.moveBy(20, 20, 0.3F)
							))
					));
				}
			} else {
				if (lastTarget != handTarget) {
					hand.setRotation(-90);
					hand.clearActions();
					hand.addAction(Actions.sequence(
							Actions.moveTo(handPoint.x - hand.getWidth(), handPoint.y),
							Actions.forever(Actions.sequence(
									Actions.moveBy(-20, 20, 0.3F),
									Actions.moveBy(20, -20, 0.3F)
							))
					));
				}
			}

			Pools.free(handPoint);
			addActor(hand);
		} else {
			hand.remove();
		}

		// Recorded even when null, so a later step that returns to an actor after a hand-less step
		// restarts the animation.
		lastTarget = handTarget;
	}

	private void advance () {
		switch (step) {
			case 0: {
				showStep(1);
				break;
			}
			case 1: {
				showStep(2);
				break;
			}
			case 2: {
				showStep(3);
				break;
			}
			// these steps advance from act() instead
			case 3:
			case 5:
			case 10:
			case 12:
				break;
			case 4: {
				// Step 5 is shown after a 0.3 second delay rather than at once.
				addAction(Actions.delay(0.3F, Actions.run(new Runnable() {
					@Override
					public void run () {
						showStep(5);
					}
				})));
				break;
			}
			case 6: {
				showStep(7);
				break;
			}
			case 7: {
				showStep(8);
				break;
			}
			case 9: {
				showStep(10);
				break;
			}
			case 11: {
				// Step 12 points at the same slot, whose listeners are still being notified of
				// this click, so its listener is inserted on the next frame.
				addAction(Actions.run(new Runnable() {
					@Override
					public void run () {
						showStep(12);
					}
				}));
				break;
			}
			case 13: {
				showStep(14);
				break;
			}
			case 14: {
				remove();
				break;
			}
			// Step 8 and any other unlisted step end the tutorial here, so clicking step 8's tab
			// removes the overlay.
			default:
				remove();
		}
	}

	private void onOverlayTap () {
		// A tap while the bubble is typing only completes the text. A later tap advances only on
		// steps without a click target, since those steps need their target pressed.
		if (speechBubble.getParent() != null && speechBubble.isTyping()) {
			speechBubble.finishTyping();
		} else if (noTarget) {
			advance();
		}
	}

	/**
	 * A true flag turns flick scrolling off in every ScrollPane ancestor of target, and false
	 * turns it back on.
	 */
	private void setScrollFlick(Actor target, boolean flickScroll) {
		Actor parent = target.getParent();
		while (parent != null) {
			if (parent instanceof ScrollPane) {
				if (flickScroll) {
					((ScrollPane)parent).setFlickScroll(false);
				} else {
					((ScrollPane)parent).setFlickScroll(true);
				}
			}
			parent = parent.getParent();
		}
	}

	/**
	 * Sizes the overlay to the toast layer and validates it before the first step, because
	 * showHint positions the pointer from the overlay's width and height.
	 */
	public static void start (int step) {
		Game game = Game.getInstance();
		TutorialOverlay overlay = new TutorialOverlay();
		overlay.setSize(game.toastLayer.getWidth(), game.toastLayer.getHeight());
		game.toastLayer.addActor(overlay);
		overlay.validate();
		overlay.showStep(step);
	}

	public void showStep (int newStep) {
		step = newStep;
		((MainGame)context).services.logEvent("show_tutorial", "tutorial_id", step);
		dimOverlay.setName("tutorial/hole/" + newStep);


		switch (newStep) {
			case 0:
				showHint(null, null, null, false, "tutorial/camp/0", 20, 0, 0, 20);
				break;
			case 1: {
				// Page 2 of the menu is cast to the journey tab to reach its public energy bar.
				JourneyEnergyBar energyBar = ((JourneyMenuTab) MenuScreen.instance.getPage(2)).heroPanel;
				showHint(energyBar, null, energyBar, true, "tutorial/camp/1", 20, 0, 620, 0);
				break;
			}
			case 2: {
				JourneyEnergyBar energyBar = ((JourneyMenuTab) MenuScreen.instance.getPage(2)).heroPanel;
				showHint(energyBar, null, energyBar, true, "tutorial/camp/2", 20, 0, 620, 0);
				break;
			}
			case 3: {
				TabButton tab = MenuScreen.instance.tabSwitcher.getTab(3);
				showHint(tab, tab, tab, false, "tutorial/camp/3", 20, 0, 0, 20);
				break;
			}
			case 4: {
				CampTab campTab = (CampTab)MenuScreen.instance.getPage(3);
				CampPot pot = campTab.selectedPot;
				TextButton unlockButton = pot.unlockPanel.unlockButton;
				showHint(pot, unlockButton, unlockButton, true, "tutorial/camp/4", 0, 20, 420, 0);
				break;
			}
			case 5: {
				CampTab campTab = (CampTab)MenuScreen.instance.getPage(3);
				CampPot pot = campTab.selectedPot;
				Button idleButton = pot.idlePanel.cookButton;
				showHint(pot, idleButton, idleButton, true, "tutorial/camp/5", 0, 20, 420, 0);
				break;
			}
			case 6: {
				CampTab campTab = (CampTab)MenuScreen.instance.getPage(3);
				HeroCard heroCard = campTab.cookDialog.selectedPanel;
				// No selected hero card ends the tutorial instead of pointing at nothing.
				if (heroCard == null) {
					remove();
					break;
				}
				LocalizedTextButton idleButton = heroCard.button;
				// The card's label fills the hint's placeholder.
				showHint(heroCard, idleButton, idleButton, true, "tutorial/camp/6", 20, 0, 0, 20, heroCard.card.label);
				break;
			}
			case 7: {
				CampTab campTab = (CampTab)MenuScreen.instance.getPage(3);
				showHint(campTab.selectedPot, null, null, true, "tutorial/camp/7", 0, 20, 420, 0, TextUtils2.formatTime(campTab.cookDialog.selectedPanel.card.level));
				break;
			}
			case 8: {
				TabButton tab = MenuScreen.instance.tabSwitcher.getTab(2);
				showHint(tab, tab, tab, false, "tutorial/camp/8", 0, 20, 0, 60);
				break;
			}
			case 9: {
				showHint(null, null, null, false, "tutorial/equip/1", 20, 0, 0, 20);
				break;
			}
			case 10: {
				TabButton tab = MenuScreen.instance.tabSwitcher.getTab(1);
				showHint(tab, tab, tab, false, "tutorial/equip/2", 0, 20, 0, 20);
				break;
			}
			case 11: {
				EquipMenuTab equipTab = (EquipMenuTab)MenuScreen.instance.getPage(1);
				SlotView slotView = equipTab.firstSlot;
				showHint(slotView, slotView, slotView, true, "tutorial/equip/3", 0, 20, 420, 0);
				break;
			}
			case 12: {
				// Without any equipment there is nothing to equip, so the tutorial ends.
				if (journey.equipments.size == 0) {
					remove();
					break;
				}
				EquipMenuTab equipTab = (EquipMenuTab)MenuScreen.instance.getPage(1);
				SlotView slotView = equipTab.firstSlot;
				showHint(slotView, slotView, slotView, true, "tutorial/equip/4", 0, 20, 420, 0);
				break;
			}
			case 13: {
				EquipmentCell cell = EquipMenuTab.instance.itemPicker.firstCell;
				if (cell == null) {
					remove();
					break;
				}
				TextButton selectButton = cell.button;
				showHint(cell, selectButton, selectButton, true, "tutorial/equip/5", 20, 0, 0, 20);
				break;
			}
			case 14: {
				EquipMenuTab equipTab = (EquipMenuTab)MenuScreen.instance.getPage(1);
				// hasItems, set while polling step 12, picks between two closing texts.
				showHint(equipTab.detailPanel, null, null, true, hasItems ? "tutorial/equip/6" : "tutorial/equip/7", 0, 20, 0, 100);
				break;
			}
		}
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		switch (step) {
			case 3: {
				// Waits until the tab scroller has stopped on the page at index 3.
				if (!MenuScreen.instance.tabScroll.isScrollSettled()) break;
				if (MenuScreen.instance.tabScroll.getIndex() != 3) break;
				// Pot state 2 skips the unlock hint and goes straight to step 5, state 1 shows the
				// unlock hint, and any other state ends the tutorial.
				int slotType = ((MainGame)context).storeScreen.getPot(0).state;
				if (slotType == 2) {
					showStep(5);
				} else if (slotType == 1) {
					showStep(4);
				} else {
					remove();
				}
				break;
			}
			case 5: {
				// Waits for the cook dialog to open; a usable selected hero card continues to step
				// 6, otherwise the tutorial ends.
				if (CampTab.instance.cookDialog == null || !CampTab.instance.cookDialog.isOpened()) break;
				if (CampTab.instance.cookDialog.selectedPanel != null && !CampTab.instance.cookDialog.selectedPanel.button.isDisabled()) {
					showStep(6);
				} else {
					remove();
				}
				break;
			}
			case 10: {
				if (!MenuScreen.instance.tabScroll.isScrollSettled()) break;
				if (MenuScreen.instance.tabScroll.getIndex() != 1) break;
				// With no slots yet, step 11 is shown only if the player can pay slot 0's price. A
				// slot 0 that already holds equipment ends the tutorial, and an empty one goes to
				// step 12.
				if (journey.slots.size == 0) {
					if (journey.canAfford(GameData.getInstance().getSlotGemPrice(0), GameData.getInstance().getSlotDiamondPrice(0))) {
						showStep(11);
					} else {
						remove();
					}
				} else if (journey.getSlot(0).equipmentId != -1) {
					remove();
				} else {
					showStep(12);
				}
				break;
			}
			case 12: {
				// Keeps waiting while the item picker is closed.
				if (EquipMenuTab.instance.itemPicker != null && EquipMenuTab.instance.itemPicker.isOpened()) {
					if (EquipMenuTab.instance.itemPicker.firstCell != null && !EquipMenuTab.instance.itemPicker.firstCell.button.isDisabled()) {
						hasItems = ((InventorySlot)EquipMenuTab.instance.itemPicker.firstCell.button.getUserObject()).quantity.get() > 0;
						showStep(13);
					} else {
						remove();
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean remove () {
		// Flick scrolling is restored only when the overlay actually left its parent.
		boolean removed = super.remove();
		if (removed) {
			if (target != null) {
				setScrollFlick(target, false);
				target = null;
			}
		}
		return removed;
	}
}
