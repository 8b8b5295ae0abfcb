/*
 * A full-screen overlay that lets the player move, resize and fade the on-screen game controls,
 * then stores the layout in PlayerPrefs and rebuilds the game screen's control group. show()
 * copies item visibility from the game screen, hides the real controls, disables the board, and
 * lays out the preview items from saved data or from the screen's defaults. Radio buttons pick one
 * of four movement styles, and the radio listener shows only that style's preview and points the
 * size slider at that style's scale slot. Each draggable item is paired with a touch copy that
 * serves as both the drag image and the animated hint. saveLayout() relies on the wasPlaying flag
 * that show() sets, so show() must run first.
 */
package app.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Scaling;

import app.context.MainGame;
import app.game.PlayerPrefs;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import game.ui.ClickSoundListener;
import game.ui.PooledActor;

public class ControlLayoutEditor extends AnchorWidgetGroup {

    private PooledActor settingsPanel;
    private Image dimBackground;

    private Table buttonRow;
    private Button resetButton, saveButton;
    /**
     * Group of the four style radios; checking one unchecks the others, and each state change
     * fires radioListener.
     */
    private ButtonGroup radioGroup;
    private Button buttonRadio, gamepadRadio, touchpadRadio, controllerRadio;

    /**
     * Size covers 0.5 to 3 times the preferred size, and transparency covers 0.1 to 1, so preview
     * controls never become fully invisible.
     */
    private Slider sizeSlider, transparencySlider;

    private GameScreen gameScreen;
    /**
     * Records whether the board was running when show() ran, so saveLayout() can return it to that
     * state.
     */
    private boolean wasPlaying;

    private PlayerPrefs layoutData;
    /**
     * For a long enough saved array this is the same array object as layoutData.positions, so
     * writes here change the prefs data before setPositions is called.
     */
    private float[] sizeValues;

    /**
     * Maps each radio to a preview style number for showControlType and loads that style's stored
     * scale into the slider; the controller style has no scale slot, so the slider is hidden.
     */
    private ChangeListener radioListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            Button button = (Button)event.getListenerActor();

            // The group also fires a change when it unchecks the previous radio, and this guard
            // ignores that event.
            if(button.isChecked()){
                if(button == buttonRadio){
                    showControlType(2);
                    sizeSlider.setValue(sizeValues[27]);
                    sizeSlider.setVisible(true);
                }else if(button == gamepadRadio){
                    showControlType(0);
                    sizeSlider.setValue(sizeValues[25]);
                    sizeSlider.setVisible(true);
                }else if(button == touchpadRadio){
                    showControlType(1);
                    sizeSlider.setValue(sizeValues[23]);
                    sizeSlider.setVisible(true);
                }else if(button == controllerRadio){
                    showControlType(3);
                    sizeSlider.setVisible(false);
                }
            }
        }
    };

    public ControlLayoutEditor(GameScreen gameScreen){

        this.gameScreen = gameScreen;

        setFillParent(true);

        // A white atlas region tinted to 60% black dims the game behind the editor.
        dimBackground = new Image(((MainGame) context).atlas, "game/white");
        dimBackground.setFillParent(true);
        dimBackground.setColor(new Color(0, 0, 0, 0.6f));
        addActor(dimBackground);

        settingsPanel = new PooledActor();
        settingsPanel.setTouchable(Touchable.enabled);
        settingsPanel.addListener(new ClickSoundListener());
        settingsPanel.setBackground("common/bg-notify");

        ((LocalizedLabel) settingsPanel.addStyledLabel("message/control-drag", "game/hint").fillX().expandX().colspan(2).getActor()).setWrap(true);
        settingsPanel.row().spaceTop(10);

        settingsPanel.addStyledLabel("plain/Size", "game/hint").left().spaceRight(10);
        sizeSlider = new Slider(0.5f, 3, 0.05f, false, ((MainGame) context).atlas);
        settingsPanel.add(sizeSlider).spaceRight(10).expandX().fillX();
        settingsPanel.row().spaceTop(10);
        settingsPanel.addStyledLabel("plain/Transparency", "game/hint").left().spaceRight(10);
        transparencySlider = new Slider(0.1f, 1.0f, 0.05f, false, ((MainGame) context).atlas);
        settingsPanel.add(transparencySlider).spaceRight(10).expandX().fillX();

        settingsPanel.row().spaceTop(10).padBottom(10);

        //button layout
        buttonRow = new Table();

        resetButton = new LocalizedTextButton("plain/Reset", ((MainGame) context).atlas, "text-button/medium-red");
        saveButton = new LocalizedTextButton("plain/Save", ((MainGame) context).atlas, "text-button/medium-green");

        Actor padIcon = new Image(((MainGame) context).atlas, "game/style_gamepad");
        Actor stickIcon = new Image(((MainGame) context).atlas, "game/style_touchpad");
        Actor buttonIcon = new Image(((MainGame) context).atlas, "game/style_button");
        Image controllerIcon = new Image(((MainGame) context).atlas, "tutorial/hand");
        gamepadRadio = new Button(((MainGame) context).atlas, "game/radio");
        touchpadRadio = new Button(((MainGame) context).atlas, "game/radio");
        buttonRadio = new Button(((MainGame) context).atlas, "game/radio");
        controllerRadio = new Button(((MainGame) context).atlas, "game/radio");

        gamepadRadio.addListener(radioListener);
        touchpadRadio.addListener(radioListener);
        buttonRadio.addListener(radioListener);
        controllerRadio.addListener(radioListener);

        // Tapping an icon checks its radio, which runs radioListener just as tapping the radio
        // itself would.
        padIcon.addListener(new ClickSoundListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);

                gamepadRadio.setChecked(true);
            }
        });

        stickIcon.addListener(new ClickSoundListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);

                touchpadRadio.setChecked(true);
            }
        });

        buttonIcon.addListener(new ClickSoundListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);

                buttonRadio.setChecked(true);
            }
        });

        controllerIcon.addListener(new ClickSoundListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);

                controllerRadio.setChecked(true);
            }
        });

        // Four radios in a ButtonGroup keep exactly one style selected when the player taps them.
        Button[] radios = {gamepadRadio, buttonRadio, touchpadRadio, controllerRadio};
        radioGroup = new ButtonGroup(radios);

        buttonRow.add(gamepadRadio).spaceRight(10);
        buttonRow.add(padIcon).expandX().left();
        buttonRow.add(touchpadRadio).spaceRight(10);
        buttonRow.add(stickIcon).expandX().left();
        buttonRow.add(buttonRadio).spaceRight(10);
        buttonRow.add(buttonIcon).expandX().left();
        buttonRow.add(controllerRadio).spaceRight(10);
        // The hand image is forced into a 50x50 cell, while the other icons keep their own size.
        controllerIcon.setScaling(Scaling.fill);
        buttonRow.add(controllerIcon).size(50, 50).expandX().left();

        settingsPanel.add(buttonRow).colspan(2).fillX().expandX();

        settingsPanel.row().spaceTop(10);

        Table table = new Table();
        table.add(resetButton).minWidth(110).spaceRight(10);
        table.add(saveButton).minWidth(110);

        settingsPanel.add(table).colspan(2).right().padBottom(10);

        saveButton.padLeft(20).padRight(20);
        resetButton.padLeft(20).padRight(20);

        addActor(settingsPanel);

        layoutData = ((MainGame) context).dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);

        // slots 0-21 hold the item positions, 23, 25 and 27 the stick, pad and button scales
        sizeValues = layoutData.positions;
        // A missing or short saved array is replaced with 28 slots: every position starts at zero
        // and the three scales start at 1.
        if(sizeValues == null || sizeValues.length < 28) {
            sizeValues = new float[28];
            sizeValues[27] = 1f;
            sizeValues[25] = 1f;
            sizeValues[23] = 1f;
        }

        //set up drag and drop
        dragAndDrop = new DragAndDrop();
        // The whole editor is one target that accepts any drag, so a drop anywhere counts as
        // valid; dragStop then moves the item.
        dragAndDrop.addTarget(new DragAndDrop.Target(this) {
            @Override
            public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                return true;
            }

            @Override
            public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {

            }
        });

        gamepadLeft = new Image(((MainGame) context).atlas, "game/left1");
        gamepadUp = new Image(((MainGame) context).atlas, "game/up1");
        gamepadRight = new Image(((MainGame) context).atlas, "game/right1");
        gamepadDown = new Image(((MainGame) context).atlas, "game/down1");
        touchpadLeft = new Image(((MainGame) context).atlas, "game/left1");
        touchpadUp = new Image(((MainGame) context).atlas, "game/up1");
        touchpadRight = new Image(((MainGame) context).atlas, "game/right1");
        touchpadDown = new Image(((MainGame) context).atlas, "game/down1");
        // Each preview control has a twin: the gamepad one stays on this group and the touch one
        // is only shown while dragging or hinting.
        gamepadStick = new JoystickPad();
        touchpadStick = new JoystickPad();
        gamepadPad = new DirectionPad();
        buttonPanel = new TutorialHint();
        buttonPanel.setActive(true);
        touchpadPad = new DirectionPad();

        gamepadController = new Image(((MainGame) context).atlas, "game/controller1");
        touchController = new Image(((MainGame) context).atlas, "game/controller1");
        gamepadHammer = new Image(((MainGame) context).atlas, "game/hammer1");
        touchHammer = new Image(((MainGame) context).atlas, "game/hammer1");
        gamepadFreeze = new Image(((MainGame) context).atlas, "game/freeze1");
        touchFreeze = new Image(((MainGame) context).atlas, "game/freeze1");
        gamepadHook = new Image(((MainGame) context).atlas, "game/hook1");
        touchHook = new Image(((MainGame) context).atlas, "game/hook1");
        gamepadCheckpoint = new Image(((MainGame) context).atlas, "game/checkpoint1");
        touchCheckpoint = new Image(((MainGame) context).atlas, "game/checkpoint1");

        // Index order matters: 0-3 are the arrows, 4 is the stick and 5 is the pad, which the size
        // slider selects by index range.
        gamepadActors = new Actor[]{gamepadLeft, gamepadUp, gamepadRight, gamepadDown, gamepadStick, gamepadPad};
        touchpadActors = new Actor[]{touchpadLeft, touchpadUp, touchpadRight, touchpadDown, touchpadStick, touchpadPad};
        // Slot i of these arrays matches saved slots 2i and 2i+1 and
        // gameScreen.positionedActors[i].
        gamepadItems = new Actor[]{gamepadLeft, gamepadUp, gamepadRight, gamepadDown, gamepadStick, gamepadPad, gamepadController, gamepadCheckpoint, gamepadHammer, gamepadHook, gamepadFreeze};
        touchItems = new Actor[]{touchpadLeft, touchpadUp, touchpadRight, touchpadDown, touchpadStick, touchpadPad, touchController, touchCheckpoint, touchHammer, touchHook, touchFreeze};

        handHint = new Image(((MainGame) context).atlas, "tutorial/hand");

        // Each visible item becomes a drag source whose drag image is its touch twin at the same
        // index.
        for(int i = 0; i < touchItems.length; i++) {
            final Actor actor = gamepadItems[i];
            final Actor dragActor = touchItems[i];
            dragAndDrop.addSource(new ControlDragSource(actor, dragActor));
        }

        resetButton.addListener(new ClickSoundListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);

                resetLayout();
            }
        });

        saveButton.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                saveLayout();
            }
        });

        // Rescales the selected style's previews around their current centres and stores the scale
        // in that style's slot. For example, an item at x=100 with width 80, preferred width 80
        // and scale 1.5 gets centre 140, width 120 and new x 80.
        sizeSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float size = sizeSlider.getValue();
                // The default range 5..6 covers only the pad, for the gamepad style.
                int start = 5;
                int end;
                Actor actor1;
                Actor actor2;
                float prefWidth, prefHeight;
                float origWidth, origHeight, cx, cy;
                float width, height;
                float control_x, control_y;

                // With no scaled style checked (controller), nothing is resized or stored.
                if(touchpadRadio.isChecked()){

                    sizeValues[23] = size;
                    start = 4;
                    end = 5;
                } else if(gamepadRadio.isChecked()) {

                    sizeValues[25] = size;
                    end = 6;
                }else if(buttonRadio.isChecked()){

                    sizeValues[27] = size;
                    start = 0;
                    end = 4;
                }else{
                    return;
                }

                for(int i = start; i < end; i++){
                    actor1 = gamepadActors[i];
                    actor2 = touchpadActors[i];
                    control_x = actor1.getX();
                    control_y = actor1.getY();
                    origWidth = actor1.getWidth();
                    origHeight = actor1.getHeight();
                    prefWidth = ((Layout) actor1).getPrefWidth();
                    prefHeight = ((Layout) actor1).getPrefHeight();

                    cx = control_x + (origWidth / 2);
                    cy = control_y + (origHeight / 2);
                    width = prefWidth * size;
                    height = prefHeight * size;

                    actor1.setSize(width, height);
                    // The drag twin gets the same size so the dragged image matches the item it
                    // stands for; only the visible item is moved.
                    actor2.setSize(width, height);
                    actor1.setPosition(cx - (width / 2), cy - (height / 2));
                }
            }
        });

        transparencySlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float alpha = transparencySlider.getValue();

                setOpacity(alpha);
            }
        });

        // A tap on the dimmed area outside the panel saves and closes, just like the Save button.
        dimBackground.addListener(new ClickSoundListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);

                saveLayout();
            }
        });

        // Only the gamepad previews and buttonPanel are added here; touch twins are added on
        // demand by the drag system or placeHint.
        addActor(gamepadLeft);
        addActor(gamepadUp);
        addActor(gamepadRight);
        addActor(gamepadDown);
        addActor(gamepadStick);
        addActor(gamepadPad);
        addActor(buttonPanel);
        addActor(gamepadController);
        addActor(gamepadCheckpoint);
        addActor(gamepadHammer);
        addActor(gamepadHook);
        addActor(gamepadFreeze);
    }

    /**
     * Shows a drag tutorial on the first visible item in gamepadItems order by laying its touch
     * twin over it, dimming the item and animating the twin with a hand image. It clears any
     * previous hint first, so repeated calls leave a single hint.
     */
    private void placeHint() {
        Actor actor;

        // The hint stops once showedDragTut exceeds 2, which takes three drag starts when it
        // begins at 0.
        if(layoutData.showedDragTut > 2){
            handHint.remove();
            return;
        }

        if(hintActor != null){
            hintActor.clearActions();
            hintActor.remove();
            hintActor = null;
        }

        // Restores the previously dimmed item to the current slider alpha before a new item is
        // chosen.
        if(highlightedActor != null){
            highlightedActor.clearActions();
            highlightedActor.getColor().a = transparencySlider.getValue();
            highlightedActor = null;
        }

        handHint.remove();

        for(int i = 0; i < gamepadItems.length; i++) {
            actor = gamepadItems[i];

            if(actor.isVisible()) {
                hintActor = touchItems[i];
                highlightedActor = gamepadItems[i];
                highlightedActor.getColor().a = 0.2f;
                addActor(hintActor);
                hintActor.setPosition(gamepadItems[i].getX(), gamepadItems[i].getY());
                hintActor.setSize(gamepadItems[i].getWidth(), gamepadItems[i].getHeight());
                // Puts the hand's top-right corner at the item's centre.
                handHint.setPosition((gamepadItems[i].getX() + (gamepadItems[i].getWidth() / 2)) - handHint.getWidth(), gamepadItems[i].getY() + (gamepadItems[i].getHeight() / 2) - handHint.getHeight());
                addActor(handHint);
                handHint.clearActions();
                hintActor.clearActions();
                // Each cycle slides up-left over one second, waits two seconds, then jumps back by
                // the opposite offset, so the net movement per cycle is zero.
                handHint.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-30, 200, 1), Actions.delay(2, Actions.moveBy(30, -200)))));
                hintActor.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-30, 200, 1), Actions.delay(2, Actions.moveBy(30, -200)))));

                return;
            }
        }
    }

    /**
     * Returns every scale to 1, resizes all movement previews and their twins to preferred size,
     * clears the custom-position flag and asks the game screen to reposition all items. The slider
     * and radio changes fire their listeners, which reapply opacity 1 and show the gamepad style.
     */
    private void resetLayout() {
        Actor actor1;
        Actor actor2;
        float w, h;

        sizeValues[23] = 1f;
        sizeValues[25] = 1f;
        sizeValues[27] = 1f;

        for(int i = 0; i < gamepadActors.length; i++){
            actor1 = gamepadActors[i];
            actor2 = touchpadActors[i];

            w = ((Layout)actor1).getPrefWidth() * 1f;
            h = ((Layout)actor1).getPrefHeight() * 1f;

            actor1.setSize(w, h);
            actor2.setSize(w, h);
        }

        sizeSlider.setValue(1f);
        transparencySlider.setValue(1f);
        layoutData.setCustomPosition(false);
        gamepadRadio.setChecked(true);

        gameScreen.layoutControls(gamepadLeft, gamepadUp, gamepadRight, gamepadDown, gamepadStick, gamepadPad, gamepadController, gamepadCheckpoint, gamepadHammer, gamepadHook, gamepadFreeze);
    }

    /**
     * Writes each item's x,y into slots 2i and 2i+1, so the hook at index 9 goes to slots 18 and
     * 19. It then stores the layout flags, alpha and movement style and rebuilds the game's
     * control group with only the chosen style's actors. Finally it restores the game's visibility
     * and board state and removes the editor.
     */
    private void saveLayout() {
        Actor actor1;

        for(int i = 0; i < gamepadItems.length; i++){
            actor1 = gamepadItems[i];

            sizeValues[(i * 2)] = actor1.getX();
            sizeValues[(i * 2) + 1] = gamepadItems[i].getY();
        }

        layoutData.setPositions(sizeValues);
        layoutData.setCustomPosition(true);
        layoutData.setAlpha(transparencySlider.getValue());

        // The control group is emptied first so only the chosen style's actors remain after this
        // method.
        gameScreen.controlGroup.clearChildren();
        gameScreen.dragHandler.setEnabled(false);

        // Style numbers stored here are the ones show() reads back to pick the radio: 0 gamepad, 1
        // touchpad, 2 button, 3 controller.
        if(gamepadRadio.isChecked()) {
            layoutData.setMoveStyle(0);
            gameScreen.controlGroup.addActor(gameScreen.actionPadB);
        }else if(touchpadRadio.isChecked()) {
            layoutData.setMoveStyle(1);
            gameScreen.controlGroup.addActor(gameScreen.actionPadA);
        }else if(buttonRadio.isChecked()){
            layoutData.setMoveStyle(2);
            gameScreen.controlGroup.addActor(gameScreen.leftButton);
            gameScreen.controlGroup.addActor(gameScreen.upButton);
            gameScreen.controlGroup.addActor(gameScreen.rightButton);
            gameScreen.controlGroup.addActor(gameScreen.downButton);
        }else if(controllerRadio.isChecked()){
            layoutData.setMoveStyle(3);
            gameScreen.controlGroup.addActor(gameScreen.controllerPad);
            // Only the controller style turns the drag handler back on.
            gameScreen.dragHandler.setEnabled(true);
        }

        gameScreen.restoreVisibility();

        // Re-enables the board only if it was running when show() was called.
        gameScreen.board.setEnabled(wasPlaying);

        remove();
        gameScreen.invalidate();
        gameScreen.validate();
    }

    /**
     * Sets alpha on the eleven placed previews only; the touch twins keep their own alpha.
     */
    private void setOpacity(float alpha){
        gamepadLeft.getColor().a = alpha;
        gamepadUp.getColor().a = alpha;
        gamepadRight.getColor().a = alpha;
        gamepadDown.getColor().a = alpha;
        gamepadStick.getColor().a = alpha;
        gamepadPad.getColor().a = alpha;
        gamepadController.getColor().a = alpha;
        gamepadCheckpoint.getColor().a = alpha;
        gamepadHammer.getColor().a = alpha;
        gamepadHook.getColor().a = alpha;
        gamepadFreeze.getColor().a = alpha;
    }

    /**
     * Hides every movement preview and buttonPanel, then shows the one group for the style number:
     * 0 pad, 1 stick, 3 buttonPanel, and any other value the four arrows. It then moves the hint
     * to the first visible item.
     */
    private void showControlType(int type){

        buttonPanel.setVisible(false);

        for(Actor actor : gamepadActors){
            actor.setVisible(false);
        }

        if(type == 0){
            gamepadPad.setVisible(true);
        }else if(type == 1){
            gamepadStick.setVisible(true);
        }else if(type == 3){
            buttonPanel.setVisible(true);
        }else{
            gamepadDown.setVisible(true);
            gamepadLeft.setVisible(true);
            gamepadUp.setVisible(true);
            gamepadRight.setVisible(true);
        }

        placeHint();
    }

    //Drag and drop for visual helpers

    private DragAndDrop dragAndDrop;

    /**
     * gamepad* actors are the visible, draggable previews whose positions are saved; touch* actors
     * are their drag and hint images.
     */
    private Image gamepadLeft, touchpadLeft;
    private Image gamepadUp, touchpadUp;
    private Image gamepadRight, touchpadRight;
    private Image gamepadDown, touchpadDown;
    private JoystickPad gamepadStick, touchpadStick;
    private DirectionPad gamepadPad, touchpadPad;
    private TutorialHint buttonPanel;
    private Actor[] gamepadActors, touchpadActors;
    private Actor[] gamepadItems, touchItems;

    private Image gamepadController, touchController;
    private Image gamepadHammer, touchHammer;
    private Image gamepadFreeze, touchFreeze;
    private Image gamepadHook, touchHook;
    private Image gamepadCheckpoint, touchCheckpoint;

    /**
     * The touch twin currently shown as the animated hint, or null when no hint is shown.
     */
    private Actor hintActor;
    /**
     * The preview dimmed to 0.2 under the hint, which must be restored to the slider alpha when
     * the hint goes away.
     */
    private Actor highlightedActor;

    private Image handHint;

    /**
     * Stretches the settings panel to the editor's width at its preferred height and places it
     * using the alignment helper against this group, offset by the stage's negated top inset.
     */
    @Override
    public void layout() {
        super.layout();

        settingsPanel.setWidth(getWidth());
        settingsPanel.setHeight(settingsPanel.getPrefHeight());
        align(settingsPanel).alignAbove(this, -((MainGame) context).stage.topInset)
                .apply();
    }

    public void show() {
        // Relies on gameScreen.positionedActors having the same order as gamepadItems, so an item
        // hidden in the game is hidden here too.
        for(int i = 0; i < gamepadItems.length; i++) {
            gamepadItems[i].setVisible(gameScreen.positionedActors[i].isVisible());
        }

        // The editor is added before the game controls are hidden; saveLayout later calls
        // restoreVisibility to undo this.
        gameScreen.addActor(this);
        gameScreen.saveAndSetVisibility(false);

        // Unchecking everything first ensures the setChecked call below is a real change, so
        // radioListener fires and refreshes the preview and slider.
        radioGroup.uncheckAll();

        // Saved layout: sizes come from the scale slots and positions come from slots 0-21, and
        // then the stored style radio is checked.
        if(layoutData.customPosition){

            //key layout
            float hammerScale = sizeValues[25];
            gamepadPad.setSize(gamepadPad.getPrefWidth() * hammerScale, gamepadPad.getPrefHeight() * hammerScale);

            //stick layout
            float jumpScale = sizeValues[23];
            gamepadStick.setSize(gamepadStick.getPrefWidth() * jumpScale, gamepadStick.getPrefHeight() * jumpScale);

            //button layout
            float buttonScale = sizeValues[27];
            gamepadLeft.setSize(gamepadLeft.getPrefWidth() * buttonScale, gamepadLeft.getPrefHeight() * buttonScale);
            gamepadRight.setSize(gamepadRight.getPrefWidth() * buttonScale, gamepadRight.getPrefHeight() * buttonScale);
            gamepadDown.setSize(gamepadDown.getPrefWidth() * buttonScale, gamepadDown.getPrefHeight() * buttonScale);
            gamepadUp.setSize(gamepadUp.getPrefWidth() * buttonScale, gamepadUp.getPrefHeight() * buttonScale);

            // Positions are applied after resizing, so saved x,y are used exactly as stored.
            for(int i = 0; i < gamepadItems.length; i++) {
                gamepadItems[i].setPosition(sizeValues[i * 2], sizeValues[(i * 2) + 1]);
            }

            // Style 2 and any unknown value fall through to the button style.
            if(layoutData.moveStyle == 1){
                touchpadRadio.setChecked(true);
                sizeSlider.setVisible(true);
                sizeSlider.setValue(sizeValues[23]);
            }else if(layoutData.moveStyle == 0){
                gamepadRadio.setChecked(true);
                sizeSlider.setValue(sizeValues[25]);
                sizeSlider.setVisible(true);
            }else if(layoutData.moveStyle == 3){
                controllerRadio.setChecked(true);
                sizeSlider.setVisible(false);
            }else{
                buttonRadio.setChecked(true);
                sizeSlider.setVisible(true);
                sizeSlider.setValue(sizeValues[27]);
            }

            setOpacity(layoutData.alpha);
            transparencySlider.setValue(layoutData.alpha);

            gameScreen.positionControllerPad(buttonPanel);
        }else{

            transparencySlider.setValue(1);
            setOpacity(1);
            sizeValues[23] = 1f;
            sizeValues[25] = 1f;
            sizeValues[27] = 1f;
            controllerRadio.setChecked(true);
            gameScreen.layoutControls(gamepadLeft, gamepadUp, gamepadRight, gamepadDown, gamepadStick, gamepadPad, gamepadController, gamepadCheckpoint, gamepadHammer, gamepadHook, gamepadFreeze);
            gameScreen.positionControllerPad(buttonPanel);
        }

        placeHint();

        // Records the running state before disabling the board, for saveLayout to restore.
        wasPlaying = gameScreen.board.isRunning;
        gameScreen.board.setEnabled(false);
    }

    /**
     * A drag source for one preview. On start it hides the item and drags its touch twin; on stop
     * it moves the item to where the twin was released and shows it again.
     */
    public class ControlDragSource extends DragAndDrop.Source{

        private Actor dragImage;

        public ControlDragSource(Actor actor, Actor dragActor){
            super(actor);

            dragImage = dragActor;
            // The twin must not catch touches, or it would block hits on the actor beneath it
            // while being dragged.
            dragImage.setTouchable(Touchable.disabled);
        }

        @Override
        public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
            // Each started drag counts toward the tutorial limit checked in placeHint.
            layoutData.setShowedDragTut(layoutData.showedDragTut + 1);

            if(hintActor != null){
                hintActor.clearActions();
                hintActor.remove();
                hintActor = null;
            }

            if(highlightedActor != null){
                highlightedActor.getColor().a = transparencySlider.getValue();
                highlightedActor = null;
            }

            handHint.remove();

            // The drag image offset is derived from the grab point inside the item, so the twin
            // follows the pointer from where it was grabbed.
            dragAndDrop.setDragActorPosition(getActor().getWidth() - x, -y);

            DragAndDrop.Payload payload = new DragAndDrop.Payload();

            payload.setDragActor(dragImage);
            dragImage.setSize(getActor().getWidth(), getActor().getHeight());

            payload.setObject(getActor());
            // The original item is hidden during the drag so only the moving twin is seen.
            getActor().setVisible(false);
            return payload;
        }

        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
            super.dragStop(event, x, y, pointer, payload, target);

            Actor dragActor = payload.getDragActor();
            Actor actor = getActor();

            // The item takes the twin's last position whether or not the drop hit a target.
            actor.setPosition(dragActor.getX(), dragActor.getY());
            actor.setVisible(true);
        }
    }
}
