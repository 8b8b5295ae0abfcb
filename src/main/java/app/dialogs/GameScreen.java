/*
 * Runs one level on screen. The constructor builds the board, the frame, the HUD counters and
 * every on-screen control, and wires their touch listeners and stage-wide key handlers so all
 * input reaches the board as bit flags through pressInput and clearInputFlags. setLevel stores the
 * level name, id and tutorial mode and calls loadLevel, which resets dialogs, starts the map's
 * music, loads the map into the board and picks which control set goes into controlGroup from the
 * saved preferences. layout places the HUD around the frame and, unless the control editor is
 * attached, places the controls from saved coordinates or a default layout. Board callbacks update
 * tool buttons, chapter theming and dialogs, and at the end of a level choose the next screen.
 * toggleActors and visibilityStates share indices, so controls can be hidden behind the blackout
 * and later restored to their saved state.
 */
package app.dialogs;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.scene.stack.ScreenLifecycle;
import app.scene.stack.Transitions;
import app.entity.Level;
import app.game.PlayerData;
import app.game.PlayerPrefs;
import app.ui2.CountBadge;
import app.ui2.SoundManager;
import app.ui2.TutorialOverlay;
import app.ui2.TutorialRepository;
import app.util.GameResetHook;
import app.daily2.DailyScreen;
import app.daily2.LevelLoadScreen;
import app.daily2.UserLevelsScreen;
import app.holder.ChapterScreen;
import app.holder.LevelScreen;
import app.holder.MenuScreen;
import app.shop.ShopScreen;
import ui.journey.JourneyLevelLabel;
import gameconfig.EnergyConfig;
import gameconfig.ExpConfig;
import gameconfig.RemoteSettings;
import game.ui.AutoScaleLabel;
import game.ui.ClickSoundListener;
import game.ui.FillImage;
import game.ui.RewardAmountRow;
import game.ui.Toast2;
import app.level.LevelConfig;
import chapters.ChapterInfo;
import app.audio.MusicData;
import app.event.EventBus;
import popups.ExitDialog;

public class GameScreen extends AnchorWidgetGroup implements Level.LevelListener,
    DirectionListener,
    PauseDialog.PauseListener,
    ScreenLifecycle {
  /**
   * Set by every constructor and again by setLevel, so it points at the screen that most recently
   * loaded a level.
   */
  public static GameScreen instance;
  /**
   * Chapter ids that levels with a negative id borrow their frame, compass and title from;
   * onMapChanged picks one by map index modulo the array length.
   */
  private static final int[] levelThemes = new int[] {15, 16, 17, 10};
  private final Vector2 tmpPosition = new Vector2();
  public boolean tutorial;
  public Level board;
  public StatLabel redDiamond;
  public StatLabel gem;
  public EnergyBar statusBar;
  public JourneyLevelLabel levelLabel;
  public InventoryPanel2 menuArea;
  public JoystickPad actionPadA;
  public DirectionPad actionPadB;
  public TutorialHint controllerPad;
  public Image frame;
  public Button checkpointButton;
  public Button energyHintA;
  public Button energyHintB;
  public CountBadge lockedStage;
  public ClaimRewardButton overlayPanel;
  public WidgetGroup controlGroup;
  /**
   * Order fixes the saved coordinates: actor i reads prefs.positions[i * 2] and [i * 2 + 1], so
   * the 11 actors use indices 0 to 21, and layoutControls also reads scale factors at 23, 25 and
   * 27, which is why it requires at least 28 entries.
   */
  public Actor[] positionedActors;
  /**
   * Saved visibility for each entry of toggleActors at the same index; loadLevel, onFlush and
   * setHandVisible write it directly so that restoreVisibility brings back the current state
   * rather than a stale one.
   */
  public boolean[] visibilityStates;
  public SpeedUpPanel blackout;
  public CompassWidget compass;
  public Radar compassAlt;
  public AutoScaleLabel chapterName;
  public StatLabel goldKey;
  public StatLabel silverKey;
  public EnergyMeter expBar;
  public Button backButton;
  public Button leftButton;
  public Button upButton;
  public Button rightButton;
  public Button downButton;
  public Button controllerButton;
  public Button hammerButton;
  public Button freezeHammerButton;
  public Button hookButton;
  /**
   * Listener on the full-screen background that drives the controller pad; loadLevel enables it
   * only when the pad is the active control set.
   */
  public JoystickListener dragHandler;
  private Image handHint;
  private ControlLayoutEditor tutorialOverlay;
  private Button eyeButton;
  private RewardAmountRow scoreLabel;
  private ExitDialog exitDialog;
  private OutOfEnergyDialog outOfEnergyDialog;
  private Image background;
  private ShopPopup completionHandler;
  private TutorialOverlay popup;
  private PauseDialog overlay;
  private String levelName;
  private int levelId;
  /**
   * Set by requestRestart and consumed by the next act call, so the reload starts at the top of a
   * frame instead of inside an input handler.
   */
  private boolean restartPending = false;
  private MusicData musicTrack;
  private PlayerPrefs prefs;
  /**
   * Seconds accumulated by act while the screen is updated; hide and pause log it and reset it to
   * zero.
   */
  private float presentTime;
  /**
   * Whichever of compass or compassAlt loadLevel picked for this player; onFlush must not run
   * before the first assignment.
   */
  private Actor activeCompass;
  private PlayerData playerData;
  /**
   * Index 0 controlGroup, 1 controllerButton, 2 checkpointButton, 3 hammerButton, 4 hookButton, 5
   * freezeHammerButton; the hard-coded indices into visibilityStates elsewhere depend on this
   * order.
   */
  private Actor[] toggleActors;
  /**
   * Millisecond timestamp of the last call to setStateFlags from loadLevel; it starts at 0, so the
   * first non-tutorial load after construction always passes the time check.
   */
  private long lastAdTime = 0;
  /** True while the level replays a hint; the in-level shop stays closed meanwhile. */
  public boolean replay;

  /**
   * Builds every actor once; levels are swapped later through setLevel without rebuilding the
   * screen.
   */
  public GameScreen() {
    instance = this;
    // The board receives both the level atlas and the UI atlas; most other actors here draw only
    // from the UI atlas.
    board = new Level(((MainGame) context).levelAtlas, ((MainGame) context).atlas);
    frame = new Image(((MainGame) context).atlas, "game/frame1");
    setName("screen/game");
    overlay = new PauseDialog();
    overlay.setListener(this);
    background = new FillImage(((MainGame) context).atlas.getRegion("game/bg"));
    background.setFillParent(true);
    // The blackout covers the whole screen and knows the board and frame; setPauseState shows it
    // and hides the toggled controls at the same time.
    blackout = new SpeedUpPanel(board, frame);
    blackout.setFillParent(true);
    blackout.setColor(Color.BLACK);
    // The frame height is fixed; layout anchors it to the top inset, and the control strip below
    // it is derived from frame.getY().
    frame.setHeight(916);
    outOfEnergyDialog = new OutOfEnergyDialog();
    board.setEnabled(true);
    board.setListener(this);
    compass = new CompassWidget("game/compass1");
    compassAlt = new Radar("game/compass1");
    // The board gets both compass widgets; loadLevel later chooses which one onFlush can show.
    board.setOverlays(compass, compassAlt);
    popup = new TutorialOverlay(board, frame);
    eyeButton = new Button(((MainGame) context).atlas, "button/medium-green");
    eyeButton.setSize(80, 80);
    eyeButton.add(new Image(((MainGame) context).atlas, "game/Eyes1"));
    eyeButton.row();

    scoreLabel = new RewardAmountRow("label/medium-stroke");
    eyeButton.add(scoreLabel);
    scoreLabel.setIconSize(28, 28);
    // Clicking the eye button offers to reveal hidden map layers for the diamond and gem prices
    // the board reports.
    eyeButton.addListener(new ClickSoundListener() {
      @Override public void onClick(InputEvent event, float x, float y) {
        super.onClick(event, x, y);
        // The confirm dialog is created on the first click and reused; each click only refreshes
        // its prices through showAt.
        if (exitDialog == null) {
          exitDialog = new ExitDialog() {
            @Override protected void onConfirm() {
              exitDialog.hide();
              // The layers fade only when trySpendOrPrompt returns true; the Runnable passed here
              // opens the shop screen and refreshes its content.
              if (((MainGame) context).trySpendOrPrompt(board.hideLayersDiamond,
                  board.hideLayersGem, true, new Runnable() {
                    @Override public void run() {
                      ((MainGame) context).screens.show(ShopScreen.class).content.refreshAll();
                    }
                  }, null)) {
                ((MainGame) context).services.logEvent("hide_layer", "map", levelName);
                // After the fade the eye button is swapped for the lock badge, the same pair
                // loadLevel toggles from the prices.
                board.fadeHiddenLayers();
                eyeButton.setVisible(false);
                lockedStage.setVisible(true);
              }
            }
          };
        }
        exitDialog.showAt(board.hideLayersDiamond, board.hideLayersGem);
      }
    });
    ((MainGame) context).stage.addListener(new InputListener() {
      // Each key handler returns its method's result, and all three return false, so key events
      // are never consumed and other stage listeners still see them.
      @Override public boolean keyDown(InputEvent event, int keycode) {
        return onKeyDown(keycode);
      }

      @Override public boolean keyTyped(InputEvent event, char character) {
        return onKeyTyped(character);
      }

      @Override public boolean keyUp(InputEvent event, int keycode) {
        return onKeyUp(keycode);
      }

      // A touch released anywhere on the stage releases both pads, so a finger that slides off a
      // pad before lifting does not leave a direction held.
      @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        actionPadA.release();
        actionPadB.release();
      }
    });

    chapterName = new AutoScaleLabel("name/chapter1", ((MainGame) context).atlas, "game/chapter-name");
    chapterName.setMinScale(0.2f);
    chapterName.setAlignment(Align.center);
    chapterName.setSize(220, 57);

    // 20 extra pixels of width keep the key counters from clipping when their value gains a digit;
    // the gem counters below keep their preferred width.
    goldKey = new CounterLabel(board, "game/gold-key");
    goldKey.setSpacing(0);
    goldKey.setSize(goldKey.getPrefWidth() + 20, goldKey.getPrefHeight());

    silverKey = new ValueLabel(board, "game/silver-key");
    silverKey.setSpacing(0);
    silverKey.setSize(silverKey.getPrefWidth() + 20, silverKey.getPrefHeight());

    redDiamond = new ProgressLabel(board, "game/red-diamond");
    redDiamond.setSpacing(0);
    redDiamond.getLabel().setAlignment(Align.top);
    // Red diamond and gem use the silver key's height, so all four counters share one row height
    // and line up when centred on the same offset in layout.
    redDiamond.setSize(redDiamond.getPrefWidth(), silverKey.getPrefHeight());

    gem = new FractionLabel(board, "game/gem");
    gem.setSpacing(0);
    gem.getLabel().setAlignment(Align.top);
    gem.setSize(gem.getPrefWidth(), silverKey.getPrefHeight());

    statusBar = new EnergyBar();
    statusBar.setSize(200, statusBar.getPrefHeight());

    expBar = new EnergyMeter(
        ((MainGame) context).remoteConfig.get(ExpConfig.class), "game/bar",
        "game/bar-exp");
    expBar.setSize(210, expBar.getPrefHeight());

    levelLabel = new JourneyLevelLabel(((MainGame) context).atlas, "game/level");
    levelLabel.setWidth(122);
    levelLabel.setAlignment(Align.center);

    menuArea = new InventoryPanel2();

    backButton = new Button(((MainGame) context).atlas, "game/back");
    backButton.setName("game/back");
    // Both sides use the preferred height, which makes the back button square.
    backButton.setSize(backButton.getPrefHeight(), backButton.getPrefHeight());
    backButton.addListener(new ClickSoundListener() {
      @Override public void onClick(InputEvent event, float x, float y) {
        super.onClick(event, x, y);
        // The back button disables the board and hands the pause dialog the tutorial flag; the
        // same two calls run for the gamepad start button in onKeyDown.
        board.setEnabled(false);
        overlay.setMapEnabled(tutorial);
      }
    });

    actionPadA = new JoystickPad();
    actionPadB = new DirectionPad();
    controllerPad = new TutorialHint();
    // Both pads report to onDirection on this screen, which turns their direction codes into the
    // same bits the arrow buttons set.
    actionPadB.setListener(this);
    actionPadA.setListener(this);

    leftButton = new Button(((MainGame) context).atlas, "game/left");

    upButton = new Button(((MainGame) context).atlas, "game/up");

    rightButton = new Button(((MainGame) context).atlas, "game/right");
    downButton = new Button(((MainGame) context).atlas, "game/down");
    controllerButton = new Button(((MainGame) context).atlas, "game/controller");

    hammerButton = new Button(((MainGame) context).atlas, "game/hammer");

    freezeHammerButton = new Button(((MainGame) context).atlas, "game/freeze-hammer");
    hookButton = new Button(((MainGame) context).atlas, "game/hook");
    checkpointButton = new Button(((MainGame) context).atlas, "game/checkpoint");

    energyHintA = new Button(((MainGame) context).atlas, "game/100e");
    energyHintB = new Button(((MainGame) context).atlas, "game/100e");

    // The controller button opens the control layout editor through select(4), the same path as
    // the pause dialog's option 4.
    controllerButton.addListener(new ClickSoundListener() {
      @Override public void onClick(InputEvent event, float x, float y) {
        super.onClick(event, x, y);
        select(4);
      }
    });

    // Returning true from touchDown makes scene2d deliver the matching touchUp, which clears the
    // bit; without it the hammer bit 16 would stay set after release.
    hammerButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        board.pressInput(16);
        return true;
      }

      @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        board.clearInputFlags(16);
      }
    });

    freezeHammerButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        board.pressInput(128);
        return true;
      }

      @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        board.clearInputFlags(128);
      }
    });

    hookButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        board.pressInput(64);
        return true;
      }

      @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        board.clearInputFlags(64);
      }
    });

    checkpointButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Touching the checkpoint button ends the board's tutorial state and removes the pointing
        // hand before bit 32 is set.
        board.isTutorial = false;
        handHint.remove();
        board.pressInput(32);
        return true;
      }

      @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        board.clearInputFlags(32);
        // The tutorial flag is cleared again on release in case it was set while the button was
        // held.
        if (board.isTutorial) {
          board.isTutorial = false;
        }
      }
    });

    // The four direction buttons set bits 1, 8, 2 and 4, matching the A, W, D, S keys and the
    // values onDirection uses; their sum 15 is the mask onDirection clears.
    leftButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        board.pressInput(1);
        return true;
      }

      @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        board.clearInputFlags(1);
      }
    });

    upButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        board.pressInput(8);
        return true;
      }

      @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        board.clearInputFlags(8);
      }
    });

    rightButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        board.pressInput(2);
        return true;
      }

      @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        board.clearInputFlags(2);
      }
    });

    downButton.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        board.pressInput(4);
        return true;
      }

      @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        board.clearInputFlags(4);
      }
    });
    // Control preferences and player progress come from the shared data store; loadLevel and
    // layoutControls read prefs on every level.
    prefs = ((MainGame) context).dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);
    playerData = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    // The board gets the game's energy overlay, which loadLevel also refills during the tutorial.
    board.setEnergy(((MainGame) context).overlay);
    // Only the level key gets a reaction: a rise shows the level-up effect and logs it with total
    // play time, a fall or an equal value does nothing. Both values are cast and unboxed, so they
    // must be non-null Integers.
    playerData.subscribe("level", new EventBus.EventHandler() {
      @Override
      public void handle(EventBus bus, String key, Object oldValue, Object newValue) {
        onChanged(bus, key, (Integer) oldValue, (Integer) newValue);
      }

      public void onChanged(EventBus bus, String key, Integer oldValue, Integer newValue) {
        if (newValue.intValue() > oldValue.intValue()) {
          board.showLevelUp();
          ((MainGame) context).services.logEvent("level_up", "level", newValue, "playTime",
              prefs.totalPlayTime);
        }
      }
    });
    playerData.subscribe("levelExp", new EventBus.EventHandler() {
      @Override
      public void handle(EventBus bus, String key, Object oldValue, Object newValue) {
        onChanged(bus, key, (Integer) oldValue, (Integer) newValue);
      }

      public void onChanged(EventBus bus, String key, Integer oldValue, Integer newValue) {
        // ignored
      }
    });
    playerData.subscribe("totalExp", new EventBus.EventHandler() {
      @Override
      public void handle(EventBus bus, String key, Object oldValue, Object newValue) {
        onChanged(bus, key, (Integer) oldValue, (Integer) newValue);
      }

      public void onChanged(EventBus bus, String key, Integer oldValue, Integer newValue) {
        // ignored
      }
    });
    // The lock badge takes the place of the eye button when no layer can be revealed; its count
    // row shows a gem icon.
    lockedStage = new CountBadge(board, "game/lock1", "game/lock2", "game/gem", "label/title-stroke");
    lockedStage.countLabel.setIconSize(33, 33).setSpacing(0);
    lockedStage.setHeight(82);
    overlayPanel = new ClaimRewardButton();

    // childrenOnly lets the group cover the screen without catching touches itself, so touches on
    // empty space fall through to the background's drag listener.
    controlGroup = new WidgetGroup();
    controlGroup.setTouchable(Touchable.childrenOnly);

    // Only these six actors are hidden and restored by the blackout; the HUD counters stay
    // visible.
    toggleActors = new Actor[] {
        controlGroup, controllerButton, checkpointButton, hammerButton, hookButton,
        freezeHammerButton
    };
    positionedActors = new Actor[] {
        leftButton, upButton, rightButton, downButton, actionPadA, actionPadB, controllerButton,
        checkpointButton, hammerButton, hookButton, freezeHammerButton
    };
    // Children are drawn in the order added, so background and blackout sit under the board, the
    // frame draws over the board, and the tool buttons come last on top of the control group.
    addActor(background);
    addActor(blackout);
    addActor(board);
    addActor(frame);
    addActor(compass);
    addActor(compassAlt);
    addActor(chapterName);
    addActor(goldKey);
    addActor(silverKey);
    addActor(redDiamond);
    addActor(gem);
    addActor(statusBar);
    addActor(expBar);
    addActor(levelLabel);
    addActor(menuArea);
    addActor(backButton);
    addActor(lockedStage);
    addActor(overlayPanel);
    addActor(eyeButton);
    // Without transform the group draws its children straight into the batch without pushing its
    // own matrix, which it does not need since it fills the parent at the origin.
    controlGroup.setTransform(false);
    controlGroup.setFillParent(true);
    addActor(controlGroup);
    addActor(controllerButton);
    addActor(energyHintA);
    addActor(energyHintB);
    addActor(hammerButton);
    addActor(freezeHammerButton);
    addActor(hookButton);
    addActor(checkpointButton);
    // Sized from toggleActors so the two arrays always share indices.
    visibilityStates = new boolean[toggleActors.length];
    overlayPanel.setVisible(false);
    board.setEnergyConfig(((MainGame) context).remoteConfig.get(EnergyConfig.class));
    board.setExpConfig(((MainGame) context).remoteConfig.get(ExpConfig.class));
    energyHintA.setVisible(false);
    energyHintB.setVisible(false);
    // The shop popup is built once and reused each time the inventory panel is clicked.
    completionHandler = new ShopPopup();
    menuArea.addListener(new ClickSoundListener() {
      @Override public void onClick(InputEvent event, float x, float y) {
        super.onClick(event, x, y);
        openPauseMenu();
      }
    });
    // The control layout editor gets this screen; layout stops positioning the controls while the
    // editor has a parent.
    tutorialOverlay = new ControlLayoutEditor(this);
    TextureRegion hand = ((MainGame) context).atlas.getRegion("tutorial/hand");
    // The hand is a horizontally flipped copy of the tutorial region, then rotated 90 degrees
    // around its centre so it points at the checkpoint button it is attached to.
    TextureRegion flippedHand = new TextureRegion(hand);
    flippedHand.flip(true, false);
    handHint = new Image(flippedHand);
    handHint.setOrigin(Align.center);
    // The hand must not take touches, because setHandVisible parents it to the checkpoint button
    // and it would otherwise block presses on that button.
    handHint.setTouchable(Touchable.disabled);
    handHint.setRotation(90);

    board.addListener(new ClickSoundListener() {
      @Override public void onClick(InputEvent event, float x, float y) {
        super.onClick(event, x, y);
      }
    });
    // The hand bobs 20 pixels diagonally out and back, 0.3 seconds each way, until it is removed.
    handHint.addAction(Actions.forever(Actions.sequence(
        Actions.moveBy(20, 20, 0.3f),
        Actions.moveBy(-20, -20, 0.3f))));
    // The HUD, frame and board ignore touches, so a drag that starts over them reaches the
    // full-screen background and its joystick listener.
    levelLabel.setTouchable(Touchable.disabled);
    frame.setTouchable(Touchable.disabled);
    board.setTouchable(Touchable.disabled);
    chapterName.setTouchable(Touchable.disabled);
    goldKey.setTouchable(Touchable.disabled);
    silverKey.setTouchable(Touchable.disabled);
    redDiamond.setTouchable(Touchable.disabled);
    gem.setTouchable(Touchable.disabled);
    expBar.setTouchable(Touchable.disabled);
    statusBar.setTouchable(Touchable.disabled);
    lockedStage.setTouchable(Touchable.disabled);
    compass.setTouchable(Touchable.disabled);
    compassAlt.setTouchable(Touchable.disabled);
    background.addListener(dragHandler = new JoystickListener(board, controllerPad));
  }

  /**
   * Remaps direction letters for a rotated board: lower-cases the input, then rotates each of r,
   * d, l, u by the given angle; other characters, and every character for angles other than 90,
   * -90 and 180, pass through unchanged. For example "Rd" at -90 becomes "ul", and at 180 becomes
   * "lu".
   */
  private String rotateDirections(String input, int angle) {
    StringBuilder result = new StringBuilder();
    // Lower-casing happens first, so case in the input never reaches the output and the switch
    // only has to test lower-case letters.
    input = input.toLowerCase();
    for (int i = 0; i < input.length(); i++) {
      char c = input.charAt(i);

      // Each branch maps one letter and stops at the first match; an if-chain is needed because
      // later tests must not see a letter already remapped.
      switch (angle) {
        case 90:
          if (c == 'r') {
            c = 'd';
          } else if (c == 'd') {
            c = 'l';
          } else if (c == 'l') {
            c = 'u';
          } else if (c == 'u') {
            c = 'r';
          }
          break;

        case -90:
          if (c == 'r') {
            c = 'u';
          } else if (c == 'u') {
            c = 'l';
          } else if (c == 'l') {
            c = 'd';
          } else if (c == 'd') {
            c = 'r';
          }
          break;

        case 180:
          if (c == 'r') {
            c = 'l';
          } else if (c == 'l') {
            c = 'r';
          } else if (c == 'u') {
            c = 'd';
          } else if (c == 'd') {
            c = 'u';
          }
          break;
      }

      result.append(c);
    }

    return result.toString();
  }

  /**
   * Resets the screen for the level in levelName and levelId; used by setLevel and by the restart
   * option in select.
   */
  private void loadLevel() {
    // Dialogs and the restart flag from a previous attempt are cleared first, so a restart never
    // carries them into the new level.
    outOfEnergyDialog.remove();
    completionHandler.dismiss();
    restartPending = false;
    popup.remove();
    // The map must already be loaded in the asset manager, which throws for a name it has not
    // loaded.
    TiledMap map = ((MainGame) context).assetManager.get(levelName, TiledMap.class);
    // Music only changes when the map names a track and the sound manager has it; otherwise the
    // previous music keeps playing and musicTrack keeps its old value.
    String musicName = map.getProperties().get("music", null, String.class);
    if (musicName != null) {
      musicTrack = SoundManager.getInstance().getMusic(musicName);
      if (musicTrack != null) {
        ((MainGame) context).audio.stop();
        ((MainGame) context).audio.playMusic(musicTrack, true);
      }
    }
    // onTick removes the tutorial popup and the editor and hides the blackout, restoring the
    // controls before the new map loads.
    onTick();
    compassAlt.reset();
    board.loadLevel(map, levelId);
    // The compass choice has to be made before onFlush below, which shows activeCompass according
    // to the board's tools.
    activeCompass = playerData.isVip() ? compassAlt : compass;
    compass.setVisible(false);
    compassAlt.setVisible(false);
    // onFlush refreshes the tool buttons and writes their saved visibility at indices 3 to 5; the
    // lines after it set indices 0 to 2.
    onFlush();
    controllerButton.setVisible(true);
    visibilityStates[1] = true;
    checkpointButton.setVisible(!tutorial);
    visibilityStates[2] = !tutorial;
    // The eye button appears only when revealing layers has a price; the lock badge then shows
    // only outside the tutorial and when the eye button is hidden.
    eyeButton.setVisible(board.hideLayersDiamond > 0 || board.hideLayersGem > 0);
    scoreLabel.setAmounts(board.hideLayersDiamond, board.hideLayersGem);
    lockedStage.setVisible(!tutorial && !eyeButton.isVisible());
    silverKey.setVisible(!tutorial);
    goldKey.setVisible(!tutorial);
    redDiamond.setVisible(!tutorial);
    gem.setVisible(!tutorial);
    // Marking the gem counters dirty makes them refresh their text for the new board.
    gem.dirty = true;
    redDiamond.dirty = true;
    // The control group is rebuilt each load, and the drag handler is turned off until a
    // controller-pad branch below turns it back on.
    controlGroup.clearChildren();
    controlGroup.setVisible(true);
    visibilityStates[0] = true;
    dragHandler.setEnabled(false);
    // Without a custom layout, or with fewer than 28 saved values, the controller pad is used at
    // full opacity; this check matches the one in layoutControls.
    if (!prefs.customPosition || prefs.positions == null || prefs.positions.length < 28) {
      controlGroup.addActor(controllerPad);
      dragHandler.setEnabled(true);
      controllerPad.setActive(true);
      setControlAlpha(1);
    } else {
      // moveStyle 2 uses the four arrow buttons, 0 the DirectionPad, 1 the JoystickPad and 3 the
      // controller pad; any other value adds no movement control.
      if (prefs.moveStyle == 2) {
        controlGroup.addActor(leftButton);
        controlGroup.addActor(upButton);
        controlGroup.addActor(rightButton);
        controlGroup.addActor(downButton);
      } else if (prefs.moveStyle == 0) {
        controlGroup.addActor(actionPadB);
      } else if (prefs.moveStyle == 1) {
        controlGroup.addActor(actionPadA);
      } else if (prefs.moveStyle == 3) {
        controlGroup.addActor(controllerPad);
        dragHandler.setEnabled(true);
        controllerPad.setActive(true);
      }
      setControlAlpha(prefs.alpha);
    }
    // The tutorial starts with an empty inventory and energy set to the remote config's
    // energyInitial cost.
    if (tutorial) {
      playerData.clearInventory();
      ((MainGame) context).overlay.updateEnergy(((MainGame) context).remoteConfig.get(EnergyConfig.class).getEnergyCost(
          "energyInitial"));
    } else {
      RemoteSettings remoteSettings = ((MainGame) context).remoteConfig.get(RemoteSettings.class);
      // A positive collapsibleInGameTime throttles setStateFlags by seconds: with 60, a load is
      // let through only when at least 60000 ms have passed since the last one.
      if (remoteSettings.collapsibleInGameTime > 0) {
        long now = System.currentTimeMillis();
        if ((now - lastAdTime) >= remoteSettings.collapsibleInGameTime * 1000L) {
          ((MainGame) context).setStateFlags(true, true);
          lastAdTime = now;
        }
      }
    }
  }

  /**
   * Applies one opacity to every movement and tool control, including the controller pad; layout
   * reapplies the saved alpha when a custom layout is active.
   */
  private void setControlAlpha(float alpha) {
    downButton.getColor().a = alpha;
    upButton.getColor().a = alpha;
    rightButton.getColor().a = alpha;
    leftButton.getColor().a = alpha;
    actionPadA.getColor().a = alpha;
    actionPadB.getColor().a = alpha;
    controllerButton.getColor().a = alpha;
    checkpointButton.getColor().a = alpha;
    hammerButton.getColor().a = alpha;
    hookButton.getColor().a = alpha;
    freezeHammerButton.getColor().a = alpha;
    controllerPad.getColor().a = alpha;
  }

  /**
   * Attaches the shop popup to this screen; the inventory panel's click listener calls this.
   */
  private void openPauseMenu() {
    completionHandler.attachTo(this);
  }

  /**
   * The new actor goes right after the checkpoint button in child order, which puts it above every
   * control added in the constructor.
   */
  public void addOverlayActor(Actor actor) {
    addActorAfter(checkpointButton, actor);
  }

  /**
   * Levels with id -2 return to the daily screen, -4 to the user levels screen, and any other id
   * opens the level list with that id selected.
   */
  public void openNextScreen() {
    if (levelId == -2) {
      ((MainGame) context).screens.navigate(DailyScreen.class, ((MainGame) context).mainMenu);
    } else if (levelId == -4) {
      ((MainGame) context).screens.navigate(UserLevelsScreen.class, ((MainGame) context).mainMenu);
    } else {
      LevelScreen levelScreen = ((MainGame) context).screens.navigate(LevelScreen.class,
          ((MainGame) context).mainMenu);
      levelScreen.selectLevel(levelId);
    }
  }

  public boolean onKeyDown(int keycode) {
    // The stage listener stays on the stage, so key events are ignored while this screen is not on
    // it.
    if (getStage() == null) {
      return false;
    }
    switch (keycode) {
      case Keys.A:
        board.pressInput(1);
        break;
      case Keys.D:
        board.pressInput(2);
        break;
      case Keys.P:
        // P toggles the board's running flag without pausing the screen.
        board.isRunning = !board.isRunning;
        break;
      case Keys.BUTTON_START:
        board.setEnabled(false);
        overlay.setMapEnabled(tutorial);
        break;
      case Keys.J:
        board.setHintMode(false);
        break;
      // K sends a fixed hint sequence: the leading "l" is not rotated, and only the rest passes
      // through rotateDirections at -90, which also lower-cases it.
      case Keys.K:
        // Fixed move sequence, rotated by -90 degrees
        board.setHintState(true,
            "l" + rotateDirections("uululululllllllllldddRRuLdlUUluRRRRRRRRdddrdrdrrrruulululuullDDDldRurDldRurDldRRRlulululuulllllllldddrrddrRlluLrddLUUUruLdlUUluRRRRRRRRdddrdrddrrrrruululululuullDDDldRurDldRurDldRRulululuulllllllldddrddlUUUUluRRRRRRRRdddrdrddrrrrruululululuullDDDldRurDldRurDululuulllllllldddddrrrruLLdlUUruLdlUUluRRRRRRRRdddrdrddrrrrruululululuullDDDldRurDldRuuluullllllllddrrrDlddrruLdlUUruLLdlUUluRRRRRRRRdddrdrddrrrrruululululuullDDlddrruLdlUluulllllldddddrdDlddrUUUUUUruLdlUUluRRRRRRRRlddrdrdrddrrrrruululululuullDDDldRuuulllllllldddddrddlUUUUUUluRRRRRRRRlddrdrdrddrrrrruululululuullDDulllllllldddddddddrrruruULLullddrUUUUruLdlUUluRRRRRRRRRllllllllddddrrrrDDrruLLdlUruLdlUUruLLdlUUluRRRRRRRRllllllldddddddddrrrurUUruLdlUruLdlUUruLLdlUUluRRRRRRdrdrdrdrddrruuLuLrdrddrrruululululuullDlLddrUddRdRddrruuLuLuLUdrdDuululldRdRluuluLdrdrdrdrrrddllUdrruuluLrdrddrrruululululuullDLrurrddrdrdrdrddllluululuLUdrdrdrddlUlUlUlUluluLLLLLrrrrrdrdrdrdrdrruLuLrdddrrrruululululuullDlLddrUddRdRdrruLuLuLUdrdDuululldRdRluuluLdrdrdrdrrddlUruuLrdddrrrruululululuullDLdddRdRluluuururrdLrdrdrdrdrddlULLdlluululuuuRurrdLrdrdrdrDrdLdlllluululuuuRldddrdrddrruuLuLuLUdrdrdrddlluUddrUlulUdrddrrrruLLdlluululUluluLLLrrrdrdrdrdrddrruuLuLrdrdrruulululuullDlLddrUddRdRddrruuLuLuLUdrdrdrddlluUrrdLullUlUluuLLLrrdrdrdrdrrddlUruuLrddrrruulululuullDLLddrUddRdRdrruLuLuLUdrdrddlUlUlUluuLLrdrdrdrdrruLddrrrruulululuullDLLddrUddRdrruLuLUlldRuluLdrdrdRdrruLddrrrruulululuullDLLrrurrdLLLrrrdrdrdrddllululuLUlldRdRUddrruLulluuRlddrUdrddlUruLdlUUddrdrdrrrruulululuullDRlDlddrUU",
                -90));
        break;
      case Keys.R:
        board.pressInput(64);
        break;
      case Keys.S:
        board.pressInput(4);
        break;
      case Keys.V:
        board.pressInput(128);
        break;
      case Keys.W:
        board.pressInput(8);
        break;
      case Keys.BUTTON_A:
        board.pressInput(64);
        break;
      case Keys.BUTTON_B:
        board.pressInput(128);
        break;
      case Keys.BUTTON_X:
        board.pressInput(16);
        break;
      case Keys.BUTTON_Y:
        board.pressInput(32);
        break;
      case Keys.UP:
        board.pressInput(8);
        break;
      case Keys.DOWN:
        board.pressInput(4);
        break;
      case Keys.LEFT:
        board.pressInput(1);
        break;
      case Keys.RIGHT:
        board.pressInput(2);
        break;
      case Keys.F:
        board.pressInput(16);
        break;
      case Keys.G:
        board.pressInput(32);
        break;
      // H starts the board's hint state with no sequence of its own.
      case Keys.H:
        board.setHintState(true, null);
        break;
    }
    // Keys such as A also produce a keyTyped 'a', which sets the same bit a second time through
    // onKeyTyped.
    return false;
  }

  /**
   * Sets the same bits as onKeyDown for the typed lower-case letters; releasing them is left to
   * onKeyUp.
   */
  public boolean onKeyTyped(char character) {
    if (getStage() == null) {
      return false;
    }
    switch (character) {
      case 'a':
        board.pressInput(1);
        break;
      case 's':
        board.pressInput(4);
        break;
      case 'd':
        board.pressInput(2);
        break;
      case 'f':
        board.pressInput(16);
        break;
      case 'g':
        board.pressInput(32);
        break;
      case 'w':
        board.pressInput(8);
        break;
      case 'r':
        board.pressInput(64);
        break;
      case 'v':
        board.pressInput(128);
        break;
    }
    return false;
  }

  /**
   * Clears the bits onKeyDown set for the same keys; E acts only on release, requesting a restart
   * that act carries out on the next frame.
   */
  public boolean onKeyUp(int keycode) {
    if (getStage() == null) {
      return false;
    }
    switch (keycode) {
      case Keys.A:
        board.clearInputFlags(1);
        break;
      case Keys.R:
        board.clearInputFlags(64);
        break;
      case Keys.S:
        board.clearInputFlags(4);
        break;
      case Keys.V:
        board.clearInputFlags(128);
        break;
      case Keys.W:
        board.clearInputFlags(8);
        break;
      case Keys.UP:
        board.clearInputFlags(8);
        break;
      case Keys.DOWN:
        board.clearInputFlags(4);
        break;
      case Keys.LEFT:
        board.clearInputFlags(1);
        break;
      case Keys.RIGHT:
        board.clearInputFlags(2);
        break;
      case Keys.D:
        board.clearInputFlags(2);
        break;
      case Keys.E:
        requestRestart();
        break;
      case Keys.F:
        board.clearInputFlags(16);
        break;
      case Keys.G:
        board.clearInputFlags(32);
        break;
    }
    return false;
  }

  /**
   * Sizes and places the movement and tool controls, using saved scales and coordinates when a
   * custom layout with at least 28 values exists, or a default layout otherwise.
   */
  public void layoutControls(Actor leftButton, Actor upButton, Actor rightButton, Actor downButton,
      JoystickPad actionPadA, DirectionPad actionPadB,
      Actor controllerButton, Actor checkpointButton, Actor hammerButton, Actor hookButton,
      Actor freezeHammerButton) {
    // positions[25] scales the DirectionPad, [23] the JoystickPad and [27] all four arrow buttons;
    // a value of 1.5 makes a 100-pixel arrow button 150 pixels wide.
    if (prefs.customPosition && prefs.positions != null && prefs.positions.length >= 28) {
      actionPadB.setSize(actionPadB.getPrefWidth() * prefs.positions[25],
          actionPadB.getPrefHeight() * prefs.positions[25]);
      actionPadA.setSize(actionPadA.getPrefWidth() * prefs.positions[23],
          actionPadA.getPrefHeight() * prefs.positions[23]);
      leftButton.setSize(((Layout) leftButton).getPrefWidth() * prefs.positions[27],
          ((Layout) leftButton).getPrefHeight() * prefs.positions[27]);
      upButton.setSize(((Layout) upButton).getPrefWidth() * prefs.positions[27],
          ((Layout) upButton).getPrefHeight() * prefs.positions[27]);
      rightButton.setSize(((Layout) rightButton).getPrefWidth() * prefs.positions[27],
          ((Layout) rightButton).getPrefHeight() * prefs.positions[27]);
      downButton.setSize(((Layout) downButton).getPrefWidth() * prefs.positions[27],
          ((Layout) downButton).getPrefHeight() * prefs.positions[27]);
    } else {
      // The default size is the preferred size, the same as a saved scale of 1.
      actionPadB.setSize(actionPadB.getPrefWidth() * 1f, actionPadB.getPrefHeight() * 1f);
      actionPadA.setSize(actionPadA.getPrefWidth() * 1f, actionPadA.getPrefHeight() * 1f);
      leftButton.setSize(((Layout) leftButton).getPrefWidth() * 1f, ((Layout) leftButton).getPrefHeight() * 1f);
      upButton.setSize(((Layout) upButton).getPrefWidth() * 1f, ((Layout) upButton).getPrefHeight() * 1f);
      rightButton.setSize(((Layout) rightButton).getPrefWidth() * 1f, ((Layout) rightButton).getPrefHeight() * 1f);
      downButton.setSize(((Layout) downButton).getPrefWidth() * 1f, ((Layout) downButton).getPrefHeight() * 1f);
    }

    // The arrow cluster is built around the left button: right and up overlap their neighbours by
    // 40 and 20 pixels, and down sits 20 pixels into the left button's lower edge.
    leftButton.setPosition(board.getX() + 10, (frame.getY() / 2f) - leftButton.getHeight() / 2f);
    rightButton.setPosition(leftButton.getX() + upButton.getWidth() + leftButton.getWidth() + -40,
        leftButton.getY());
    upButton.setPosition(leftButton.getWidth() + leftButton.getX() + -20,
        leftButton.getY() + leftButton.getHeight() + -20);
    downButton.setPosition(upButton.getX(),
        leftButton.getY() - downButton.getHeight() - -20);

    // With a custom layout the saved coordinates override the cluster placement above.
    if (prefs.customPosition && prefs.positions != null && prefs.positions.length >= 28) {
      for (int i = 0; i < positionedActors.length; i++) {
        Actor actor = positionedActors[i];
        actor.setPosition(prefs.positions[i * 2], prefs.positions[i * 2 + 1]);
      }
    } else {
      // The default layout centres the controls in the strip between the bottom inset and the
      // frame.
      float offsetY = ((MainGame) context).stage.bottomInset / 2f;
      // Each control is centred vertically in the strip, then moved up by half the bottom inset:
      // with frame.getY() 400, a bottom inset of 40 and a pad 200 high, y is 200 - 100 + 20 = 120.
      actionPadA.setY((frame.getY() / 2f) - actionPadA.getHeight() / 2f + offsetY);
      actionPadB.setY((frame.getY() / 2f) - actionPadB.getHeight() / 2f + offsetY);
      leftButton.setY((frame.getY() / 2f) - leftButton.getHeight() / 2f + offsetY);
      rightButton.setY((frame.getY() / 2f) - rightButton.getHeight() / 2f + offsetY);

      // Pads and the up button are centred horizontally with a -20 offset; left, right and down
      // are then placed around the up button.
      align(actionPadA).alignCenterX(this, -20).apply();
      align(actionPadB).alignCenterX(this, -20).apply();
      align(upButton).alignCenterX(this, -20).apply();

      align(leftButton).alignToLeft(upButton, 0).apply();
      align(rightButton).alignInsideLeft(upButton, 0).apply();
      align(upButton).alignToTop(leftButton).apply();
      align(downButton).alignLeftEdge(upButton).alignBelow(leftButton).apply();

      // The tool buttons are placed in a chain off the JoystickPad, hammer first, so each later
      // button depends on the one placed before it.
      align(hammerButton).alignInsideLeft(actionPadA, 10).alignAbove(actionPadA).apply();
      align(hookButton).alignLeftEdge(hammerButton).alignBottomOf(actionPadA).apply();
      align(freezeHammerButton).alignToLeft(actionPadA, -10).alignAbove(hammerButton).apply();
      align(checkpointButton).alignBottomOf(hookButton).alignLeftEdge(freezeHammerButton).apply();
      // The controller button is placed just below the frame at the screen's left edge in the
      // default layout.
      align(controllerButton).alignBelow(frame, -5).alignLeftEdge(this, 5).apply();
    }
  }

  public void positionControllerPad(TutorialHint controllerPad) {
    // The hint's arrow (up to 320 long) is centred on the screen, halfway up the control strip.
    align(controllerPad)
        .alignCenterX(this, -160)
        .alignBelow(this, (frame.getY() + ((MainGame) context).stage.bottomInset) / 2f)
        .apply();
  }

  /**
   * Returns this so the call can be chained after navigation.
   */
  public GameScreen setLevel(String name, int id, boolean tutorial) {
    // The screen that runs the level gets the level's callbacks, also after a ChestScreen (a
    // subclass, whose constructor set instance too) was built.
    instance = this;
    this.tutorial = tutorial;
    this.levelId = id;
    this.levelName = name;
    // Called after the fields are set, since loadLevel reads levelName, levelId and tutorial.
    loadLevel();

    return this;
  }

  /**
   * Time accumulates even on the frame that handles a restart.
   */
  @Override public void act(float delta) {
    presentTime += delta;
    // A pending restart replaces this screen with the loading screen and skips the usual act for
    // that frame.
    if (restartPending) {
      restartPending = false;
      LevelLoadScreen loadScreen = ((MainGame) context).screens.navigate(
          LevelLoadScreen.class, Transitions.removeOld);
      // getClass passes the runtime class, so a subclass is reloaded as that subclass.
      loadScreen.startLoad(levelName, levelId, tutorial, getClass());
    } else {
      super.act(delta);
      // The inventory panel shows only while the claim-reward panel is hidden and the back button
      // is visible; the level label hides along with the claim panel's visibility.
      menuArea.setVisible(!overlayPanel.isVisible() && backButton.isVisible());
      levelLabel.setVisible(!overlayPanel.isVisible());
    }
  }

  public void requestRestart() {
    restartPending = true;
  }

  /**
   * Reapplies the saved visibility; saveAndSetVisibility or the direct writes in loadLevel and
   * onFlush must have filled visibilityStates first.
   */
  public void restoreVisibility() {
    for (int i = 0; i < toggleActors.length; i++) {
      toggleActors[i].setVisible(visibilityStates[i]);
    }
  }

  /**
   * Restarts the track loadLevel last picked; does nothing when no map has named a track that the
   * sound manager found.
   */
  public void reloadMusic() {
    if (musicTrack != null) {
      ((MainGame) context).audio.stop();
      ((MainGame) context).audio.playMusic(musicTrack, true);
    }
  }

  @Override
  public void onLevelFinished(int chapter, int level, boolean finished) {
    // Completion is counted and logged with the board's stats before any navigation.
    board.levelStats.addCompleteCount(1);
    ((MainGame) context).services.logEvent("play_complete", "level",
        board.getCheckpointString(),
        "energyConsume", Math.abs(board.stats.kills), "energyEat",
        board.stats.energyEaten, "energyAds", board.stats.energyFromAds, "expAdd", board.stats.expGained,
        "playTime", board.stats.elapsedTime, "pinkDiamond", board.state.diamondCount,
        "redDiamond", board.state.bonusCount, "totalRed", playerData.chapterExpAll, "hits",
        board.stats.checkpoints, "retries", board.stats.lives, "energyRemain",
        board.energy.energy, "exp", playerData.totalExp, "energyInventory",
        playerData.getConsumablesValue());
    // Finishing any level marks the tutorial passed in both player data and preferences.
    playerData.setPassTutorial(true);
    prefs.setPassTutorial(true);
    if (tutorial) {
      ((MainGame) context).remoteManager.requestSync(0);
      ((MainGame) context).screens.navigate(MenuScreen.class, ((MainGame) context).mainMenu);
    } else {
      // Negative chapter or level values skip updating the chapter item.
      if (chapter >= 0 && level >= 0) {
        playerData.setChapterItem(chapter, level, false);
      }

      ((MainGame) context).remoteManager.requestSync(0);
      // finished chooses between moving on directly and showing the result dialog.
      if (finished) {
        // A level of -1 routes by chapter: -4 and -2 go to the daily screen, -1 to the chapter
        // screen, any other chapter to the level list with that chapter selected.
        if (level == -1) {
          if (chapter == -4) {
            ((MainGame) context).screens.navigate(DailyScreen.class, ((MainGame) context).mainMenu);
          } else if (chapter == -2) {
            ((MainGame) context).screens.navigate(DailyScreen.class, ((MainGame) context).mainMenu);
          } else if (chapter == -1) {
            ((MainGame) context).screens.navigate(ChapterScreen.class, ((MainGame) context).mainMenu);
          } else {
            ((MainGame) context).screens.navigate(LevelScreen.class,
                ((MainGame) context).mainMenu).selectLevel(chapter);
          }
        } else {
          ((MainGame) context).screens.get(LevelScreen.class).selectLevel(chapter);
          // Otherwise the level list is pre-selected to the chapter and the loading screen is
          // asked to load the given chapter and level with this screen's class.
          LevelLoadScreen loadScreen = ((MainGame) context).screens.navigate(
              LevelLoadScreen.class, ((MainGame) context).mainMenu);
          loadScreen.loadDecorAs(chapter, level, false, getClass());
        }
      } else {
        // The result dialog receives the board's map id, version, build, stats and state to
        // display.
        GameCompleteDialog result = ((MainGame) context).screens.navigate(GameCompleteDialog.class, ((MainGame) context).mainMenu);
        result.showResult(levelId, board.mapId, board.version, board.build, board.stats, board.state);
      }
    }
  }

  /**
   * Records each toggled actor's current visibility before forcing them all to the given value.
   */
  public void saveAndSetVisibility(boolean visible) {
    for (int i = 0; i < toggleActors.length; i++) {
      visibilityStates[i] = toggleActors[i].isVisible();
      toggleActors[i].setVisible(visible);
    }
  }

  /**
   * Direction codes 1 to 4 become bits 1, 8, 2 and 4; clearing mask 15 first drops any previous
   * direction, so only one is held, and any other code leaves no direction set.
   */
  @Override public void onDirection(int direction) {
    board.clearInputFlags(15);
    switch (direction) {
      case 1:
        board.pressInput(1);
        break;
      case 2:
        board.pressInput(8);
        break;
      case 3:
        board.pressInput(2);
        break;
      case 4:
        board.pressInput(4);
        break;
    }
  }

  /**
   * Shows or hides the blackout without the fast-replay button and without changing replay.
   */
  public void setPauseVisible(boolean visible) {
    setPauseState(visible, false);
  }

  /**
   * A hint replay hides the controls behind the blackout; speedUp also offers the fast-replay
   * button.
   */
  public void enterReplay(boolean visible, boolean speedUp) {
    replay = true;
    setPauseState(visible, speedUp);
  }

  /**
   * Clears replay so the in-level shop may open again, then sets the blackout without the
   * fast-replay button.
   */
  public void exitReplay(boolean visible) {
    replay = false;
    setPauseState(visible, false);
  }

  /**
   * Shows a toast for the no-checkpoint message.
   */
  public void showCheckpointMissing() {
    Toast2.showFormatted("message/no-checkpoint");
  }

  /**
   * Leaving the screen saves level stats, switches to menu music and logs how long the screen was
   * shown.
   */
  @Override public void hide() {
    board.levelStats.save();
    ((MainGame) context).audio.stop();
    SoundManager.getInstance().playMusic("menu");
    ((MainGame) context).services.logEvent("play_view", "level",
        board.getCheckpointString(), "present_time", presentTime);
    presentTime = 0;
  }

  /**
   * Options come from the pause dialog (1 to 3) and from the controller button (4); other values
   * do nothing.
   */
  @Override public void select(int optionIndex) {
    switch (optionIndex) {
      // Option 1 leaves for the map after a throttled interstitial, choosing the destination by
      // levelId like openNextScreen.
      case 1:
        ((MainGame) context).services.logEvent("go_to_map", "level", board.getCheckpointString());

        board.setEnabled(false);
        ((MainGame) context).adController.showInterstitialThrottled(new GameResetHook() {
          @Override public void onComplete() {
            super.onComplete();
            if (levelId == -2) {
              ((MainGame) context).screens.navigate(DailyScreen.class, ((MainGame) context).mainMenu);
            } else if (levelId == -4) {
              ((MainGame) context).screens.navigate(UserLevelsScreen.class, ((MainGame) context).mainMenu);
            } else {
              ((MainGame) context).screens.navigate(LevelScreen.class,
                  ((MainGame) context).mainMenu).selectLevel(levelId);
            }
          }
        });
        break;
      case 2:
        ((MainGame) context).services.logEvent("restart_game", "level", board.getCheckpointString());

        // A restart waits for an interstitial only outside the tutorial and when the map style is
        // non-zero or the map id is above 2; map id 2 with style 0 reloads at once.
        if (!tutorial && (board.state.mapStyle != 0 || board.mapId > 2)) {
          board.setEnabled(false);
          ((MainGame) context).adController.showInterstitialThrottled(new GameResetHook() {
            @Override public void onComplete() {
              super.onComplete();
              loadLevel();
            }
          });
        } else {
          loadLevel();
        }
        break;
      // Option 3 resumes play; option 4 also opens the control layout editor.
      case 3:
        board.setEnabled(true);
        break;
      case 4:
        board.setEnabled(true);
        tutorialOverlay.show();
    }
  }

  /**
   * Sets the blackout, hides the back button and inventory panel while it shows, and passes the
   * second argument as the fast-replay button's visibility.
   */
  public void setPauseState(boolean visible, boolean shake) {
    boolean prevVisible = blackout.isVisible();
    blackout.setVisible(visible);
    backButton.setVisible(!visible);
    blackout.setSpeedButtonVisible(shake);
    menuArea.setVisible(!visible);
    // Visibility is saved only when the blackout actually changes, so a repeated show cannot
    // overwrite the saved states with the hidden ones.
    if (prevVisible != visible) {
      if (visible) {
        saveAndSetVisibility(false);
      } else {
        restoreVisibility();
      }
    }
  }

  /**
   * Keeps the saved checkpoint visibility in step, so a later restoreVisibility does not undo this
   * call.
   */
  public void setHandVisible(boolean visible) {
    checkpointButton.setVisible(visible);
    visibilityStates[2] = visible;
    if (visible) {
      // The hand is placed at the button's top-right, 20 pixels below its top, and is removed
      // again by the button's touchDown.
      handHint.setPosition(checkpointButton.getWidth(), checkpointButton.getHeight() - 20);
      checkpointButton.addActor(handHint);
    }
  }

  /**
   * Adding the popup before the frame in child order draws it beneath the frame; the blackout is
   * shown before the step appears.
   */
  @Override public void onEvent(TutorialRepository.TutorialEntry entry) {
    addActorBefore(frame, popup);
    setPauseVisible(true);
    popup.showStep(entry);
  }

  /**
   * Offsets that subtract half an actor's width or height place the actor's centre, not its edge,
   * at the given distance from the frame.
   */
  @Override public void layout() {
    super.layout();
    // The frame sits at the top, below the top inset; the controls take the strip below it. The HUD
    // offsets below are measured from the frame's edges.
    align(frame).alignAbove(this, -((MainGame) context).stage.topInset).alignCenterX(this).apply();
    // The board is a fixed 720 by 720 square, centred on the frame with its bottom 89 pixels above
    // the frame's bottom.
    align(board).setSize(720, 720).alignCenterX(frame).alignBottomOf(frame, 89).apply();
    align(backButton).alignBottomOf(frame, 50 - backButton.getHeight() / 2f).alignToRight(frame, -40).apply();
    // The four counters share a row centred 43 pixels from the frame's bottom, each at its own
    // distance from the frame's right side.
    align(goldKey).alignBottomOf(frame, 43 - goldKey.getHeight() / 2f).alignToRight(frame, -434 + goldKey.getWidth() / 2f).apply();
    align(silverKey).alignBottomOf(frame, 43 - silverKey.getHeight() / 2f).alignToRight(frame, -512 + silverKey.getWidth() / 2f).apply();
    align(redDiamond).alignBottomOf(frame, 43 - redDiamond.getHeight() / 2f).alignToRight(frame, -593 + redDiamond.getWidth() / 2f).apply();
    align(gem).alignBottomOf(frame, 43 - gem.getHeight() / 2f).alignToRight(frame, -687 + gem.getWidth() / 2f).apply();
    align(chapterName).alignBottomOf(frame, 45 - chapterName.getHeight() / 2f).alignToRight(frame, -150).apply();
    align(statusBar).alignAbove(frame, -60 + statusBar.getHeight() / 2f).alignToRight(frame, -279)
        .apply();
    align(lockedStage).alignAbove(frame, -56 + lockedStage.getHeight() / 2f).alignToRight(frame, -538 + lockedStage.getWidth() / 2f).apply();
    align(eyeButton).alignAbove(frame, -60 + eyeButton.getHeight() / 2f).alignToRight(frame, -538 + eyeButton.getWidth() / 2f).apply();
    // The experience bar sits 6 pixels above the energy bar, and the level label and inventory
    // panel are placed relative to it.
    align(expBar).alignAbove(statusBar, 6).alignToRight(frame, -31).apply();
    align(levelLabel).alignToTop(expBar, 3).alignCenterX(expBar).apply();
    align(menuArea).alignBottomOf(levelLabel).alignToLeft(levelLabel, -3).apply();
    align(compass).alignAbove(frame, -3).alignLeftEdge(frame, 26).apply();
    // The alternate compass copies the main compass position, so whichever one loadLevel chose
    // appears in the same place.
    compassAlt.setPosition(compass.getX(), compass.getY());
    align(overlayPanel).alignAbove(frame, -20).alignToRight(frame, -30).apply();

    // While the control editor is attached, the controls keep the positions they have and the
    // saved alpha is not reapplied.
    if (tutorialOverlay.getParent() == null) {
      layoutControls(leftButton, upButton, rightButton, downButton, actionPadA, actionPadB,
          controllerButton, checkpointButton, hammerButton, hookButton, freezeHammerButton);
      positionControllerPad(controllerPad);
      if (prefs.customPosition) {
        setControlAlpha(prefs.alpha);
      }
    }
    // Both energy hints are placed from the JoystickPad, even when another control set is active.
    align(energyHintA).alignCenterX(actionPadA).alignToTop(actionPadA).apply();
    align(energyHintB).alignInsideLeft(energyHintA, 20).alignBottomOf(energyHintA).apply();
  }

  /**
   * Stores the map as the last played chapter and applies that chapter's frame, compass background
   * and title.
   */
  @Override public void onMapChanged(int mapIndex) {
    playerData.setLastPlayChapter(mapIndex);
    LevelConfig levelConfig = LevelConfig.getInstance();
    int themeId = levelId;
    if (themeId < 0) {
      // special levels borrow a chapter theme by map index
      int[] themes = GameScreen.levelThemes;
      // mapIndex must be non-negative, because Java's % keeps the sign; mapIndex 5 gives 5 % 4 = 1
      // and theme 16.
      themeId = themes[mapIndex % themes.length];
    }
    ChapterInfo chapterInfo = levelConfig.getChapter(themeId);
    frame.setDrawable(((MainGame) context).atlas.getDrawable(chapterInfo.frameRegion));
    compass.setBackground(chapterInfo.compassBackground);
    compassAlt.setBackground(chapterInfo.compassBackground);
    chapterName.setKey(chapterInfo.titleKey);
  }

  /**
   * Tool bit 16 shows the chosen compass, 2 the hook, 1 the hammer and 4 the freeze hammer.
   */
  @Override public void onFlush() {
    activeCompass.setVisible(board.hasTool(16));
    hookButton.setVisible(board.hasTool(2));
    hammerButton.setVisible(board.hasTool(1));
    freezeHammerButton.setVisible(board.hasTool(4));
    // The button states are written back to indices 3 to 5, so hiding and restoring through the
    // blackout keeps tools gained or lost during play.
    visibilityStates[3] = hammerButton.isVisible();
    visibilityStates[4] = hookButton.isVisible();
    visibilityStates[5] = freezeHammerButton.isVisible();
  }

  /**
   * Pausing saves stats and logs shown time like hide, but leaves the music alone.
   */
  @Override public void pause() {
    board.levelStats.save();
    ((MainGame) context).services.logEvent("play_view", "level",
        board.getCheckpointString(), "present_time", presentTime);
    presentTime = 0;
  }

  @Override public void resume() {
    // ignored
  }

  /**
   * Clears the tutorial popup and the editor and hides the blackout, which restores the controls
   * if it was showing.
   */
  @Override public void onTick() {
    popup.remove();
    tutorialOverlay.remove();
    setPauseVisible(false);
  }

  /**
   * Flag bits disable the tools they match: 1 the hammer, 4 the freeze hammer and 2 the hook; a
   * cleared bit enables the button again.
   */
  @Override public void onFlagsChanged(int flags) {
    hammerButton.setDisabled((flags & 1) != 0);
    freezeHammerButton.setDisabled((flags & 4) != 0);
    hookButton.setDisabled((flags & 2) != 0);
  }

  @Override public void show() {
  }

  /**
   * Disables the board and shows the out-of-energy dialog over this screen.
   */
  @Override public void onPlayerUpdate() {
    board.setEnabled(false);
    outOfEnergyDialog.showIn(this, board);
  }
}
