/*
 * Full-screen overlay that presents one tutorial step at a time over a level: a typed hint box, an
 * animated icon with an optional effect, a blinking dimmer, skip and next buttons, and a pulsing
 * tap prompt. showStep takes a repository entry, or null to hide everything, and positions the
 * widgets against the level. layout keeps the buttons under the target image. A tap on the next
 * button or on the overlay finishes the typing if text is still typing; otherwise it sets the
 * level's isDirty. Skip sets the level's isPaused. firstStep and lastStep track the previous hint
 * type, and remove resets them.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.entity.Level;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import app.util.StringUtils;
import game.ui.ClickSoundListener;
import game.ui.WrappingTextScrollPane;

public class TutorialOverlay extends AnchorWidgetGroup {

	private Level gameScreen;
	private Image target;
	private Image dimmer;
	
	private LocalizedTextButton skipButton;
	private LocalizedTextButton nextButton;
	private WrappingTextScrollPane hintBox;
	private LocalizedLabel tapLabel;
	private ScrollPane.ScrollPaneStyle hintStyle;
	private ScrollPane.ScrollPaneStyle wideHintStyle;
	private TextQueue iconHolder;
	private TextQueue fxActor;

	private boolean firstStep = true;
	private int lastStep;

	private boolean controlsVisible;

	public TutorialOverlay(Level gameScreen, Image target){
		this.gameScreen = gameScreen;
		this.target = target;

		setFillParent(true);

		dimmer = new Image(((MainGame)context).atlas, "common/white");
		skipButton = new LocalizedTextButton("plain/SKIP", ((MainGame)context).atlas, "game/skip");
		nextButton = new LocalizedTextButton("plain/NEXT", ((MainGame)context).atlas, "game/skip");
		skipButton.setFitToText(true);
		nextButton.setFitToText(true);
		hintBox = new WrappingTextScrollPane(((MainGame)context).atlas, "game/hint", "game/hint");
		// The NinePatchDrawables built below replace the copies' background field instead of
		// editing the drawable they were made from.
		hintStyle = new ScrollPane.ScrollPaneStyle(hintBox.getStyle());

		// wideHintStyle is copied before hintStyle's background is replaced, so it gets only the
		// 150-pixel left width, and hintStyle gets only the 40-pixel bottom height.
		wideHintStyle = new ScrollPane.ScrollPaneStyle(hintStyle);
		NinePatchDrawable patch = new NinePatchDrawable(((NinePatchDrawable)hintStyle.background));
		wideHintStyle.background = patch;
		patch.setLeftWidth(150);

		patch = new NinePatchDrawable(((NinePatchDrawable)hintStyle.background));
		patch.setBottomHeight(40);
		hintStyle.background = patch;

		tapLabel = new LocalizedLabel("message/tap-to-continue", ((MainGame)context).atlas, "font/title");
		tapLabel.setFitToText(true);

		iconHolder = new TextQueue();
		iconHolder.setSize(215, 215);

		fxActor = new TextQueue();
		fxActor.setSize(iconHolder.getWidth(), iconHolder.getHeight());

		addActor(hintBox);
		addActor(iconHolder);
		addActor(nextButton);
		addActor(skipButton);
		addActor(tapLabel);

		// One pulse of the tap prompt lasts 1 + 0.5 + 1 + 0.2 = 2.7 seconds and repeats for as
		// long as the action stays attached.
		tapLabel.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(1f), Actions.delay(0.5f),
			Actions.fadeIn(1f), Actions.delay(0.2f))));

		// Interaction
		skipButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				TutorialOverlay.this.gameScreen.isPaused = true;
			}
		});

		nextButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				onTapAdvance();
			}
		});

		addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				// An event that a child listener has already marked handled is skipped, so such a
				// tap is not acted on a second time here.
				if (event.isHandled()) return;
				onTapAdvance();
			}
		});
	}

	private void setControlsVisible(boolean visible) {
		nextButton.setVisible(visible);
		tapLabel.setVisible(visible);
		skipButton.setVisible(visible);
		this.controlsVisible = visible;
	}

	/**
	 * Known param names are matched case-insensitively, and the mapped energy cost is passed as
	 * the format argument. Some keys differ from the param name: energyHook reads energyPull,
	 * energyFreezeHammer reads energyHammerFreeze, and energyDive reads energyInWater. An unknown
	 * or null param gives the plain localized string.
	 */
	private String localize(String baseText, String param){
		if (param != null) {
			if ("energyReset".equalsIgnoreCase(param)) {
				return ((MainGame)context).locale.get(baseText, gameScreen.energyConfig.getEnergyCost("energyReset"));
			} else if ("energyCheckpoint".equalsIgnoreCase(param)) {
				return ((MainGame)context).locale.get(baseText, gameScreen.energyConfig.getEnergyCost("energyCheckpoint"));
			} else if ("energyHammer".equalsIgnoreCase(param)) {
				return ((MainGame)context).locale.get(baseText, gameScreen.energyConfig.getEnergyCost("energyHammer"));
			} else if ("energyHook".equalsIgnoreCase(param)) {
				return ((MainGame)context).locale.get(baseText, gameScreen.energyConfig.getEnergyCost("energyPull"));
			} else if ("energyFreezeHammer".equalsIgnoreCase(param)) {
				return ((MainGame)context).locale.get(baseText, gameScreen.energyConfig.getEnergyCost("energyHammerFreeze"));
			} else if ("energyDive".equalsIgnoreCase(param)) {
				return ((MainGame)context).locale.get(baseText, gameScreen.energyConfig.getEnergyCost("energyInWater"));
			}
			return ((MainGame)context).locale.get(baseText);
		}
		return ((MainGame)context).locale.get(baseText);
	}

	private void onTapAdvance(){
		// Taps do nothing while the controls are hidden, as they are after showStep(null).
		if (!controlsVisible) return;

		if (hintBox.isTyping()) hintBox.finishTyping(); else {
			gameScreen.isDirty = true;
		}
	}

	public void showStep(TutorialRepository.TutorialEntry tutorial){
		// A null entry hides the hint, the icon and the controls, but it leaves a dimmer that is
		// still blinking to run its own actions.
		if (tutorial == null){
			hintBox.setVisible(false);
			iconHolder.setVisible(false);
			setControlsVisible(false);
		} else {

			// The dimmer is inserted as the first child across the whole level. It starts fully
			// transparent and flashes blink times at 0.2 s per flash before removeActor detaches
			// it; for example, blink 3 runs for 0.6 s.
			if (tutorial.blink > 0){
				addActorAt(0, dimmer);
				dimmer.clearActions();
				align(dimmer).setSize(gameScreen.getWidth(), 
					gameScreen.getHeight())
					.alignLeftEdge(gameScreen)
					.alignBottomOf(gameScreen)
					.apply();
				dimmer.getColor().a = 0;
				dimmer.addAction(Actions.sequence(
					Actions.repeat(tutorial.blink, Actions.sequence(Actions.fadeIn(0.1f), Actions.fadeOut(0.1f))) ,
					Actions.removeActor()));
			} else dimmer.remove();

			// The names carry the tutorial id and entry index, for example tutorial/next/4/2 for
			// tutorial 4, entry 2, so each step's controls are named differently.
			skipButton.setName("tutorial/skip/" + tutorial.tutorialId + "/" + tutorial.index);
			nextButton.setName("tutorial/next/" + tutorial.tutorialId + "/" + tutorial.index);
			setName("tutorial/touch/" + tutorial.tutorialId + "/" + tutorial.index);

			validate();
			
			// the style is only swapped on the first step or when the hint type changes
			boolean flippedText = firstStep || tutorial.type != lastStep;
			firstStep = false;
			lastStep = tutorial.type;
			setControlsVisible(true);
			hintBox.clearActions();
			// Type 0 gets the bottom-padded style, and any other type gets the wide-left style.
			if (flippedText) hintBox.setStyle(tutorial.type == 0 ? hintStyle : wideHintStyle);

			// A hint step spans the level width plus 10 in a box 160 high at the level's bottom,
			// with no icon. An empty text hides the box.
			if (tutorial.type == TutorialRepository.Tutorial.TYPE_HINT){
				hintBox.setWidth(gameScreen.getWidth() + 10);
				hintBox.getLabel().setAlignment(Align.topLeft);
				iconHolder.setVisible(false);

				if (!StringUtils.isEmpty(tutorial.text)) {
					hintBox.setVisible(true);
					hintBox.setFixedHeight(160);
					align(hintBox).setHeight(160)
						.alignCenterX(this)
						.alignBottomOf(gameScreen, -5)
						.apply();
					hintBox.typeText(localize(tutorial.text, tutorial.param));
				} else {
					hintBox.setVisible(false);
				}
				hintBox.setListener(null);
			} else {
				// For other types, the effect actor inside the icon plays an appear animation
				// once, and then its queued idle animation loops. FX_NONE detaches the effect
				// actor.
				if (tutorial.fx == TutorialRepository.TutorialEntry.FX_NONE) fxActor.remove();
				else if (tutorial.fx == TutorialRepository.TutorialEntry.FX_WARNING) {
					fxActor.show("tutorial/fx-appear", false, false);
					fxActor.enqueue("tutorial/fx-idle", false, true);
					iconHolder.addActor(fxActor);
				} else if (tutorial.fx == TutorialRepository.TutorialEntry.FX_ALERT) {
					fxActor.show("tutorial/icon-appear", false, false);
					fxActor.enqueue("tutorial/icon-idle", false, true);
					iconHolder.addActor(fxActor);
				}
				
				hintBox.getLabel().setAlignment(Align.left);
				align(iconHolder).alignAbove(gameScreen, -80)
					.alignLeftEdge(gameScreen, 30)
					.apply();
				align(hintBox).setHeight(130)
					.alignInsideLeft(iconHolder, -iconHolder.getWidth()/2)
					.alignToRight(gameScreen, -30)
					.apply();
				hintBox.setListener(null);
				hintBox.finishTyping();
				if (StringUtils.isEmpty(tutorial.text)) hintBox.setVisible(false);
				else {
					hintBox.setFixedHeight(130);
					// lay out with the full text first so the box is centred on its final size
					hintBox.setText(localize(tutorial.text, tutorial.param));
					hintBox.setVisible(true);
					align(hintBox).alignCenterY(iconHolder).apply();
					// Emptying the text after centring lets typeText reveal it from the start
					// while the box keeps the position worked out for the full text.
					hintBox.setText("");
					hintBox.typeText(localize(tutorial.text, tutorial.param));
				}
				iconHolder.setVisible(true);
				iconHolder.show(tutorial.animation, tutorial.flipAnimation, true);
			}
		}
	}

	@Override
	public void layout() {
		// After the base layout, the skip button is placed at the level's left edge and the next
		// button at its right edge, both below the target, and the tap prompt is centred near the
		// overlay's bottom.
		super.layout();
		align(skipButton).alignLeftEdge(gameScreen, 10)
			.alignBelow(target, -10)
			.apply();
		align(nextButton).alignToRight(gameScreen, -10)
			.alignBelow(target, -10)
			.apply();

		align(tapLabel).alignBottomOf(this, 50).alignCenterX(this).apply();
	}

	@Override
	public boolean remove() {
		// After a successful removal, the next showStep treats its entry as a first step and sets
		// the hint style again.
		boolean res = super.remove();
		if (res){
			firstStep = true;
			lastStep = -1;
		}
		return res;
	}

	@Override
	public void validate() {
		// tapLabel's visibility is set from controlsVisible again on every validation, before the
		// base validation runs.
		tapLabel.setVisible(controlsVisible);
		super.validate();
	}
}
