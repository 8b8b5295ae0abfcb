/*
 * Runs one tile map as a playable grid. loadLevel resets the per-map state and reads the map, and
 * the onTileCell and onMapObject overrides fill the entity grids and the water grid in
 * state.groundMap. act calls updateFrame, which advances everything by a fixed 0.016 step: it
 * feeds recorded or scripted hint input, applies queued saves, restores, additions and removals,
 * simulates water while the grid is dirty, and updates entities and views near the visible cell
 * range. Two LevelState objects hold the mutable data: state is live, and savedState is the
 * checkpoint copy, taken by a queued save and written back by clearAllEntities. Sounds requested
 * during a frame are compared with the running set at its end, so a sound keeps playing only while
 * frames keep asking for it.
 */
package app.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import app.audio.SoundData;
import app.context.DebugLog;
import app.context.MainGame;
import app.core.Game;
import app.dialogs.CompassWidget;
import app.dialogs.GameScreen;
import app.dialogs.Radar;
import app.dialogs.SwipeTutorial;
import app.dialogs.TapTutorial;
import app.dialogs.TutorialArrow;
import hud.Overlay;
import app.game.GameData;
import app.game.PlayProgress;
import app.game.PlayStats;
import app.game.PlayerData;
import app.ui2.ActionPanel;
import app.ui2.AnimationCache;
import app.hud.CharacterSettings;
import app.ui2.SkipButton;
import app.ui2.SoundManager;
import app.ui2.ThinkBubble;
import app.ui2.TutorialRepository;
import app.ui2.TutorialSlot;
import app.util.TimeUtils2;
import app.world.Animator;
import app.world.GameWorld;
import app.pool.ObjectPool;
import app.world.TileLayer;
import gameconfig.EnergyConfig;
import gameconfig.ExpConfig;
import gameconfig.RemoteSettings;
import game.ui.EnergyLabel;
import game.ui.LabelWithImage;
import game.ui.WrappingTextScrollPane;

public class Level extends GameWorld {
    /**
     * Set in onMapObject from the object named "character". Many grid queries compare cells
     * against its cellX and cellY, but placeEntity never stores it in a grid.
     */
    public PlayerEntity player;
    /**
     * Created on first use by showHintPopup or showLevelPanel and then reused.
     */
    private ThinkBubble popup;
    private WrappingTextScrollPane hintBox;
    public boolean isTutorial;
    /** The map has wind (a WindGust): the wind overlay is drawn and its marks are restored. */
    public boolean hasTrapTiles;
    private ActionPanel popupPanel;
    private SkipButton sidePanel;
    /**
     * Visible cell bounds written by draw, each clamped into the grid, but only on maps with water
     * or wind; on other maps they keep their last values.
     */
    public int minCol;
    public int maxCol;
    public int maxRow;
    public int minRow;
    public boolean isDirty;
    public boolean isPaused;
    /**
     * Fetched from the remote config in loadLevel; startHints backs up its tuning and endHints
     * restores it.
     */
    public RemoteSettings hintPlayer;
    public BattleActor selectedEntity;
    public CharacterSettings characterSettings;
    public boolean hasWater;
    public Overlay energy;
    /**
     * Read from map properties in loadLevel with a default of 0; hideLayersAlpha (default 0.4) is
     * the target alpha used by fadeHiddenLayers.
     */
    public int hideLayersDiamond;
    public int mapId;
    public int hideLayersGem;
    private float hideLayersAlpha;
    /**
     * Non-zero means the map forces this tool set: it replaces the profile weapon in loadLevel and
     * stops finishLevel from saving tools back to the profile.
     */
    public int forceTools;
    /**
     * chapter, mapId, version and build together form the slash-separated key used by
     * getCheckpointString, getStatKey and the checkpoint user properties.
     */
    public int version;
    public int build;
    /**
     * Stored play count for this map plus one, written back to the profile in loadLevel.
     */
    public int playCount;
    public int chapter;
    public EnergyConfig energyConfig;
    public ExpConfig expConfig;
    /**
     * Per-cell region numbers used by updateWater: 0 means unassigned, positive values are
     * flood-fill regions, and -1 marks a cell already settled in the current row pass.
     */
    private int[][] regionIds;
    /**
     * Scripted path of direction letters followed during hinting; hintIndex is the current letter,
     * and hintLastCol and hintLastRow hold the player's cell when the script last advanced.
     */
    private String hintText;
    private int hintLastCol;
    /**
     * The last checkpoint passed to setCheckpoint. restoreCheckpoint moves the player back to it,
     * and hint recording and replay report to it.
     */
    private HintCheckpoint checkpoint;
    private int hintLastRow;
    /**
     * Set by setCheckpoint and consumed at a fixed point in the next updateFrame, so the save
     * happens between frames rather than in the middle of entity updates.
     */
    private boolean pendingSave;
    private int hintIndex;
    /**
     * Set by requestRestore and consumed in the next updateFrame, just after a pending save.
     */
    private boolean pendingRestore;
    /**
     * Frame counter used while recording or replaying hints. It is reset to 0 on start, so the
     * first counted frame is tick 1.
     */
    private int hintTick;
    public boolean isEditor;
    public CompassWidget bottomOverlay;
    public Radar topOverlay;
    /**
     * Bitmask of inputs held now. pressInput ORs bits in, clearInputFlags removes them, and replay
     * overwrites the whole value from the recording.
     */
    private int inputFlags;
    private LevelListener listener;
    /**
     * Grid of kind-0 entities indexed [col][row]. A multi-cell entity sits in every cell it
     * covers, and the shared emptyTile, blockedTile and pitTile objects also occupy cells.
     */
    public BattleActor[][] entities;
    /**
     * Grid of kind-1 entities, plus the shared overlayTile object, indexed [col][row].
     */
    public BattleActor[][] overlayEntities;
    /**
     * Per-cell bitmask changed through setTileFlag and clearTileFlag; hasFlags requires every bit
     * of its mask to be set.
     */
    public int[][] tileFlags;
    public int cols;
    /**
     * Set by requestToggle and handled once in the next updateFrame.
     */
    private boolean gateTogglePending;
    public int rows;
    public float tileWidth;
    private boolean isFinished;
    public float tileHeight;
    public Stats stats = new Stats();
    /**
     * Replaced in loadLevel by the stored record for this chapter, map and version, so play time
     * and energy use add up across runs.
     */
    public PlayStats levelStats = new PlayStats();
    /**
     * When false, updateFrame only syncs sounds; because the request set was cleared first, every
     * running sound stops.
     */
    public boolean isRunning = true;
    /**
     * Shared object put into empty cells of background layers; isBackgroundTile checks for it by
     * identity.
     */
    public SolidBlock emptyTile = new SolidBlock();
    /**
     * Each hole is drained by 0.016 every frame before the water simulation runs.
     */
    public Array<WaterHole> waterHoles = new Array<>();
    /**
     * Kind-4 entities, kept outside the grids and outside LevelState, so checkpoint copies do not
     * touch them.
     */
    private Array<BattleActor> extraEntities = new Array<>();
    private WallTile overlayTile = new WallTile();
    /**
     * Shared object placed by setBlockedTile and removed only by clearBlockedTile, which checks
     * for it by identity.
     */
    private SolidBlock blockedTile = new SolidBlock();
    private EmptyActor pitTile = new EmptyActor();
    public boolean inputLocked = false;
    /**
     * Filled only by onMapObject; entities made by spawnEntity, spawnFx or spawnParticle are not
     * registered here.
     */
    private IntMap<BattleActor> entitiesById = new IntMap<>();
    /**
     * Objects named "eye-gate"; updateFrame casts each element to LockedGate when toggling.
     */
    private Array eyeGates = new Array();
    /**
     * Registered through addPortal; findPortal searches it in insertion order.
     */
    private Array<TutorialWalker> portals = new Array<>();
    /**
     * Objects named "laser-wall" or "laser-box"; both setBlocked channels are reset to 0 every
     * frame and on rollback.
     */
    private Array<TileGrid> laserWalls = new Array<>();
    /**
     * 0 means no switch is queued; setPendingSwitch stores 2 for keepStone true and 1 otherwise.
     */
    private int pendingSwitch = 0;
    /**
     * Object tiles per name from the "objects" tileset, sorted by id. Filled on first lookup and
     * cleared per load, and empty results are cached too.
     */
    private ObjectMap<String, Array<TiledMapTile>> objectTileCache = new ObjectMap<>();
    /**
     * Time in milliseconds when each sound name last played through playSoundAt, used to throttle
     * repeats.
     */
    private ObjectMap<String, Long> soundTimes = new ObjectMap<>();
    /**
     * Sound names requested during the current frame, each with its pitch. It is cleared at the
     * start of each simulated frame.
     */
    private ObjectMap<String, Float> pendingSounds = new ObjectMap<>();
    /**
     * Names that syncSounds has started and not yet stopped.
     */
    private ObjectSet<String> playingSounds = new ObjectSet<>();
    /**
     * Sorts tiles by ascending id, so index 0 in findObjectProperties is the lowest-id tile with
     * that name.
     */
    private Comparator<TiledMapTile> tileIdComparator = new Comparator<TiledMapTile>() {
        @Override
        public int compare(TiledMapTile first, TiledMapTile second) {
            return first.getId() - second.getId();
        }
    };
    /**
     * Reused snapshot list: entity updates can change freeEntities or extraEntities without
     * disturbing the loop over them.
     */
    private Array<BattleActor> tempList = new Array<>();
    /**
     * Scratch lists reused by updateWater and settleWaterRow to avoid allocating on every frame.
     */
    private IntArray regionCells = new IntArray();
    private IntArray openCells = new IntArray();
    /**
     * Tutorial actors attached by applyActor, keyed by attachId. They are removed from the scene
     * on checkpoint restore and on load.
     */
    private IntMap<Actor> actorsById = new IntMap<>();
    /**
     * A queued level finish: updateFrame calls finishLevel with these values when hasPendingMove
     * is set. loadLevel resets both cells to -1.
     */
    private int pendingCol = -1;
    private int pendingRow = -1;
    private boolean hasPendingMove = false;
    /**
     * Layer names fadeHiddenLayers never changes. loadLevel fills it from a comma-separated map
     * property whose default is "grass,background,shadow".
     */
    private Set<String> hideLayersExclude = new HashSet<>();
    /**
     * Pool of TutorialSlot objects; loadLevel frees every obtained one.
     */
    private ObjectPool actionPool = new ObjectPool() {
        @Override
        protected TutorialSlot newObject() {
            return new TutorialSlot();
        }
    };
    /**
     * Counts frames at high frame rates so that every second one is skipped.
     */
    private int frameSkip = 0;
    /**
     * While replaying, makes act run two fixed steps per call.
     */
    public boolean fastReplay = false;
    private Vector2 tmpVector = new Vector2();
    /**
     * True while input changes are being recorded into hintActions.
     */
    private boolean isHinting = false;
    /**
     * Flat list of (tick, inputFlags) pairs; hintPositions holds the player's (x, y) for each pair
     * in the same order.
     */
    private IntArray hintActions = new IntArray();
    private FloatArray hintPositions = new FloatArray();
    /**
     * While true, player input is ignored, energy costs pass free, and inputFlags comes from
     * hintActions.
     */
    private boolean isReplaying = false;
    public MainGame game = (MainGame) Game.getInstance();
    private Json json = new Json();
    /**
     * Profile read once at construction; progress, experience, chest states and the saved weapon
     * go through it.
     */
    public PlayerData playerProfile = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    public Skin skin;
    public final Skin uiSkin;
    /**
     * Checkpoint copy written by a queued save and copied back into state by clearAllEntities.
     */
    private LevelState savedState;
    public LevelState state;
    public CameraController cameraController;
    public EntityFactory pool;
    private WindRenderer fogOverlay;
    private final WaterRenderer waterOverlay;
    /**
     * Set up from the character object's properties. placePlayer puts it into the grid at the
     * player's cell, and a pending switch moves the player back onto it.
     */
    private EnergyTile mover;
    /**
     * Container for popups, labels and effects. loadLevel clears it and attaches it again with
     * attachLayer.
     */
    public Animator root;
    /**
     * Seedable through seedRandom, so randomInt, randomFloat and randomBoolean can be repeated.
     */
    private Random random;

    /**
     * Creates both LevelState copies and the helpers that take this level, then resets the four
     * shared tiles and points their stage here. Grids are created later in initGrid, once the map
     * size is known.
     */
    public Level(Skin skin, Skin uiSkin) {
        this.skin = skin;
        this.uiSkin = uiSkin;
        savedState = new LevelState(this);
        state = new LevelState(this);
        cameraController = new CameraController(this);
        pool = new EntityFactory();
        fogOverlay = new WindRenderer(this);
        waterOverlay = new WaterRenderer(this);
        mover = new EnergyTile();
        emptyTile.reset();
        blockedTile.reset();
        overlayTile.reset();
        pitTile.reset();
        emptyTile.stage = this;
        blockedTile.stage = this;
        overlayTile.stage = this;
        pitTile.stage = this;
        root = new Animator();
        random = new Random();
    }

    // Derives the per-cell flow flags of each column from its water levels.
    private void computeEdges(int[][] levels, int[][] flags, int cols, int rows) {
        for (int col = 0; col < cols; col++) {
            int top = rows - 1;
            for (int row = top; row >= 0; row--) {
                int[] levelColumn = levels[col];
                int level = levelColumn[row];
                int[] flagColumn = flags[col];
                int flag = flagColumn[row];
                // Only cells with no flag bits other than 0x400 and 0x800 and with partial water
                // (above 0 and below a full 100000) get surface bits in this block.
                if ((flag & ~0xc00) == 0 && level > 0 && level < 100000) {
                    int above;
                    // A row outside the grid counts as -1, the same as a solid cell.
                    if (row < top) {
                        above = levelColumn[row + 1];
                    } else {
                        above = -1;
                    }
                    int below;
                    if (row > 0) {
                        below = levelColumn[row - 1];
                    } else {
                        below = -1;
                    }
                    // Resting on a solid cell, a full cell or the bottom edge sets bit 8. If the
                    // cell above holds water, the second assignment replaces that with 0xc, so
                    // bits 8 and 4 are both set; both start from the flag read before.
                    if (below == -1 || below >= 100000) {
                        flagColumn[row] = flag | 8;
                        if (above > 0) {
                            flagColumn[row] = flag | 0xc;
                        }
                    }
                    // Bit 4 is also added when both neighbours are neither solid nor full, e.g. 0
                    // below and 5000 above.
                    if (below < 100000 && above < 100000 && below >= 0 && above >= 0) {
                        flagColumn[row] |= 4;
                    }
                }
                // Bit 16 (a WaterHole with volume, set in updateWaterFlow) puts bit 4 on every
                // cell below it, down to the first solid cell.
                if ((flagColumn[row] & 0x10) != 0) {
                    for (int y = row - 1; y >= 0 && levels[col][y] != -1; y--) {
                        flags[col][y] |= 4;
                    }
                }
                // Bit 2, set by distributeWater, is kept only when a non-full cell exists below
                // before any solid cell; full cells are skipped during the search. If one is
                // found, this cell and every cell below down to the first solid one get 0x200; if
                // not, bit 2 is removed.
                if ((flags[col][row] & 2) != 0) {
                    int start = row - 1;
                    int y = start;
                    while (true) {
                        if (y >= 0) {
                            int value = levels[col][y];
                            if (value != -1) {
                                if (value < 100000) {
                                    for (; start >= 0 && levels[col][start] != -1; start--) {
                                        flags[col][start] |= 0x200;
                                    }
                                    flags[col][row] |= 0x200;
                                    break;
                                }
                                y--;
                                continue;
                            }
                        }
                        flags[col][row] &= ~2;
                        break;
                    }
                }
                // The same search for bit 1, marking 0x100 instead.
                if ((flags[col][row] & 1) != 0) {
                    int start = row - 1;
                    int y = start;
                    while (true) {
                        if (y >= 0) {
                            int value = levels[col][y];
                            if (value != -1) {
                                if (value < 100000) {
                                    for (; start >= 0 && levels[col][start] != -1; start--) {
                                        flags[col][start] |= 0x100;
                                    }
                                    flags[col][row] |= 0x100;
                                    break;
                                }
                                y--;
                                continue;
                            }
                        }
                        flags[col][row] &= ~1;
                        break;
                    }
                }
                // A second bit-8 test for partial cells: the cell below must be solid, full or the
                // edge, and the cell above empty or solid. An above cell carrying any of 0x304
                // counts as empty here.
                if (level > 0 && level < 100000) {
                    int below;
                    if (row > 0) {
                        below = levels[col][row - 1];
                    } else {
                        below = -1;
                    }
                    int above;
                    if (row < top) {
                        int next = row + 1;
                        above = levels[col][next];
                        if ((flags[col][next] & 0x304) != 0) {
                            above = 0;
                        }
                    } else {
                        above = 0;
                    }
                    if ((below == -1 || below >= 100000) && (above == 0 || above == -1)) {
                        flags[col][row] |= 8;
                    }
                } else if (level == 100000) {
                    int below;
                    if (row > 0) {
                        below = levels[col][row - 1];
                    } else {
                        below = -1;
                    }
                    int above = row < top ? levels[col][row + 1] : 0;
                    if ((below == -1 || below >= 100000) && above == 0) {
                        flags[col][row] |= 8;
                    }
                }
            }
            // After the row pass, top walks down from the top row. Below each cell with bit 8, the
            // full cells lose bits 0x304 until a solid or non-full cell is reached. Example: a
            // column [-1, 100000, 100000, 40000] from the bottom up gives row 3 bit 8 and clears
            // rows 2 and 1.
            for (; top >= 0; top--) {
                if ((flags[col][top] & 8) != 0) {
                    for (int y = top - 1; y >= 0; y--) {
                        int value = levels[col][y];
                        if (value == -1 || value < 100000) {
                            break;
                        }
                        flags[col][y] &= ~0x304;
                    }
                }
            }
        }
    }

    /**
     * Stops every sound syncSounds started and empties the set. finishLevel calls this after
     * setting isFinished, so syncSounds no longer restarts them.
     */
    private void stopPlayingSounds() {
        Iterator<String> iterator = playingSounds.iterator();
        while (iterator.hasNext()) {
            stopSound(iterator.next());
        }
        playingSounds.clear();
    }

    /**
     * Tells the listener that the tool bits in state changed.
     */
    private void notifyToolsChanged() {
        LevelListener current = listener;
        if (current != null) {
            current.onFlush();
        }
    }

    /**
     * Names that the SoundManager does not know are ignored.
     */
    private void stopSound(String soundName) {
        SoundData sound = SoundManager.getInstance().getSound(soundName);
        if (sound != null) {
            game.audio.stop(sound);
        }
    }

    /**
     * Rebuilds the flow flags from scratch, then runs the passes in order: spill sideways at
     * drops, move water down, level rows into pools, and derive surface bits. Each cell that
     * differs from prevGroundMap is copied over, and the player is flagged when standing on it.
     * state.dirty stays true while anything changed, so water keeps simulating frame by frame
     * until it comes to rest.
     */
    private void updateWaterFlow(float delta) {
        LevelState current = state;
        int[][] flags = current.overlayMap;
        int[][] levels = current.groundMap;
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                int level = levels[col][row];
                // Flags start at 0 each call; only a WaterHole holding water gets bit 16 up front.
                flags[col][row] = 0;
                BattleActor overlay = overlayEntities[col][row];
                if (overlay != null && overlay instanceof WaterHole && ((WaterHole) overlay).getVolume() > 0.0F) {
                    flags[col][row] = 16;
                }
                // Full cells get 0x400. If the cell above holds water, the second assignment
                // replaces that with 0xc00, built from the same earlier value, which may already
                // include bit 16.
                if (level >= 100000) {
                    int[] flagColumn = flags[col];
                    int flag = flagColumn[row];
                    flagColumn[row] = flag | 0x400;
                    if (row < rows - 1 && levels[col][row + 1] > 0) {
                        flagColumn[row] = flag | 0xc00;
                    }
                }
            }
        }
        spillWater(delta);
        shiftWater(delta);
        updateWater(delta);
        // Runs last because it reads the settled amounts and the bits 1 and 2 that spillWater left
        // on the flags.
        computeEdges(levels, flags, cols, rows);
        boolean changed = false;
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                int previous = state.prevGroundMap[col][row];
                LevelState currentState = state;
                if (previous != currentState.groundMap[col][row]) {
                    currentState.prevGroundMap[col][row] = state.groundMap[col][row];
                    PlayerEntity currentPlayer = player;
                    if (col == currentPlayer.cellX && row == currentPlayer.cellY) {
                        currentPlayer.markDirty();
                    }
                    changed = true;
                }
            }
        }
        state.dirty = changed;
    }

    /**
     * Compares this frame's requests with the running set. Requested names not yet running start
     * with their pitch, running names no longer requested stop, and the running set becomes
     * exactly the requested names. Example: running {a, b} and requested {b, c} starts c and stops
     * a, leaving {b, c}. After finishLevel it returns before changing anything.
     */
    private void syncSounds() {
        if (isFinished) {
            return;
        }
        ObjectMap.Keys<String> keys = pendingSounds.keys();
        while (keys.hasNext) {
            String name = keys.next();
            if (playingSounds.contains(name)) {
                continue;
            }
            playSound(name, pendingSounds.get(name));
            playingSounds.add(name);
        }
        Iterator<String> iterator = playingSounds.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            if (pendingSounds.containsKey(name)) {
                continue;
            }
            stopSound(name);
        }
        playingSounds.clear();
        ObjectMap.Keys<String> nextKeys = pendingSounds.keys();
        while (nextKeys.hasNext) {
            playingSounds.add(nextKeys.next());
        }
    }

    /**
     * Does nothing unless this cell is marked. Otherwise it clears the mark here and on every cell
     * above, stopping at the top or at a cell whose entity has category bit 64.
     */
    private void clearHighlightColumn(int col, int row) {
        if (isHighlighted(col, row)) {
            setHighlight(col, row, 0);
            while (true) {
                row++;
                if (row >= rows || hasFlagAt(col, row, 64)) {
                    return;
                }
                setHighlight(col, row, 0);
            }
        }
    }

    /**
     * Puts the player back on the checkpoint cell and resets player and camera. The grids and
     * LevelState are not touched here; clearAllEntities rolls those back. With no checkpoint set,
     * it only shows the missing-checkpoint notice.
     */
    private void restoreCheckpoint() {
        if (checkpoint == null) {
            GameScreen.instance.showCheckpointMissing();
            return;
        }
        // Held inputs are cleared so they do not carry over into the restored position.
        inputFlags = 0;
        // The value has the form chapter/mapId/version/build/checkpointId, e.g. "3/12/2/1/7".
        game.services.setUserProperty(null, "lastRestoreCheckPoint",
                String.format(Locale.US, "%d/%d/%d/%d/%d", chapter, mapId, version, build, checkpoint.getId()));
        logEvent("restore_checkpoint", "checkpoint_id", checkpoint.getId());
        PlayerEntity currentPlayer = player;
        HintCheckpoint current = checkpoint;
        currentPlayer.setCell(current.cellX, current.cellY);
        player.setPosition(checkpoint.cellX * tileWidth, checkpoint.cellY * tileHeight);
        player.resetState();
        cameraController.resetState(false);
        cameraController.queueTarget(player, 0.0F, player.portalCallback);
        // Tutorial actors attached since load are taken off the scene and forgotten.
        for (Actor actor : actorsById.values()) {
            actor.remove();
        }
        actorsById.clear();
    }

    /**
     * Marks grow upward from a base: only when the cell below has an entity with category bit 128,
     * or is itself marked, this cell and those above are marked up to the top or a cell with
     * category bit 64.
     */
    private void highlightColumn(int col, int row) {
        int below = row - 1;
        if (hasFlagAt(col, below, 128) || isHighlighted(col, below)) {
            for (; row < rows && !hasFlagAt(col, row, 64); row++) {
                setHighlight(col, row, 1);
            }
        }
    }

    // Levels out the water of one connected run of cells in a row and passes overflow to the row above.
    private void settleWaterRow(int[][] levels, int[][] flags, IntArray cells, int row, int regionId, boolean extend) {
        // With extend, each cell's run is widened left and right over dry cells (0) that are
        // supported, adding each cell only once. The loop limit is the size before widening, so
        // added cells are not widened again in the same call.
        if (extend) {
            int size = cells.size;
            for (int i = 0; i < size; i++) {
                int cell = cells.get(i);
                for (int x = cell - 1; x >= 0 && levels[x][row] == 0 && isSupported(levels, flags, x, row); x--) {
                    if (!cells.contains(x)) {
                        cells.add(x);
                    }
                }
                while (true) {
                    cell++;
                    if (cell >= cols || levels[cell][row] != 0 || !isSupported(levels, flags, cell, row)) {
                        break;
                    }
                    if (!cells.contains(cell)) {
                        cells.add(cell);
                    }
                }
            }
        }
        // If any cell of the run has bit 0x40, then for every cell in the run the wet stack from
        // this row upward is summed into this row, and the cells above are zeroed and marked 0x40.
        // This happens at most once per call.
        int index = 0;
        while (index < cells.size) {
            if ((flags[cells.get(index)][row] & 0x40) == 0) {
                index++;
                continue;
            }
            for (int i = 0; i < cells.size; i++) {
                int cell = cells.get(i);
                int total = 0;
                for (int y = row; y < rows; y++) {
                    int[] column = levels[cell];
                    int value = column[y];
                    if (value <= 0) {
                        break;
                    }
                    column[y] = 0;
                    flags[cell][y] |= 0x40;
                    total += value;
                }
                levels[cell][row] = total;
            }
            break;
        }
        // Levels the run to the integer average, and anything beyond full becomes overflow.
        // Example: 100000, 100000 and 130000 sum to 330000, so each cell gets 100000 and overflow
        // is 30000. A partial average drops its remainder: 10001 over two cells leaves 5000 each.
        // size is never 0, because updateWater only calls with a non-empty run.
        int sum = 0;
        int size = cells.size;
        for (int i = 0; i < size; i++) {
            sum += levels[cells.get(i)][row];
        }
        int average = sum / size;
        int overflow;
        if (average >= 100000) {
            overflow = sum - size * 100000;
            average = 100000;
        } else {
            overflow = 0;
        }
        for (int i = 0; i < cells.size; i++) {
            int cell = cells.get(i);
            levels[cell][row] = average;
            regionIds[cell][row] = -1;
            // A non-full cell carrying 0x400 pulls down water stacked above it: the stack is
            // gathered, as much as fits is moved into this row, and the rest is left in the row
            // above. Example: average 70000 with 50000 above moves 30000 down and keeps 20000
            // above.
            if ((flags[cell][row] & 0x400) != 0 && average < 100000) {
                int next = row + 1;
                int above = 0;
                for (int y = next; y < rows; y++) {
                    int[] column = levels[cell];
                    int value = column[y];
                    if (value <= 0) {
                        break;
                    }
                    column[y] = 0;
                    flags[cell][y] |= 0x40;
                    above += value;
                }
                if (above > 0) {
                    int moved = Math.min(100000 - average, above);
                    int[] column = levels[cell];
                    column[next] = above - moved;
                    column[row] = moved + average;
                }
            }
        }
        int outflow;
        // A full run may push up through open cells: those whose cell above is not solid and where
        // canFlowOut allows. If none qualify, every cell with a non-solid cell above is used.
        // outflow is the water already sitting in those cells above.
        if (average >= 100000) {
            openCells.clear();
            outflow = 0;
            for (int i = 0; i < cells.size; i++) {
                int cell = cells.get(i);
                int next = row + 1;
                if (next < rows && levels[cell][next] >= 0 && canFlowOut(levels, flags, cell, row)) {
                    openCells.add(cell);
                    outflow += levels[cell][next];
                }
            }
            if (openCells.size == 0) {
                for (int i = 0; i < cells.size; i++) {
                    int cell = cells.get(i);
                    int next = row + 1;
                    if (next < rows && levels[cell][next] >= 0) {
                        openCells.add(cell);
                        outflow += levels[cell][next];
                    }
                }
            }
        } else {
            outflow = 0;
        }
        // Overflow plus that water is split evenly over the cells above the open cells, with the
        // remainder going to the first. Example: 30001 over two cells gives 15001 and 15000.
        if (overflow > 0 && row < rows - 1) {
            int openCount = openCells.size;
            if (openCount > 0) {
                int total = overflow + outflow;
                int share = total / openCount;
                int remainder = total % openCount;
                for (int i = 0; i < openCells.size; i++) {
                    levels[openCells.get(i)][row + 1] = remainder + share;
                    remainder = 0;
                }
            }
        }
        // Each filled cell above is claimed for this region with fillColumn, so a later pass over
        // the next row settles it with this pool.
        if (average >= 100000) {
            for (int i = 0; i < openCells.size; i++) {
                int cell = openCells.get(i);
                int next = row + 1;
                if (levels[cell][next] >= 0) {
                    fillColumn(levels, flags, regionIds, cell, next, regionId);
                }
            }
        }
    }

    /**
     * Assigns region ids by flood fill from supported wet cells, then settles rows from the bottom
     * up. Within a row it keeps choosing the next unsettled run, settles it through settleWaterRow
     * (which marks its cells -1), and stops when no run is left.
     */
    private void updateWater(float delta) {
        LevelState current = state;
        int[][] levels = current.groundMap;
        int[][] flags = current.overlayMap;
        for (int col = 0; col < cols; col++) {
            // Clearing ids to 0 makes every cell unassigned, so regions from the previous frame do
            // not leak in.
            for (int row = 0; row < rows; row++) {
                regionIds[col][row] = 0;
            }
        }
        int regionId = 1;
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                if (levels[col][row] > 0 && regionIds[col][row] == 0 && isSupported(levels, flags, col, row)) {
                    floodFill(regionIds, levels, flags, col, row, regionId);
                    regionId++;
                }
            }
        }
        // Row 0 is the bottom: every water pass treats row - 1 as the cell below.
        for (int row = 0; row < rows; row++) {
            boolean again = true;
            while (again) {
                regionCells.clear();
                int col = 0;
                int nextRegionId;
                boolean extend;
                while (true) {
                    if (col < cols) {
                        int id;
                        // Dry cells and cells already settled in this row are skipped.
                        if (levels[col][row] <= 0 || (id = regionIds[col][row]) == -1) {
                            col++;
                            continue;
                        }
                        // An unassigned wet cell starts a new run under the current counter. Wet
                        // cells to its right join while they are supported or carry both bits 1
                        // and 2. If the first cell is itself unsupported and lacks both bits, it
                        // is settled alone and not widened.
                        if (id == 0) {
                            nextRegionId = regionId + 1;
                            regionCells.add(col);
                            if (!isSupported(levels, flags, col, row) && (flags[col][row] & 3) != 3) {
                                extend = false;
                                break;
                            }
                            while (true) {
                                col++;
                                if (col >= cols || levels[col][row] <= 0
                                        || !isSupported(levels, flags, col, row) && (flags[col][row] & 3) != 3) {
                                    break;
                                }
                                regionIds[col][row] = regionId;
                                regionCells.add(col);
                            }
                        } else {
                            // A cell with a flood-fill id selects that region: regionCells stays
                            // empty here and is filled below with every cell in this row that
                            // carries the id.
                            nextRegionId = regionId;
                            regionId = id;
                        }
                    } else {
                        // No candidate left in the row: regionId becomes -1, no cells are
                        // gathered, and the loop for this row ends.
                        nextRegionId = regionId;
                        regionId = -1;
                    }
                    extend = true;
                    break;
                }
                if (regionCells.size == 0 && regionId != -1) {
                    for (int x = 0; x < cols; x++) {
                        if (regionIds[x][row] == regionId) {
                            regionCells.add(x);
                        }
                    }
                }
                IntArray cells = regionCells;
                if (cells.size > 0) {
                    settleWaterRow(levels, flags, cells, row, regionId, extend);
                    again = true;
                } else {
                    again = false;
                }
                // Restores the counter borrowed for an existing id, or moves it on by one after a
                // new run.
                regionId = nextRegionId;
            }
        }
    }

    /**
     * Decides whether a full run may rise through this cell. Bit 0x800 allows it outright.
     * Otherwise it is blocked when this cell has bit 1 or 2 and isOpenAbove finds a non-full cell
     * below it. Scanning left across non-solid cells, a cell with bit 1 blocks under the same
     * test; scanning right, a cell with bit 2 does.
     */
    private boolean canFlowOut(int[][] levels, int[][] flags, int col, int row) {
        int flag = flags[col][row];
        if ((flag & 0x800) != 0) {
            return true;
        }
        boolean blocked;
        if ((flag & 3) != 0) {
            blocked = true;
        } else {
            blocked = false;
        }
        if (blocked) {
            blocked = !isOpenAbove(levels, col, row);
        }
        if (!blocked) {
            for (int x = col - 1; x >= 0 && levels[x][row] != -1; x--) {
                if ((flags[x][row] & 1) != 0) {
                    blocked = !isOpenAbove(levels, x, row);
                    if (blocked) {
                        break;
                    }
                }
            }
        }
        if (!blocked) {
            for (int x = col + 1; x < cols && levels[x][row] != -1; x++) {
                if ((flags[x][row] & 2) != 0) {
                    blocked = !isOpenAbove(levels, x, row);
                    if (blocked) {
                        break;
                    }
                }
            }
        }
        return !blocked;
    }

    /**
     * Scans downward from the cell below. It returns false at the first cell holding 0 to 99999
     * and true when a solid cell or the bottom comes first; full cells are passed over. Example:
     * [100000, -1] below gives true, and [100000, 0] gives false.
     */
    private boolean isOpenAbove(int[][] levels, int col, int row) {
        for (int y = row - 1; y >= 0; y--) {
            int value = levels[col][y];
            if (value >= 0 && value < 100000) {
                return false;
            }
            if (value == -1) {
                break;
            }
        }
        return true;
    }

    /**
     * Moves water down one row per call: each wet cell from row 1 up passes at most 12000 to the
     * cell below unless that cell is solid. Example: 30000 over 95000 becomes 18000 over 107000;
     * settleWaterRow then caps the full cell and pushes the excess back up. Rows are walked
     * upward, so water moved down is not moved again in the same call.
     */
    private void shiftWater(float delta) {
        LevelState current = state;
        int[][] levels = current.groundMap;
        for (int col = 0; col < cols; col++) {
            for (int row = 1; row < rows; row++) {
                int[] column = levels[col];
                int level = column[row];
                if (level > 0) {
                    int below = row - 1;
                    int belowLevel = column[below];
                    if (belowLevel >= 0) {
                        int moved = Math.min(level, 12000);
                        column[row] = level - moved;
                        column[below] = belowLevel + moved;
                    }
                }
            }
        }
    }

    /**
     * Pulls water from the supported runs beside a spill cell into it. The left run has leftCount
     * cells ending at col - 1, and the right run has rightCount cells starting at col + 1. Bits 2
     * and 1 record which side had a run, and computeEdges reads them later.
     */
    private void distributeWater(int[][] levels, int[][] flags, int col, int row, int leftAmount, int leftCount,
            int rightAmount, int rightCount, boolean split) {
        if (leftCount > 0) {
            flags[col][row] |= 2;
        }
        if (rightCount > 0) {
            flags[col][row] |= 1;
        }
        int rightRest = 0;
        int leftRest;
        int gathered;
        // A left run holding at most 6000 in total is emptied entirely into the spill cell.
        if (leftAmount > 0 && leftAmount <= 6000) {
            fillRange(levels, flags, col - leftCount, row, leftCount, 0);
            leftRest = 0;
            gathered = leftAmount;
        } else {
            leftRest = leftAmount;
            gathered = 0;
        }
        // With split, a right run of up to 12000 gives half: each right cell is set to rightAmount
        // / (2 * rightCount). Example: 8000 over two cells leaves 2000 each and gathers 4000.
        if (split) {
            if (rightAmount > 0 && rightAmount <= 12000) {
                gathered += rightAmount / 2;
                fillRange(levels, flags, col + 1, row, rightCount, rightAmount / (rightCount * 2));
            } else {
                rightRest = rightAmount;
            }
        } else if (rightAmount > 0 && rightAmount <= 6000) {
            gathered += rightAmount;
            fillRange(levels, flags, col + 1, row, rightCount, 0);
        } else {
            rightRest = rightAmount;
        }
        // When both sides hold more than 6000, each cell gives floor(6000 / count) and its side
        // keeps an even share of the rest. Example: 20000 over two left cells takes 3000 each and
        // sets both to 7000.
        if (leftRest > 6000 && rightRest > 6000) {
            int leftShare = 6000 / leftCount;
            int rightShare = 6000 / rightCount;
            int leftTaken = leftShare * leftCount;
            int rightTaken = rightShare * rightCount;
            gathered = leftTaken + rightTaken;
            fillRange(levels, flags, col - leftCount, row, leftCount, (leftRest - leftTaken) / leftCount);
            fillRange(levels, flags, col + 1, row, rightCount, (rightRest - rightTaken) / rightCount);
        } else if (leftRest > 6000) {
            int remaining = (leftRest - Math.min(12000 - gathered, leftRest)) / leftCount;
            gathered += leftRest - remaining * leftCount;
            fillRange(levels, flags, col - leftCount, row, leftCount, remaining);
        } else if (rightRest > 6000) {
            int remaining = (rightRest - Math.min(12000 - gathered, rightRest)) / rightCount;
            gathered += rightRest - remaining * rightCount;
            fillRange(levels, flags, col + 1, row, rightCount, remaining);
        }
        levels[col][row] += gathered;
    }

    /**
     * Finds spill cells: a non-solid cell whose cell below is not solid while the cell diagonally
     * below-left or below-right is solid. Diagonals off the grid count as 0, not solid. The wet,
     * supported run on each solid-diagonal side is measured and handed to distributeWater.
     */
    private void spillWater(float delta) {
        LevelState current = state;
        int[][] levels = current.groundMap;
        int[][] flags = current.overlayMap;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int[] column = levels[col];
                if (column[row] >= 0) {
                    int below;
                    int rightBelow;
                    int leftBelow;
                    if (row > 0) {
                        int belowRow = row - 1;
                        below = column[belowRow];
                        if (col < cols - 1) {
                            rightBelow = levels[col + 1][belowRow];
                        } else {
                            rightBelow = 0;
                        }
                        if (col > 0) {
                            leftBelow = levels[col - 1][belowRow];
                        } else {
                            leftBelow = 0;
                        }
                    } else {
                        rightBelow = 0;
                        below = -1;
                        leftBelow = 0;
                    }
                    if (below >= 0 && (leftBelow == -1 || rightBelow == -1)) {
                        int leftCount;
                        int leftAmount;
                        // The left run counts wet, supported cells leftward, stopping at the first
                        // dry, solid or unsupported cell.
                        if (leftBelow == -1) {
                            leftCount = 0;
                            leftAmount = 0;
                            for (int x = col - 1; x >= 0; x--) {
                                int value = levels[x][row];
                                if (value <= 0 || !isSupported(levels, flags, x, row)) {
                                    break;
                                }
                                leftCount++;
                                leftAmount += value;
                            }
                        } else {
                            leftAmount = 0;
                            leftCount = 0;
                        }
                        int rightCount;
                        int rightAmount;
                        boolean split;
                        // The right run counts the same way. x ends at -1 when the run reaches the
                        // grid edge or a solid cell, and keeps the stopping cell when it ends on a
                        // dry or unsupported one.
                        if (rightBelow == -1) {
                            int x = col + 1;
                            rightCount = 0;
                            rightAmount = 0;
                            while (true) {
                                if (x < cols) {
                                    int value = levels[x][row];
                                    if (value > 0) {
                                        if (isSupported(levels, flags, x, row)) {
                                            rightCount++;
                                            rightAmount += value;
                                            x++;
                                            continue;
                                        }
                                        break;
                                    }
                                    if (value == 0) {
                                        break;
                                    }
                                }
                                x = -1;
                                break;
                            }
                            // Split is used only when the right run stopped at a cell whose own
                            // cell below is not solid, and col is above 0.
                            if (x != -1 && col > 0 && levels[x][row - 1] >= 0) {
                                split = true;
                            } else {
                                split = false;
                            }
                        } else {
                            rightAmount = 0;
                            rightCount = 0;
                            split = false;
                        }
                        if (leftCount > 0 || rightCount > 0) {
                            distributeWater(levels, flags, col, row, leftAmount, leftCount, rightAmount, rightCount, split);
                        }
                    }
                }
            }
        }
    }

    /**
     * A cell is supported when, walking down, the first cell that is not a plain full cell is
     * solid or the bottom. Full cells without bits 1 or 2 are stepped over, a full cell with
     * either bit ends the walk as supported, and any non-full cell ends it as unsupported.
     * Example: [100000, -1] below is supported, and [100000, 50000] is not.
     */
    private boolean isSupported(int[][] levels, int[][] flags, int col, int row) {
        boolean supported = true;
        int y = row - 1;
        while (y >= 0) {
            int value = levels[col][y];
            if (value == -1) {
                break;
            }
            if ((flags[col][y] & 3) != 0) {
                if (value >= 100000) {
                    return supported;
                }
            } else if (value >= 100000) {
                y--;
                continue;
            }
            supported = false;
            break;
        }
        return supported;
    }

    /**
     * Sets count cells of the row, starting at start, to value; flags is not read.
     */
    private void fillRange(int[][] levels, int[][] flags, int start, int row, int count, int value) {
        for (int x = start; x < start + count; x++) {
            levels[x][row] = value;
        }
    }

    /**
     * Recursive fill. Left and right it spreads into wet, unassigned cells that are supported or
     * carry bit 1 (left) or bit 2 (right); it spreads down into full cells, and up into wet cells
     * when this cell is full.
     */
    private void floodFill(int[][] ids, int[][] levels, int[][] flags, int col, int row, int id) {
        ids[col][row] = id;
        if (col > 0) {
            int left = col - 1;
            if (levels[left][row] > 0 && ids[left][row] == 0
                    && (isSupported(levels, flags, left, row) || (flags[left][row] & 1) != 0)) {
                floodFill(ids, levels, flags, left, row, id);
            }
        }
        if (row > 0) {
            int[] column = levels[col];
            int below = row - 1;
            if (column[below] >= 100000 && ids[col][below] == 0) {
                floodFill(ids, levels, flags, col, below, id);
            }
        }
        if (col < cols - 1) {
            int right = col + 1;
            if (levels[right][row] > 0 && ids[right][row] == 0
                    && (isSupported(levels, flags, right, row) || (flags[right][row] & 2) != 0)) {
                floodFill(ids, levels, flags, right, row, id);
            }
        }
        if (row < rows - 1) {
            int[] column = levels[col];
            int above = row + 1;
            if (column[above] > 0 && ids[col][above] == 0 && column[row] >= 100000) {
                floodFill(ids, levels, flags, col, above, id);
            }
        }
    }

    /**
     * Works along one row: gives id to this cell and to neighbours on both sides while they are
     * not solid and are supported or carry both bits 1 and 2. Cells reached this way are treated
     * as one run in updateWater's later passes over the row.
     */
    private void fillColumn(int[][] levels, int[][] flags, int[][] ids, int col, int row, int id) {
        ids[col][row] = id;
        for (int x = col - 1; x >= 0 && levels[x][row] >= 0
                && (isSupported(levels, flags, x, row) || (flags[x][row] & 3) == 3); x--) {
            ids[x][row] = id;
        }
        while (true) {
            col++;
            if (col >= cols || levels[col][row] < 0
                    || !isSupported(levels, flags, col, row) && (flags[col][row] & 3) != 3) {
                return;
            }
            ids[col][row] = id;
        }
    }

    public int getInputFlags() {
        return inputFlags;
    }

    /**
     * Also drops held inputs, so nothing keeps moving while input is locked.
     */
    public void lockInput() {
        inputLocked = true;
        inputFlags = 0;
    }

    /**
     * Inputs 4, 1 and 2 show the bubble with treasure 8, 6 and 7; any other value returns before
     * the bubble is added to root.
     */
    public void showHintPopup(int input) {
        if (popup == null) {
            popup = new ThinkBubble(this);
        }
        if (input == 4) {
            popup.setTreasure(8);
        } else if (input == 1) {
            popup.setTreasure(6);
        } else {
            if (input != 2) {
                return;
            }
            popup.setTreasure(7);
        }
        root.addActor(popup);
    }

    /**
     * Example: chapter 3, map 12, version 2 and build 1 give "3/12/2/1".
     */
    public String getCheckpointString() {
        return String.format(Locale.US, "%d/%d/%d/%d", chapter, mapId, version, build);
    }

    public void logEvent(String event, String key, int value) {}

    /**
     * Starts replaying a recording laid out as setHintState records it: actions holds (tick,
     * inputFlags) pairs and positions holds (x, y) pairs. A null or empty actions array does
     * nothing. Replay starts at normal speed, and the remote tuning is backed up for endHints.
     */
    public void startHints(int[] actions, float[] positions) {
        if (actions != null && actions.length > 0) {
            fastReplay = false;
            isReplaying = true;
            hintActions.clear();
            hintActions.addAll(actions);
            hintPositions.clear();
            hintPositions.addAll(positions);
            hintTick = 0;
            GameScreen.instance.enterReplay(true, true);
            hintPlayer.backupTuning();
        }
    }

    /**
     * Checkpoint key plus an id, e.g. "3/12/2/1/5".
     */
    public String getStatKey(int id) {
        return String.format(Locale.US, "%d/%d/%d/%d/%d", chapter, mapId, version, build, id);
    }

    public void logEventWithData(String event, String key, String value) {}

    /**
     * Parameters are row then col. Queues finishLevel with moved true for the next updateFrame.
     */
    public void setPendingMove(int row, int col) {
        pendingCol = col;
        pendingRow = row;
        hasPendingMove = true;
    }

    /**
     * Out-of-range cells give null; in-range cells may return a shared tile object rather than a
     * real entity.
     */
    public BattleActor getEntityAt(int col, int row) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            return entities[col][row];
        }
        return null;
    }

    /**
     * Builds an entity from the pool using its "name" property, "" when absent, and returns null
     * when the pool has no match. The cell is found by floor division, e.g. x 95 with tileWidth 32
     * gives col 2. Unlike onMapObject, the size is taken as given, the position is not snapped,
     * and the id is not added to entitiesById.
     */
    public BattleActor spawnEntity(int id, float x, float y, float width, float height, Animator layer,
            MapProperties properties) {
        String name = properties.get("name", "", String.class);
        BattleActor entity = pool.obtain(name);
        if (entity != null) {
            int col = MathUtils.floor(x / tileWidth);
            int row = MathUtils.floor(y / tileHeight);
            entity.stage = this;
            entity.loadFromMapProperties(properties);
            entity.setId(id);
            entity.setPosition(x, y);
            entity.setSizeValue(width, height);
            entity.setCell(col, row);
            entity.ensureView();
            entity.setLayer(layer);
            placeEntity(entity);
            entity.syncView();
        }
        return entity;
    }

    /**
     * One simulation step of 0.016 seconds whatever delta is. Input is settled first, then queued
     * finish, save and restore, updatables, deferred removals and additions, water, laser walls,
     * gate toggles and the stone switch. Logic updates for everything run before any view update,
     * followed by overlays, scene2d actions and finally the sound sync.
     */
    public void updateFrame(float delta) {
        int framesPerSecond = Gdx.graphics.getFramesPerSecond();
        // The simulation runs with a fixed step, so at high frame rates every other frame is skipped.
        if (framesPerSecond >= 100 && ++frameSkip >= 2) {
            frameSkip = 0;
            return;
        }
        // Requests are rebuilt every frame through putSound, so a sound nobody asks for this frame
        // is stopped by syncSounds at the end.
        pendingSounds.clear();
        if (!isRunning) {
            syncSounds();
            return;
        }
        boolean hinting = isHinting;
        // Recording and replay share hintTick, so a recording's ticks line up with replay ticks
        // when both start from 0.
        if (hinting || isReplaying) {
            hintTick++;
        }
        if (hinting) {
            IntArray actions = hintActions;
            // The first recorded frame stores tick 1 with the current input and the player
            // position. The checkpoint seeds its hint data if the player stands on its cell.
            if (actions.size == 0) {
                actions.add(hintTick, inputFlags);
                hintPositions.add(player.getPosX(), player.getPosY());
                HintCheckpoint current = checkpoint;
                if (current != null) {
                    int checkpointCol = current.cellX;
                    BattleActor currentPlayer = player;
                    if (checkpointCol == currentPlayer.cellX && current.cellY == currentPlayer.cellY) {
                        current.seedHints(json);
                    }
                }
            } else {
                // Each time the player changes cell, the script moves one letter on. Past the last
                // letter, input is cleared, a final zero-input pair is recorded and recording
                // stops.
                String text = hintText;
                if (text != null) {
                    int lastCol = hintLastCol;
                    BattleActor currentPlayer = player;
                    int playerCol = currentPlayer.cellX;
                    if (lastCol != playerCol || hintLastRow != currentPlayer.cellY) {
                        hintLastCol = playerCol;
                        hintLastRow = currentPlayer.cellY;
                        if (++hintIndex >= text.length()) {
                            inputFlags = 0;
                            hintActions.add(hintTick, 0);
                            hintPositions.add(player.getPosX(), player.getPosY());
                            setHintState(false, null);
                        }
                    }
                    String currentText = hintText;
                    if (currentText != null && hintIndex < currentText.length()) {
                        // The letters l, r, u and d map to input flags 1, 2, 8 and 4; other
                        // characters leave inputFlags as it is.
                        char direction = hintText.charAt(hintIndex);
                        if (direction == 'l') {
                            inputFlags = 1;
                        } else if (direction == 'r') {
                            inputFlags = 2;
                        } else if (direction == 'u') {
                            inputFlags = 8;
                        } else if (direction == 'd') {
                            inputFlags = 4;
                        }
                    }
                }
                // Only changes are stored: a pair is added when inputFlags differs from the last
                // recorded input, so the list holds input transitions, not one entry per frame.
                IntArray recorded = hintActions;
                int lastInput = recorded.get(recorded.size - 1);
                int currentInput = inputFlags;
                if (lastInput != currentInput) {
                    hintActions.add(hintTick, currentInput);
                    hintPositions.add(player.getPosX(), player.getPosY());
                }
            }
        }
        // On tick 1 the checkpoint restores its hint data, and a failure is reported as a hint
        // error. Whenever the head pair's tick equals the current tick, its input replaces
        // inputFlags and the player's position is compared exactly with the recorded one; any
        // difference is reported with the tick. Once all pairs are used, success is reported on
        // every frame until endHints runs.
        if (isReplaying) {
            if (hintTick == 1) {
                HintCheckpoint current = checkpoint;
                if (current != null && !current.restoreHints(json)) {
                    checkpoint.onHintError(hintTick);
                }
            }
            if (isReplaying) {
                IntArray actions = hintActions;
                if (actions.size > 0) {
                    if (actions.get(0) == hintTick) {
                        hintActions.removeIndex(0);
                        inputFlags = hintActions.removeIndex(0);
                        float expectedX = hintPositions.removeIndex(0);
                        float expectedY = hintPositions.removeIndex(0);
                        if (player.getPosX() != expectedX || player.getPosY() != expectedY) {
                            HintCheckpoint current = checkpoint;
                            if (current != null) {
                                current.onHintError(hintTick);
                            }
                        }
                    }
                } else {
                    HintCheckpoint current = checkpoint;
                    if (current != null) {
                        current.onHintSuccess();
                    }
                }
            }
        }
        // Play time grows by the fixed step, not by real time, so fast replay counts double per
        // call.
        stats.elapsedTime += 0.016F;
        levelStats.addPlayTime(0.016F);
        if (hasPendingMove) {
            hasPendingMove = false;
            finishLevel(pendingRow, pendingCol, true);
        }
        // A save lets every state actor record its state, stores the player's direction, then
        // copies the live state into savedState, which clearAllEntities later copies back.
        if (pendingSave) {
            pendingSave = false;
            for (StateActor actor : state.stateActors) {
                actor.enterState();
            }
            player.saveDirection();
            savedState.copyFrom(state);
        }
        if (pendingRestore) {
            pendingRestore = false;
            restoreCheckpoint();
        }
        for (BattleActor entity : state.updatables) {
            entity.advanceTime(0.016F);
        }
        // Removals wait until the updatables loop has ended, so entities can queue themselves
        // during advanceTime without changing the list being iterated.
        Array<BattleActor> removals = state.pendingRemove;
        if (removals.size > 0) {
            for (BattleActor entity : removals) {
                entity.getView().remove();
                state.updatables.removeValue(entity, true);
            }
            state.pendingRemove.clear();
        }
        // Effects and particles from spawnFx and spawnParticle join the scene here, one frame
        // after creation. Their view is synced, their layer set, they are stored by kind, and
        // state actors other than kind 4 are registered once.
        if (state.pendingAdd.size > 0) {
            for (BattleActor entity : state.pendingAdd) {
                entity.syncView();
                entity.setLayer(entity.layer);
                placeEntity(entity);
                if (entity instanceof StateActor && entity.getKind() != 4) {
                    Array<StateActor> actors = state.stateActors;
                    StateActor stateActor = (StateActor) entity;
                    if (!actors.contains(stateActor, true)) {
                        state.stateActors.add(stateActor);
                    }
                }
            }
            state.pendingAdd.clear();
        }
        for (WaterHole hole : waterHoles) {
            hole.drain(0.016F);
        }
        // Water is only simulated while something changed it, either a map edit that set dirty or
        // the previous frame's flow.
        if (state.dirty) {
            updateWaterFlow(0.016F);
        }
        // Visible cell range: an edge that lands exactly on a tile boundary belongs to the next
        // tile, so it is stepped back one. Example: scroll 0, width 320 and tileWidth 32 give
        // rightCol 10, which is exact, so lastCol is 9. All bounds are clamped into the grid.
        float scrollX = getScrollX();
        float scrollY = getScrollY();
        int cols = this.cols;
        int rows = this.rows;
        float width = getWidth();
        float height = getHeight();
        int firstCol = MathUtils.floor(scrollX / tileWidth);
        int firstRow = MathUtils.floor(scrollY / tileHeight);
        float right = scrollX + width;
        int rightCol = MathUtils.floor(right / tileWidth);
        int lastCol = rightCol * tileWidth == right ? rightCol - 1 : rightCol;
        float top = scrollY + height;
        int topRow = MathUtils.floor(top / tileHeight);
        int lastRow = topRow * tileHeight == top ? topRow - 1 : topRow;
        int fromCol = MathUtils.clamp(firstCol, 0, cols - 1);
        int toCol = MathUtils.clamp(lastCol, 0, cols - 1);
        int toRow = MathUtils.clamp(lastRow, 0, rows - 1);
        int fromRow = MathUtils.clamp(firstRow, 0, rows - 1);
        // Both blocking channels of every laser wall go back to 0 before entities update each
        // frame.
        for (TileGrid wall : laserWalls) {
            wall.setBlocked(2, 0);
            wall.setBlocked(1, 0);
        }
        // A toggle is dropped while the player shares a cell with any gate. Otherwise the shared
        // toggled flag flips. Gates inside the update range queue a change, and one already
        // pending is reversed; gates outside it switch at once with toggleLock.
        if (gateTogglePending) {
            gateTogglePending = false;
            if (isPlayerClearOfGates()) {
                state.toggled ^= true;
                Iterator gates = eyeGates.iterator();
                while (gates.hasNext()) {
                    LockedGate gate = (LockedGate) gates.next();
                    if (gate.isInUpdateBounds(fromCol, toRow, toCol, fromRow)) {
                        if (gate.isPendingLock()) {
                            gate.queueUnlock();
                            continue;
                        }
                        if (gate.isPendingUnlock()) {
                            gate.queueLock();
                            continue;
                        }
                        if (gate.isLocked()) {
                            gate.queueUnlock();
                            continue;
                        }
                        gate.queueLock();
                        continue;
                    }
                    gate.toggleLock();
                }
            }
        }
        // Moves the player onto the mover's position and cell, takes the mover out of the grid and
        // the scene, and breaks the stone, keeping it when mode 2 was queued.
        int switchMode = pendingSwitch;
        if (switchMode > 0) {
            boolean keepStone = switchMode == 2;
            pendingSwitch = 0;
            player.setPosition(mover.getPosX(), mover.getPosY());
            PlayerEntity currentPlayer = player;
            EnergyTile currentMover = mover;
            currentPlayer.setCell(currentMover.cellX, currentMover.cellY);
            removeEntity(mover);
            mover.getView().remove();
            player.breakStone(keepStone);
        }
        // A multi-cell entity stored in several grid cells is updated once for each cell it
        // covers.
        player.update(0.016F);
        for (int col = 0; col < this.cols; col++) {
            for (int row = 0; row < this.rows; row++) {
                BattleActor entity = entities[col][row];
                if (entity != null && entity.isInUpdateBounds(fromCol, toRow, toCol, fromRow)) {
                    entity.update(0.016F);
                }
                BattleActor overlay = overlayEntities[col][row];
                if (overlay != null && overlay.isInUpdateBounds(fromCol, toRow, toCol, fromRow)) {
                    overlay.update(0.016F);
                }
            }
        }
        // The lists are copied first because an entity's update may add to or remove from them.
        tempList.clear();
        tempList.addAll(state.freeEntities);
        for (BattleActor entity : tempList) {
            if (entity.isInUpdateBounds(fromCol, toRow, toCol, fromRow)) {
                entity.update(0.016F);
            }
        }
        tempList.clear();
        tempList.addAll(extraEntities);
        for (BattleActor entity : tempList) {
            if (entity.isInUpdateBounds(fromCol, toRow, toCol, fromRow)) {
                entity.update(0.016F);
            }
        }
        player.updateView(0.016F);
        for (int col = 0; col < this.cols; col++) {
            for (int row = 0; row < this.rows; row++) {
                BattleActor entity = entities[col][row];
                if (entity != null && entity.isInUpdateBounds(fromCol, toRow, toCol, fromRow)) {
                    entity.updateView(0.016F);
                }
                BattleActor overlay = overlayEntities[col][row];
                if (overlay != null && overlay.isInUpdateBounds(fromCol, toRow, toCol, fromRow)) {
                    overlay.updateView(0.016F);
                }
            }
        }
        tempList.clear();
        tempList.addAll(state.freeEntities);
        for (BattleActor entity : tempList) {
            if (entity.isInUpdateBounds(fromCol, toRow, toCol, fromRow)) {
                entity.updateView(0.016F);
            }
        }
        tempList.clear();
        tempList.addAll(extraEntities);
        for (BattleActor entity : tempList) {
            if (entity.isInUpdateBounds(fromCol, toRow, toCol, fromRow)) {
                entity.updateView(0.016F);
            }
        }
        // Both overlays are used without a null check, so setOverlays must run before the first
        // frame.
        if (bottomOverlay.isVisible()) {
            bottomOverlay.pointAt(this);
        }
        if (topOverlay.isVisible()) {
            topOverlay.update(this);
        }
        // Scene2d actions on the level's children also advance by the fixed step.
        super.act(0.016F);
        syncSounds();
    }

    /**
     * Out of range gives null. Entities with category bit 16777216 are moved to the queried cell's
     * corner as a side effect, which for a multi-cell entity means whichever of its cells was
     * asked for.
     */
    public BattleActor getTileEntity(int col, int row) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            BattleActor entity = entities[col][row];
            if (entity != null && entity.hasAnyCategoryBit(16777216)) {
                entity.setPosition(col * tileWidth, row * tileHeight);
            }
            return entity;
        }
        return null;
    }

    /**
     * Stops replay and clears held inputs so nothing from the recording stays pressed.
     */
    public void endHints() {
        inputFlags = 0;
        isReplaying = false;
        GameScreen.instance.exitReplay(false);
        hintPlayer.restoreTuning();
    }

    /**
     * Same as getTileEntity, except that an empty cell holding the player returns the player;
     * nothing is created.
     */
    public BattleActor getOrCreateTile(int col, int row) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            BattleActor entity = entities[col][row];
            if (entity == null) {
                BattleActor currentPlayer = player;
                if (col == currentPlayer.cellX && row == currentPlayer.cellY) {
                    entity = currentPlayer;
                }
            } else if (entity.hasAnyCategoryBit(16777216)) {
                entity.setPosition(col * tileWidth, row * tileHeight);
            }
            return entity;
        }
        return null;
    }

    public void notifyPlayerUpdate() {
        LevelListener current = listener;
        if (current != null) {
            current.onPlayerUpdate();
        }
    }

    /**
     * Only entities that came from map objects can be found.
     */
    public BattleActor getEntityById(int id) {
        return entitiesById.get(id);
    }

    /**
     * Grid setup override: every per-cell array, including both LevelState copies and regionIds,
     * is reallocated as [cols][rows], so earlier contents are dropped and water amounts start at
     * 0.
     */
    @Override
    protected void initGrid(int cols, int rows, float tileWidth, float tileHeight) {
        super.initGrid(cols, rows, tileWidth, tileHeight);
        this.cols = cols;
        this.rows = rows;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        tileFlags = new int[cols][rows];
        entities = new BattleActor[cols][rows];
        overlayEntities = new BattleActor[cols][rows];
        state.allocate(cols, rows);
        savedState.allocate(cols, rows);
        regionIds = new int[cols][rows];
    }

    public int getScore() {
        return state.score;
    }

    /**
     * Finishes at once with the queued cell. moved is false when nothing was queued, and row and
     * col are -1 after a fresh load.
     */
    public void finishWithPendingMove() {
        finishLevel(pendingRow, pendingCol, hasPendingMove);
    }

    /**
     * The gate toggle is applied during the next updateFrame, and only if the player is clear of
     * all gates.
     */
    public void requestToggle() {
        gateTogglePending = true;
    }

    /**
     * Rectangles on a "waters" layer become full water cells. Texture objects become pooled
     * entities, snapped to a cell and stored by kind.
     */
    @Override
    protected void onMapObject(Animator layerGroup, TiledMap map, MapLayer layer, MapObject object) {
        super.onMapObject(layerGroup, map, layer, object);
        // Cell bounds round up, so a rectangle must start on a tile boundary to cover its first
        // cell. Example: x 33 with tileWidth 32 starts at col 2. Cells outside the grid are
        // skipped.
        if (!(object instanceof TextureMapObject)) {
            if ("waters".equals(layer.getName()) && object instanceof RectangleMapObject) {
                RectangleMapObject rectangleObject = (RectangleMapObject) object;
                int startCol = MathUtils.ceil(rectangleObject.getRectangle().x / tileWidth);
                int startRow = MathUtils.ceil(rectangleObject.getRectangle().y / tileHeight);
                int colCount = MathUtils.ceil(rectangleObject.getRectangle().width / tileWidth);
                int rowCount = MathUtils.ceil(rectangleObject.getRectangle().height / tileHeight);
                for (int i = 0; i < colCount; i++) {
                    for (int j = 0; j < rowCount; j++) {
                        int col = i + startCol;
                        int row = startRow + j;
                        if (isInBounds(col, row)) {
                            hasWater = true;
                            LevelState current = state;
                            current.dirty = true;
                            current.groundMap[col][row] = 100000;
                        }
                    }
                }
            }
            return;
        }
        // Unknown names get no entity. The corner snaps to the nearest cell: x 47 with tileWidth
        // 32 gives floor(63 / 32) = col 1 and is placed at x 32.
        MapProperties properties = object.getProperties();
        String name = properties.get("name", String.class);
        TextureMapObject textureObject = (TextureMapObject) object;
        float x = textureObject.getX();
        float y = textureObject.getY();
        BattleActor entity = pool.obtain(name);
        if (entity != null) {
            int col = MathUtils.floor((x + tileWidth / 2.0F) / tileWidth);
            int row = MathUtils.floor((y + tileHeight / 2.0F) / tileHeight);
            float snappedX = col * tileWidth;
            float snappedY = row * tileHeight;
            // The mover is set up from the same properties at the same cell as the player, so
            // placePlayer and the stone switch can swap the two.
            if ("character".equals(name)) {
                player = (PlayerEntity) entity;
                mover.reset();
                mover.stage = this;
                mover.loadFromMapProperties(properties);
                mover.setSizeValue(mover.cellWidth * tileWidth, mover.cellHeight * tileHeight);
                mover.setCell(col, row);
                mover.setPosition(snappedX, snappedY);
                mover.ensureView();
            } else if ("water".equals(name)) {
                state.dirty = true;
                hasWater = true;
            } else if ("eye-gate".equals(name)) {
                eyeGates.add((Dart) entity);
            } else if ("laser-wall".equals(name) || "laser-box".equals(name)) {
                laserWalls.add((TileGrid) entity);
            }
            entity.stage = this;
            entity.loadFromMapProperties(properties);
            entity.setPosition(snappedX, snappedY);
            // Stored by id, so applyActor can attach tutorial actors to it later.
            entitiesById.put(entity.getId(), entity);
            entity.setSizeValue(entity.cellWidth * tileWidth, entity.cellHeight * tileHeight);
            entity.setCell(col, row);
            entity.ensureView();
            entity.setLayer(layerGroup);
            placeEntity(entity);
            if (entity instanceof StateActor && entity.getKind() != 4) {
                state.stateActors.add((StateActor) entity);
            }
            // HarvestableTile cells become solid for the water simulation.
            if (entity instanceof HarvestableTile) {
                state.groundMap[col][row] = -1;
            }
            if (entity instanceof WindGust) {
                hasTrapTiles = true;
            }
        }
    }

    public MapProperties getObjectProperties(String name) {
        return findObjectProperties(name, 0);
    }

    /**
     * True when any part of the actor overlaps the view; an actor that only touches the left or
     * bottom edge counts as off screen.
     */
    public boolean isOnScreen(Actor actor) {
        float x = actor.getX() - getScrollX();
        float y = actor.getY() - getScrollY();
        return x > -actor.getWidth() && y > -actor.getHeight() && x < getWidth() && y < getHeight();
    }

    public void unlockInput() {
        inputLocked = false;
    }

    @Override
    protected void onTileCell(TileLayer layer, TiledMapTileLayer.Cell cell, int col, int row) {
        super.onTileCell(layer, cell, col, row);
        String name = layer.getName();
        // Background layers give the cell emptyTile only when it is empty, and always make the
        // cell solid for water.
        if (name.startsWith("background")) {
            BattleActor[] column = entities[col];
            if (column[row] == null) {
                column[row] = emptyTile;
            }
            state.groundMap[col][row] = -1;
        } else if ("waters".equals(name)) {
            LevelState current = state;
            current.dirty = true;
            hasWater = true;
            current.groundMap[col][row] = 100000;
            layer.setVisible(false);
        } else if ("overlay2".equals(name)) {
            setOverlayTile(col, row);
        }
        // Any tile with the boolean property "fireWall" set, on any layer, also gets overlayTile.
        if (cell.getTile().getProperties().get("fireWall", Boolean.FALSE, boolean.class).booleanValue()) {
            setOverlayTile(col, row);
        }
    }

    /**
     * Lists tiles in the "objects" tileset whose "name" matches, sorted by id and cached per name.
     * index is clamped, so -1 gives the lowest id and a large index the highest. Returns null when
     * nothing matches. If the map has no tile sets, nothing is cached and null is returned.
     */
    public MapProperties findObjectProperties(String name, int index) {
        if (!objectTileCache.containsKey(name)) {
            TiledMapTileSets tileSets = getMap().getTileSets();
            if (tileSets == null) {
                return null;
            }
            Array<TiledMapTile> tiles = new Array<>();
            TiledMapTileSet tileSet = tileSets.getTileSet("objects");
            if (tileSet != null) {
                for (TiledMapTile tile : tileSet) {
                    MapProperties properties = tile.getProperties();
                    if (properties != null && properties.get("name", "", String.class).equals(name)) {
                        tiles.add(tile);
                    }
                }
            }
            tiles.sort(tileIdComparator);
            objectTileCache.put(name, tiles);
        }
        Array<TiledMapTile> tiles = objectTileCache.get(name);
        if (tiles == null) {
            return null;
        }
        int size = tiles.size;
        if (size == 0) {
            return null;
        }
        return tiles.get(MathUtils.clamp(index, 0, size - 1)).getProperties();
    }

    /**
     * Same overlap test as isOnScreen, using the entity's position.
     */
    public boolean isEntityOnScreen(BattleActor entity) {
        float x = entity.getPosX() - getScrollX();
        float y = entity.getPosY() - getScrollY();
        return x > -entity.getWidth() && y > -entity.getHeight() && x < getWidth() && y < getHeight();
    }

    /**
     * Like setPendingMove, but the caller decides whether the finish is queued.
     */
    public void setPendingMoveTo(boolean pending, int row, int col) {
        pendingCol = col;
        pendingRow = row;
        hasPendingMove = pending;
    }

    /**
     * Slots are returned all at once when loadLevel frees the pool.
     */
    public TutorialSlot obtainAction() {
        return (TutorialSlot) actionPool.obtain();
    }

    /**
     * An unloaded asset is logged but still played; an unknown name is only logged.
     */
    public void playSound(String name, float pitch) {
        SoundData sound = SoundManager.getInstance().getSound(name);
        if (sound != null) {
            if (!game.assetManager.isLoaded(sound.path)) {
                DebugLog.log("sfx not load: " + name);
            }
            game.audio.playSound(sound, true, 1.0F, pitch);
        } else {
            DebugLog.log("sfx not found: " + name);
        }
    }

    public TutorialWalker findPortal(int col, int row) {
        for (TutorialWalker portal : portals) {
            if (portal.cellX == col && portal.cellY == row) {
                return portal;
            }
        }
        return null;
    }

    /**
     * Throttled per name: it is skipped when the same name played less than minInterval seconds
     * ago or the entity is off screen. The time is recorded only when a known sound plays.
     * Example: with minInterval 0.2, calls on every frame play at most once per 0.2 seconds.
     */
    public void playSoundAt(BattleActor entity, String name, float volume, float minInterval, float pitch) {
        long lastTime = soundTimes.get(name, -1L);
        if (lastTime != -1L && TimeUtils2.secondsSince(lastTime) < minInterval) {
            return;
        }
        if (isEntityOnScreen(entity)) {
            SoundData sound = SoundManager.getInstance().getSound(name);
            if (sound != null) {
                soundTimes.put(name, TimeUtils2.nowMillis());
                if (!game.assetManager.isLoaded(sound.path)) {
                    DebugLog.log("sfx not load: " + name);
                }
                game.audio.playSound(sound, false, volume, pitch);
            } else {
                DebugLog.log("sfx not found: " + name);
            }
        }
    }

    /**
     * Fraction of a full cell: 50000 gives 0.5. Solid cells and cells out of range give -1.
     */
    public float getTileProgress(int col, int row) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            int level = state.groundMap[col][row];
            if (level == -1) {
                return -1.0F;
            }
            return level * 1.0F / 100000.0F;
        }
        return -1.0F;
    }

    public float randomFloat(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public int getTools() {
        return state.tools;
    }

    /**
     * Both ends are inclusive: randomInt(1, 3) returns 1, 2 or 3. max below min gives a
     * non-positive bound, which Random.nextInt rejects with an exception.
     */
    public int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * During replay every action counts as affordable, so a recorded run does not depend on
     * current energy.
     */
    public boolean canAfford(String action) {
        if (isReplaying) {
            return true;
        }
        return energy.energy.get() >= energyConfig.getEnergyCost(action);
    }

    public boolean randomBoolean() {
        return random.nextBoolean();
    }

    public void addUpdatable(BattleActor entity) {
        state.updatables.add(entity);
    }

    /**
     * True only when every bit of mask is set on the cell.
     */
    public boolean hasFlags(int col, int row, int mask) {
        return col >= 0 && col < cols && row >= 0 && row < rows && (tileFlags[col][row] & mask) == mask;
    }

    /**
     * Undoes placeEntity. Grid cells are cleared only where they still hold this entity, so a cell
     * taken over by another entity keeps it. For kind 0 with category bit 1, a player on the cell
     * directly above the entity's top row is flagged. Entities with category bit 64 let marks grow
     * again through highlightColumn.
     */
    public void removeEntity(BattleActor entity) {
        int kind = entity.getKind();
        int width = entity.cellWidth;
        int height = entity.cellHeight;
        int col = entity.cellX;
        int row = entity.cellY;
        if (kind == 0) {
            if (width == 1 && height == 1) {
                BattleActor[] column = entities[col];
                if (column[row] == entity) {
                    column[row] = null;
                }
            } else {
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        BattleActor[] column = entities[col + i];
                        int y = row + j;
                        if (column[y] == entity) {
                            column[y] = null;
                        }
                    }
                }
            }
            BattleActor currentPlayer = player;
            if (currentPlayer != null && currentPlayer.cellX == col && currentPlayer.cellY == height + row
                    && entity.hasAnyCategoryBit(1)) {
                player.markDirty();
            }
        } else if (kind == 1) {
            if (width == 1 && height == 1) {
                BattleActor[] column = overlayEntities[col];
                if (column[row] == entity) {
                    column[row] = null;
                }
            } else {
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        BattleActor[] column = overlayEntities[col + i];
                        int y = row + j;
                        if (column[y] == entity) {
                            column[y] = null;
                        }
                    }
                }
            }
        } else if (kind == 3) {
            state.freeEntities.removeValue(entity, true);
        } else if (kind == 4) {
            extraEntities.removeValue(entity, true);
        }
        if (entity.hasAnyCategoryBit(64)) {
            highlightColumn(col, row);
        }
    }

    public void addMarker(DirectionalTile marker) {
        state.markers.add(marker);
    }

    public boolean hasWaterAt(int col, int row) {
        return col >= 0 && col < cols && row >= 0 && row < rows && state.groundMap[col][row] > 0;
    }

    /**
     * Acts only when the cell holds blockedTile. clearWater also empties the cell's water through
     * clearTile. Marks may grow again from below, and a player standing directly above is flagged.
     */
    public void clearBlockedTile(int col, int row, boolean clearWater) {
        BattleActor[] column = entities[col];
        if (column[row] == blockedTile) {
            column[row] = null;
            if (clearWater) {
                clearTile(col, row);
            }
            highlightColumn(col, row);
            PlayerEntity currentPlayer = player;
            if (currentPlayer.cellX == col && currentPlayer.cellY == row + 1) {
                currentPlayer.markDirty();
            }
        }
    }

    /**
     * Tile-sized, not looping and not clearing.
     */
    public AttachedObject spawnEffect(Animator layer, int zIndex, String name, float x, float y) {
        return spawnFx(layer, zIndex, name, false, false, x, y, tileWidth, tileHeight);
    }

    /**
     * True when any bit of tool is in the current tool set.
     */
    public boolean hasTool(int tool) {
        return (tool & state.tools) != 0;
    }

    /**
     * Applied after the next frame's updatables run.
     */
    public void queueRemove(BattleActor entity) {
        state.pendingRemove.add(entity);
    }

    public AttachedObject spawnEffectAt(Animator layer, int zIndex, String name, boolean clearing, float x, float y,
            float width, float height) {
        return spawnFx(layer, zIndex, name, false, clearing, x, y, width, height);
    }

    public void hideHint() {
        ActionPanel panel = popupPanel;
        if (panel != null) {
            panel.hide();
        }
    }

    public void removeMarker(DirectionalTile marker) {
        state.markers.removeValue(marker, true);
    }

    /**
     * The effect joins the scene only in the next updateFrame, through pendingAdd, so the caller
     * can still adjust the returned object. Its cell is found by floor division of the position.
     */
    public AttachedObject spawnFx(Animator layer, int zIndex, String name, boolean looping, boolean clearing, float x,
            float y, float width, float height) {
        AttachedObject effect = (AttachedObject) pool.obtain("effect");
        effect.stage = this;
        effect.setActorName(name);
        effect.setPosition(x, y);
        effect.setSizeValue(width, height);
        effect.setCell(MathUtils.floor(x / tileWidth), MathUtils.floor(y / tileHeight));
        effect.ensureView();
        effect.setAnimationClearing(name, clearing, looping);
        effect.zIndex = zIndex;
        effect.layer = layer;
        state.pendingAdd.add(effect);
        return effect;
    }

    /**
     * The box fades over 0.3 seconds and then removes itself; it is kept for reuse by showHint.
     */
    public void fadeOutActors() {
        if (hintBox != null) {
            hintBox.clearActions();
            hintBox.addAction(Actions.sequence(Actions.fadeOut(0.3F), Actions.removeActor()));
        }
    }

    public void removeStateActor(StateActor actor) {
        state.stateActors.removeValue(actor, true);
    }

    /**
     * Carries surplus experience across levels. While the total reaches the requirement of the
     * current level, that requirement is subtracted and the level rises, and the next requirement
     * is read each time. Example: level 3 needing 100 with 80 stored plus 50 gained gives level 4
     * with 30, if level 4 needs more than 30.
     */
    public void addExp(String action) {
        int gained = expConfig.getExp(action);
        stats.expGained += gained;
        int exp = playerProfile.levelExp.get() + gained;
        int level = playerProfile.level.get();
        for (int needed = expConfig.getLevelExp(level); exp >= needed; needed = expConfig.getLevelExp(level)) {
            exp -= needed;
            level++;
        }
        playerProfile.setLevelExp(exp);
        playerProfile.setLevel(level);
        PlayerData profile = playerProfile;
        profile.setTotalExp(profile.totalExp.get() + gained);
    }

    /**
     * Each named tile layer not in the exclusion set fades over 0.3 seconds to hideLayersAlpha; at
     * 0 or below it fades out and is then hidden.
     */
    public void fadeHiddenLayers() {
        Iterator iterator = getTileLayers().iterator();
        while (iterator.hasNext()) {
            Actor layer = (TileLayer) iterator.next();
            String name = layer.getName();
            if (name != null && !hideLayersExclude.contains(name)) {
                float alpha = hideLayersAlpha;
                if (alpha <= 0.0F) {
                    layer.addAction(Actions.sequence(Actions.fadeOut(0.3F), Actions.visible(false)));
                    continue;
                }
                layer.addAction(Actions.alpha(alpha, 0.3F));
            }
        }
    }

    /**
     * Only removes pitTile; a real entity in the cell is left alone.
     */
    public void clearPitTile(int col, int row) {
        BattleActor[] column = entities[col];
        if (column[row] == pitTile) {
            column[row] = null;
        }
    }

    public void addPickups(int amount) {
        state.pickupCount += amount;
    }

    /**
     * Uses hasCategoryBits on the entity, unlike hasFlagAt, which uses hasAnyCategoryBit.
     */
    public boolean isEntityFlagAt(int col, int row, int flag) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            BattleActor entity = entities[col][row];
            if (entity == null) {
                return false;
            }
            return entity.hasCategoryBits(flag);
        }
        return false;
    }

    public void clearTileFlag(int col, int row, int flag) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            int[] column = tileFlags[col];
            column[row] = ~flag & column[row];
        }
    }

    /**
     * Requests a sound for this frame only. A null entity always requests; otherwise the entity
     * must be on screen. Asking twice in one frame keeps the last pitch.
     */
    public void putSound(BattleActor entity, String name, float pitch) {
        if (entity != null) {
            if (isEntityOnScreen(entity)) {
                pendingSounds.put(name, pitch);
            }
        } else {
            pendingSounds.put(name, pitch);
        }
    }

    /**
     * True when the entity's centre lies within the view, edges included.
     */
    public boolean isFullyVisible(BattleActor entity) {
        float x = entity.getPosX() - getScrollX();
        float y = entity.getPosY() - getScrollY();
        return x >= -entity.getWidth() / 2.0F && y >= -entity.getHeight() / 2.0F
                && x <= getWidth() - entity.getWidth() / 2.0F && y <= getHeight() - entity.getHeight() / 2.0F;
    }

    /**
     * Like spawnFx, the spawner is added through pendingAdd on the next frame and is sized to one
     * tile.
     */
    public ParticleSpawner spawnParticle(Animator layer, int zIndex, String name, float x, float y) {
        ParticleSpawner spawner = (ParticleSpawner) pool.obtain("particle");
        spawner.stage = this;
        spawner.setPosition(x, y);
        spawner.setSizeValue(tileWidth, tileHeight);
        spawner.setCell(MathUtils.floor(x / tileWidth), MathUtils.floor(y / tileHeight));
        spawner.ensureView();
        spawner.zIndex = zIndex;
        spawner.layer = layer;
        spawner.particleName = name;
        state.pendingAdd.add(spawner);
        return spawner;
    }

    public void clearOverlayTile(int col, int row) {
        BattleActor[] column = overlayEntities[col];
        if (column[row] == overlayTile) {
            column[row] = null;
        }
    }

    public boolean isInBounds(int col, int row) {
        return col >= 0 && col < cols && row >= 0 && row < rows;
    }

    public void requestRestore() {
        pendingRestore = true;
    }

    public void addBonus(int amount) {
        state.bonusCount += amount;
    }

    /**
     * Shared tile objects count as occupied, so background cells are never empty.
     */
    public boolean isEmptyCell(int col, int row) {
        return col >= 0 && col < cols && row >= 0 && row < rows && entities[col][row] == null;
    }

    public void addDiamonds(int amount) {
        state.diamondCount += amount;
    }

    /**
     * Checks count cells going up from row in one column.
     */
    public boolean isEmptyRange(int col, int row, int count) {
        for (int i = 0; i < count; i++) {
            if (!isEmptyCell(col, row + i)) {
                return false;
            }
        }
        return true;
    }

    // Removes the state-dependent entities and restores everything from the saved checkpoint state.
    public void clearAllEntities() {
        boolean toolsChanged = false;
        // Grid cells holding a StateActor are emptied and their views removed; other entities stay
        // where they are.
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                BattleActor entity = entities[col][row];
                if (entity != null && entity instanceof StateActor) {
                    Actor view = entity.getView();
                    if (view != null) {
                        view.remove();
                    }
                    entities[col][row] = null;
                }
                BattleActor overlay = overlayEntities[col][row];
                if (overlay != null && overlay instanceof StateActor) {
                    Actor view = overlay.getView();
                    if (view != null) {
                        view.remove();
                    }
                    overlayEntities[col][row] = null;
                }
            }
        }
        for (BattleActor entity : state.freeEntities) {
            if (entity instanceof StateActor) {
                Actor view = entity.getView();
                if (view != null) {
                    view.remove();
                }
            }
        }
        state.freeEntities.clear();
        // Effects queued since the save go back to the pool; those also queued in the saved state
        // are kept, since copyFrom queues them again.
        for (BattleActor entity : state.pendingAdd) {
            if (!savedState.pendingAdd.contains(entity, true)) {
                pool.release(entity);
            }
        }
        for (TileGrid wall : laserWalls) {
            wall.setBlocked(2, 0);
            wall.setBlocked(1, 0);
        }
        LevelState current = state;
        int tools = current.tools;
        LevelState saved = savedState;
        // Tools are compared before the copy so the listener hears only about a real change.
        if (tools != saved.tools) {
            toolsChanged = true;
        }
        current.copyFrom(saved);
        // Each state actor is asked to update after the copy, once the lists match the checkpoint.
        for (StateActor actor : state.stateActors) {
            actor.updateState();
        }
        if (toolsChanged) {
            notifyToolsChanged();
        }
        LevelListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onFlagsChanged(state.ignoredTools);
            listener.onMapChanged(state.mapStyle);
        }
        // Every rollback adds one to lives in the run's stats.
        stats.lives++;
    }

    public void addScore(int amount) {
        state.score += amount;
    }

    /**
     * The player's cell and cells holding shared tile objects count as occupied.
     */
    public boolean isFreeCell(int col, int row) {
        BattleActor currentPlayer = player;
        if (col == currentPlayer.cellX && row == currentPlayer.cellY) {
            return false;
        }
        return col >= 0 && col < cols && row >= 0 && row < rows && entities[col][row] == null;
    }

    /**
     * Stores the checkpoint and queues a save for the next frame. The user property records the
     * full key, e.g. "3/12/2/1/7" for checkpoint id 7.
     */
    public void setCheckpoint(HintCheckpoint checkpoint) {
        this.checkpoint = checkpoint;
        pendingSave = true;
        game.services.setUserProperty(null, "lastSaveCheckPoint",
                String.format(Locale.US, "%d/%d/%d/%d/%d", chapter, mapId, version, build, checkpoint.getId()));
        logEvent("save_checkpoint", "checkpoint_id", checkpoint.getId());
    }

    /**
     * Runs one fixed step per call, or two while fast-replaying. Each step may still skip itself
     * at high frame rates.
     */
    @Override
    public void act(float delta) {
        updateFrame(delta);
        if (isReplaying && fastReplay) {
            updateFrame(delta);
        }
    }

    public void addPortal(TutorialWalker portal) {
        portals.add(portal);
    }

    /**
     * Like isEmptyRange, but the player's cell also counts as taken.
     */
    public boolean isFreeRange(int col, int row, int count) {
        for (int i = 0; i < count; i++) {
            if (!isFreeCell(col, row + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only fills an empty cell. blockWater makes the cell solid for water, but only on maps with
     * water. Marks above are cleared, and a player standing directly above is flagged.
     */
    public void setBlockedTile(int col, int row, boolean blockWater) {
        BattleActor[] column = entities[col];
        if (column[row] == null) {
            column[row] = blockedTile;
            if (blockWater && hasWater) {
                state.groundMap[col][row] = -1;
            }
            clearHighlightColumn(col, row);
            PlayerEntity currentPlayer = player;
            if (currentPlayer != null && currentPlayer.cellX == col && currentPlayer.cellY == row + 1) {
                currentPlayer.markDirty();
            }
        }
    }

    public void setTileFlag(int col, int row, int flag) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            int[] column = tileFlags[col];
            column[row] = flag | column[row];
        }
    }

    /**
     * True when the cell's entity has any of the given category bits.
     */
    public boolean hasFlagAt(int col, int row, int category) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            BattleActor entity = entities[col][row];
            if (entity == null) {
                return false;
            }
            return entity.hasAnyCategoryBit(category);
        }
        return false;
    }

    /**
     * Stored per chapter, map and version in the profile, so the value outlasts the run.
     */
    public void setLevelValue(int key, int value) {
        playerProfile.setChestState(chapter, mapId, version, key, value);
    }

    /**
     * Returns how much was added: 0 when the cell is already full, -1 when it is solid, otherwise
     * the amount capped at the room left. Example: 90000 plus 25000 fills the cell to 100000 and
     * returns 10000. Every accepted call marks water dirty.
     */
    public int addWater(int col, int row, int amount) {
        LevelState current = state;
        int[] column = current.groundMap[col];
        int level = column[row];
        if (level >= 100000) {
            return 0;
        }
        if (level == -1) {
            return -1;
        }
        int total = level + amount;
        int newLevel;
        if (total >= 100000) {
            amount = 100000 - level;
            newLevel = 100000;
        } else {
            newLevel = total;
        }
        column[row] = newLevel;
        current.dirty = true;
        return amount;
    }

    /**
     * True when the entity is in savedState's free, pending-add or state-actor lists, i.e. a
     * rollback will bring it back.
     */
    public boolean isTrackedEntity(BattleActor entity) {
        if (savedState.freeEntities.contains(entity, true)) {
            return true;
        }
        if (savedState.pendingAdd.contains(entity, true)) {
            return true;
        }
        return entity instanceof StateActor && savedState.stateActors.contains((StateActor) entity, true);
    }

    public void setOverlays(CompassWidget bottomOverlay, Radar topOverlay) {
        this.bottomOverlay = bottomOverlay;
        this.topOverlay = topOverlay;
    }

    /**
     * Works out the visible cell range the same way updateFrame does and stores it in the public
     * bounds before the inherited draw, but only on maps with water or wind.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (hasWater || hasTrapTiles) {
            float scrollX = getScrollX();
            float scrollY = getScrollY();
            int cols = this.cols;
            int rows = this.rows;
            float width = getWidth();
            float height = getHeight();
            minCol = MathUtils.floor(scrollX / tileWidth);
            float top = height + scrollY;
            int topRow = MathUtils.floor(top / tileHeight);
            maxRow = topRow;
            if (top == topRow * tileHeight) {
                topRow--;
                maxRow = topRow;
            }
            float right = scrollX + width;
            int rightCol = MathUtils.floor(right / tileWidth);
            maxCol = rightCol;
            if (right == rightCol * tileWidth) {
                rightCol--;
                maxCol = rightCol;
            }
            minRow = MathUtils.floor(scrollY / tileHeight);
            minCol = MathUtils.clamp(minCol, 0, cols - 1);
            maxCol = MathUtils.clamp(maxCol, 0, cols - 1);
            maxRow = MathUtils.clamp(maxRow, 0, rows - 1);
            minRow = MathUtils.clamp(minRow, 0, rows - 1);
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * With debug on, it draws marked cells in white with 10-pixel side insets, then overlay
     * entities and grid entities in their tints, so grid tints sit on top, and finally the
     * player's cell at half alpha.
     */
    @Override
    protected void drawDebugBounds(ShapeRenderer renderer) {
        if (getDebug()) {
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    if (state.markMap[col][row] == 1) {
                        Color color = Color.WHITE;
                        renderer.set(ShapeRenderer.ShapeType.Filled);
                        renderer.setColor(color.r, color.g, color.b, 0.5F);
                        renderer.rect(getX() + col * tileWidth - getScrollX() + 10.0F, getY() + row * tileHeight - getScrollY(),
                                tileWidth - 20.0F, tileHeight);
                    }
                }
            }
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    BattleActor overlay = overlayEntities[col][row];
                    if (overlay != null) {
                        Color color = overlay.tint;
                        renderer.set(ShapeRenderer.ShapeType.Filled);
                        renderer.setColor(color.r, color.g, color.b, 0.5F);
                        renderer.rect(getX() + col * tileWidth - getScrollX(), getY() + row * tileHeight - getScrollY(),
                                tileWidth, tileHeight);
                    }
                }
            }
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    BattleActor entity = entities[col][row];
                    if (entity != null) {
                        Color color = entity.tint;
                        renderer.set(ShapeRenderer.ShapeType.Filled);
                        renderer.setColor(color.r, color.g, color.b, 0.5F);
                        renderer.rect(getX() + col * tileWidth - getScrollX(), getY() + row * tileHeight - getScrollY(),
                                tileWidth, tileHeight);
                    }
                }
            }
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    int level = state.groundMap[col][row];
                    if (level >= 0 && level <= 1) {
                        Color color = Color.BLUE;
                        renderer.set(ShapeRenderer.ShapeType.Filled);
                        renderer.setColor(color.r, color.g, color.b, 0.5F);
                        if (row < rows - 1 && state.groundMap[col][row + 1] > 0) {
                            renderer.rect(getX() + col * tileWidth - getScrollX(), row * tileHeight - getScrollY(),
                                    tileWidth, tileHeight);
                        } else {
                            renderer.rect(getX() + col * tileWidth - getScrollX(), row * tileHeight - getScrollY(),
                                    tileWidth, tileHeight * state.groundMap[col][row]);
                        }
                    }
                }
            }
            Color color = player.tint;
            renderer.set(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(color.r, color.g, color.b, 0.5F);
            renderer.rect(getX() + player.cellX * tileWidth - getScrollX(), getY() + player.cellY * tileHeight - getScrollY(),
                    tileWidth, tileHeight);
        }
    }

    /**
     * Adds tool bits and notifies only when the set actually grew, but always un-ignores those
     * bits. Example: tools 3 plus 2 sends no tool notice, yet bit 2 leaves ignoredTools and
     * onFlagsChanged fires.
     */
    public void addTools(int tools) {
        LevelState current = state;
        int previous = current.tools;
        if (previous != (current.tools = previous | tools)) {
            notifyToolsChanged();
        }
        setIgnoredTools(tools, false);
    }

    /**
     * True when the cell is at least 74% full and rests on a solid cell, a full cell or the
     * bottom. Example: 75000 over -1 gives true, and 75000 over 50000 gives false.
     */
    public boolean hasWaterAbove(int col, int row) {
        boolean deep = false;
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            float below;
            if (row > 0) {
                below = state.groundMap[col][row - 1];
            } else {
                below = -1.0F;
            }
            if (state.groundMap[col][row] * 1.0F / 100000.0F >= 0.74F && (below == -1.0F || below == 100000.0F)) {
                deep = true;
            }
        }
        return deep;
    }

    public void setSelected(BattleActor entity) {
        selectedEntity = entity;
    }

    /**
     * Runs finish triggers, adds this run's diamonds to the chapter total and chapter experience,
     * and saves the tools as the weapon unless the map forces tools. It then sets isFinished so
     * syncSounds stops acting, stops all sounds, and tells the listener.
     */
    public void finishLevel(int row, int col, boolean moved) {
        for (FinishTrigger trigger : state.finishTriggers) {
            trigger.onLevelFinish();
        }
        PlayProgress progress = playerProfile.getChapter(chapter);
        int id = mapId;
        progress.setCollectedDiamonds(id, progress.getCollectedDiamonds(id) + state.diamondCount);
        playerProfile.addChapterExp(chapter, state.diamondCount);
        if (forceTools == 0) {
            playerProfile.setWeapon(state.tools);
        }
        isFinished = true;
        stopPlayingSounds();
        LevelListener current = listener;
        if (current != null) {
            current.onLevelFinished(row, col, moved);
        }
    }

    /**
     * Threshold 0.49 of a full cell: 49000 passes and 48999 does not.
     */
    public boolean isWaterAtLeast(int col, int row) {
        return col >= 0 && col < cols && row >= 0 && row < rows && state.groundMap[col][row] * 1.0F / 100000.0F >= 0.49F;
    }

    /**
     * The cell is full of water.
     */
    public boolean isDeepWater(int col, int row) {
        return col >= 0 && col < cols && row >= 0 && row < rows && state.groundMap[col][row] >= 100000;
    }

    public void addEnergy(int amount) {
        energy.changeEnergy(amount);
    }

    /**
     * Only the value 1 counts as marked.
     */
    public boolean isHighlighted(int col, int row) {
        return col >= 0 && col < cols && row >= 0 && row < rows && state.markMap[col][row] == 1;
    }

    public void setEnergyConfig(EnergyConfig energyConfig) {
        this.energyConfig = energyConfig;
    }

    public boolean isBackgroundTile(int col, int row) {
        return col >= 0 && col < cols && row >= 0 && row < rows && entities[col][row] == emptyTile;
    }

    public void setEnergy(Overlay energy) {
        this.energy = energy;
    }

    /**
     * On maps without water, cells are left as they are.
     */
    public void blockWater(int col, int row) {
        if (hasWater) {
            state.groundMap[col][row] = -1;
        }
    }

    /**
     * A hidden player never matches any cell.
     */
    public boolean isPlayerCell(int col, int row) {
        PlayerEntity currentPlayer = player;
        if (currentPlayer.hidden) {
            return false;
        }
        return col == currentPlayer.cellX && row == currentPlayer.cellY;
    }

    public void setExpConfig(ExpConfig expConfig) {
        this.expConfig = expConfig;
    }

    public void setPendingSwitch(boolean keepStone) {
        pendingSwitch = keepStone ? 2 : 1;
    }

    /**
     * Compares only the entity's own cell with the player's, not every cell a multi-cell entity
     * covers.
     */
    public boolean isPlayerEntity(BattleActor entity) {
        PlayerEntity currentPlayer = player;
        if (currentPlayer.hidden) {
            return false;
        }
        return entity.cellX == currentPlayer.cellX && entity.cellY == currentPlayer.cellY;
    }

    /**
     * Only fills an empty overlay cell; a real overlay entity is kept.
     */
    public void setOverlayTile(int col, int row) {
        BattleActor[] column = overlayEntities[col];
        if (column[row] == null) {
            column[row] = overlayTile;
        }
    }

    /**
     * The listener hears about the entry even when it is null.
     */
    public void applyEvent(TutorialRepository.TutorialEntry entry) {
        if (entry != null) {
            applyActor(entry);
        }
        LevelListener current = listener;
        if (current != null) {
            current.onEvent(entry);
        }
    }

    /**
     * True when the entity's centre lies inside the player's rectangle, with the right and top
     * edges excluded.
     */
    public boolean isPlayerInside(BattleActor entity) {
        if (player.hidden) {
            return false;
        }
        float centerX = entity.getPosX() + entity.getWidth() / 2.0F;
        float centerY = entity.getPosY() + entity.getHeight() / 2.0F;
        return centerX >= player.getPosX() && centerY >= player.getPosY()
                && centerX < player.getPosX() + player.getWidth() && centerY < player.getPosY() + player.getHeight();
    }

    public void setHintMode(boolean hinting) {
        setHintState(hinting, null);
    }

    /**
     * attachTo names an entity id from entitiesById. attachView 1, 2 or 3 picks an arrow, swipe or
     * tap tutorial actor, which is placed at the offset inside that entity's view and stored under
     * attachId. detachId removes the actor stored under it from the scene.
     */
    public void applyActor(TutorialRepository.TutorialEntry entry) {
        int target = entry.attachTo;
        if (target != -1) {
            BattleActor entity = getEntityById(target);
            if (entity != null) {
                Actor actor;
                switch (entry.attachView) {
                    case 1:
                        actor = new TutorialArrow();
                        break;
                    case 2:
                        actor = new SwipeTutorial();
                        break;
                    case 3:
                        actor = new TapTutorial();
                        break;
                    default:
                        actor = null;
                }
                if (actor != null) {
                    actorsById.put(entry.attachId, actor);
                    actor.setPosition(entry.attachOffsetX, entry.attachOffsetY);
                    entity.getView().addActor(actor);
                }
            }
        }
        int detach = entry.detachId;
        if (detach != -1) {
            Actor actor = actorsById.get(detach);
            if (actor != null) {
                actor.remove();
            }
        }
    }

    public HintCheckpoint getCheckpointAt(int col, int row) {
        HintCheckpoint current = checkpoint;
        if (current != null && current.cellX == col && current.cellY == row) {
            return current;
        }
        return null;
    }

    /**
     * Recording restarts from the player's current cell with the tick reset. Stopping logs both
     * lists in a compact comma-separated form.
     */
    public void setHintState(boolean hinting, String text) {
        isHinting = hinting;
        hintText = text;
        hintIndex = 0;
        BattleActor currentPlayer = player;
        hintLastCol = currentPlayer.cellX;
        hintLastRow = currentPlayer.cellY;
        if (hinting) {
            hintActions.clear();
            hintPositions.clear();
            hintTick = 0;
        } else {
            DebugLog.log("hintActions: " + hintActions.toString().replace(", ", ","));
            DebugLog.log("hintPositions: " + hintPositions.toString().replace(", ", ","));
        }
    }

    /**
     * Empties the cell's water. On water maps it marks water dirty when any of the four neighbours
     * holds water; the checks stop at the first wet neighbour.
     */
    public void clearTile(int col, int row) {
        LevelState current = state;
        int[][] levels = current.groundMap;
        int[] column = levels[col];
        column[row] = 0;
        if (hasWater) {
            if (col > 0 && levels[col - 1][row] > 0) {
                current.dirty = true;
                return;
            }
            if (col < cols - 1 && levels[col + 1][row] > 0) {
                current.dirty = true;
                return;
            }
            if (row > 0 && column[row - 1] > 0) {
                current.dirty = true;
                return;
            }
            if (row < rows - 1 && column[row + 1] > 0) {
                current.dirty = true;
            }
        }
    }

    /**
     * Rounds to the nearest cell: x 47 with tileWidth 32 is 1.47, which rounds to col 1.
     */
    public boolean isSameCell(BattleActor entity, int col, int row) {
        return MathUtils.round(entity.getPosX() / tileWidth) == col && MathUtils.round(entity.getPosY() / tileHeight) == row;
    }

    /**
     * Sets or clears the given ignore bits, and always notifies the listener with the full mask.
     */
    public void setIgnoredTools(int tools, boolean ignored) {
        if (ignored) {
            LevelState current = state;
            current.ignoredTools = tools | current.ignoredTools;
        } else {
            LevelState current = state;
            current.ignoredTools = ~tools & current.ignoredTools;
        }
        LevelListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onFlagsChanged(state.ignoredTools);
        }
    }

    public void resetInputFlags() {
        inputFlags = 0;
    }

    public boolean isSameCellAs(BattleActor first, BattleActor second) {
        return MathUtils.round(first.getPosX() / tileWidth) == MathUtils.round(second.getPosX() / tileWidth)
                && MathUtils.round(first.getPosY() / tileHeight) == MathUtils.round(second.getPosY() / tileHeight);
    }

    public void setListener(LevelListener listener) {
        this.listener = listener;
    }

    /**
     * Charges the configured cost for the action through payCost.
     */
    public boolean canPayHint(String action) {
        return payCost(action, energyConfig.getEnergyCost(action));
    }

    public boolean isUpdateFlag() {
        return state.toggled;
    }

    /**
     * Prepares a fresh run of the map. energyConfig must already be set, because costs are applied
     * to it first. Old UI, caches, flags, hint data and entity lists are cleared, map properties
     * are read with defaults, and the state is reset before the map's tiles are loaded. Afterwards
     * the views are synced, the camera is focused, and progress and statistics are updated.
     */
    public void loadLevel(TiledMap map, int chapter) {
        int character = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).characterSkin;
        CharacterSettings settings = characterSettings = GameData.getInstance().getCharacter(character).settings;
        energyConfig.setCosts(settings.energyCosts);
        energyConfig.load(game.remoteConfig);
        hintPlayer = game.remoteConfig.get(RemoteSettings.class);
        MapProperties properties = map.getProperties();
        for (Actor actor : actorsById.values()) {
            actor.remove();
        }
        actionPool.freeAllObtained();
        if (popup != null) {
            popup.remove();
        }
        if (hintBox != null) {
            hintBox.remove();
        }
        if (popupPanel != null) {
            popupPanel.remove();
        }
        if (sidePanel != null) {
            sidePanel.remove();
        }
        root.clearChildren();
        soundTimes.clear();
        objectTileCache.clear();
        actorsById.clear();
        selectedEntity = null;
        pendingCol = -1;
        isFinished = false;
        pendingRow = -1;
        hasPendingMove = false;
        isDirty = false;
        isPaused = false;
        this.chapter = chapter;
        // Defaults when a property is missing: mapId and version 0, build 1, and mapStyle equal to
        // the chapter.
        mapId = properties.get("mapId", 0, int.class);
        version = properties.get("version", 0, int.class);
        build = properties.get("build", 1, int.class);
        int mapStyle = properties.get("mapStyle", chapter, int.class);
        forceTools = properties.get("forceTools", 0, int.class);
        int ignoreTools = properties.get("ignoreTools", 0, int.class);
        String excluded = properties.get("hideLayersExclude", "grass,background,shadow", String.class);
        hideLayersExclude.clear();
        if (excluded != null) {
            String[] names = excluded.split(",");
            if (names != null) {
                for (String name : names) {
                    hideLayersExclude.add(name);
                }
            }
        }
        hideLayersDiamond = properties.get("hideLayersDiamond", 0, int.class);
        hideLayersGem = properties.get("hideLayersGem", 0, int.class);
        hideLayersAlpha = properties.get("hideLayersAlpha", Float.valueOf(0.4F), float.class).floatValue();
        inputLocked = false;
        isReplaying = false;
        isHinting = false;
        hintIndex = 0;
        hintText = null;
        hintActions.clear();
        hintPositions.clear();
        isRunning = true;
        stats.reset();
        stats.combo = properties.get("reward", 0, int.class);
        portals.clear();
        pool.clearAll();
        eyeGates.clear();
        laserWalls.clear();
        waterHoles.clear();
        hasWater = false;
        hasTrapTiles = false;
        extraEntities.clear();
        entitiesById.clear();
        // After the reset, tools come from the profile weapon unless forceTools is set.
        // ignoreTools applies only when non-zero, since the reset already cleared it.
        state.reset();
        LevelState current = state;
        current.tools = playerProfile.weapon;
        int forced = forceTools;
        if (forced != 0) {
            current.tools = forced;
        }
        if (ignoreTools != 0) {
            current.ignoredTools = ignoreTools;
        }
        current.mapStyle = mapStyle;
        LevelListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onFlagsChanged(current.ignoredTools);
            listener.onMapChanged(state.mapStyle);
        }
        pendingSave = false;
        pendingRestore = false;
        pendingSwitch = 0;
        checkpoint = null;
        // The steps below use player, tileWidth, hasWater and hasTrapTiles as set from the map, so
        // they come after loading the tiles.
        loadLevelTiles(map);
        emptyTile.setSizeValue(tileWidth, tileHeight);
        blockedTile.setSizeValue(tileWidth, tileHeight);
        if (hasTrapTiles) {
            fogOverlay.setSize(getMapWidth(), getMapHeight());
            fogOverlay.layoutLines();
            player.getLayer().addActor(fogOverlay);
        }
        if (hasWater) {
            waterOverlay.setSize(getMapWidth(), getMapHeight());
            player.getLayer().addActor(waterOverlay);
        }
        // Entities that are not yet initialized get their views synced once, and each free entity,
        // the player and the mover are synced as well.
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                BattleActor entity = entities[col][row];
                if (entity != null && !entity.initialized) {
                    entity.syncView();
                }
                BattleActor overlay = overlayEntities[col][row];
                if (overlay != null && !overlay.initialized) {
                    overlay.syncView();
                }
            }
        }
        for (BattleActor entity : state.freeEntities) {
            entity.syncView();
        }
        player.syncView();
        mover.syncView();
        // The camera is snapped onto the player with one act call, so the first frame starts
        // already focused.
        addActor(cameraController);
        cameraController.resetState(true);
        cameraController.focusOn(player);
        cameraController.act(Gdx.graphics.getDeltaTime());
        // The chapter's diamond count for this map is set to the state's count and the play count
        // goes up by one. Chapter experience changes by the difference: a stored 5 with a fresh 0
        // gives -5.
        PlayProgress progress = playerProfile.getChapter(chapter);
        int previousDiamonds = progress.getCollectedDiamonds(mapId);
        int diamonds = state.diamondCount;
        progress.setCollectedDiamonds(mapId, diamonds);
        int count = playCount = progress.getPlayCount(mapId) + 1;
        progress.setPlayCount(mapId, count);
        playerProfile.addChapterExp(this.chapter, diamonds - previousDiamonds);
        attachLayer(root);
        (levelStats = game.dataStore.get("stat_" + chapter + "_" + mapId + "_" + version, PlayStats.class))
                .addPlayCount(1);
        game.services.logEvent("play_start", "level", getCheckpointString(), "energyStart", game.overlay.energy,
                "playCount", levelStats.getPlayCount(), "playTime", levelStats.getPlayTime(), "completeCount",
                levelStats.getCompleteCount());
    }

    /**
     * A zero cost passes free, and a positive cost passes free during replay. Otherwise it fails
     * with nothing changed when energy is below the cost. On success energy changes by -cost and a
     * floating label shows it: cost 5 shows "-5", and cost -5 adds 5 and shows "+5".
     */
    public boolean payCost(String action, int cost) {
        if (cost == 0) {
            return true;
        }
        if (cost > 0 && isReplaying) {
            return true;
        }
        if (energy.energy.get() < cost) {
            return false;
        }
        Overlay bar = energy;
        int change = -cost;
        bar.changeEnergy(change);
        EnergyLabel label = game.pools.obtain(EnergyLabel.class);
        label.setLayoutMode(2);
        if (cost > 0) {
            label.setText(String.valueOf(change));
        } else {
            label.setText("+" + change);
        }
        label.pack();
        label.clearActions();
        label.getLabel().setColor(Color.WHITE);
        label.getColor().a = 1.0F;
        // The label rises 30 pixels over 0.8 seconds, fades during the last 0.3 seconds, then
        // removes itself.
        label.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0.0F, 30.0F, 0.8F),
                Actions.delay(0.5F, Actions.fadeOut(0.3F))), Actions.removeActor()));
        root.addActor(label);
        label.setPosition(player.getPosX() + (tileWidth - label.getWidth()) / 2.0F,
                player.getPosY() + (tileHeight - label.getHeight()) / 2.0F);
        stats.count(action, cost);
        levelStats.addEnergyConsume(cost);
        return true;
    }

    public void setMapStyle(int mapStyle) {
        state.mapStyle = mapStyle;
        LevelListener current = listener;
        if (current != null) {
            current.onMapChanged(mapStyle);
        }
    }

    public boolean isToolIgnored(int tool) {
        return (tool & state.ignoredTools) != 0;
    }

    /**
     * Stores an entity by kind: 0 goes into entities, 1 into overlayEntities over every covered
     * cell, 3 into state.freeEntities and 4 into extraEntities; the lists never hold duplicates.
     * Other kinds are not stored.
     */
    public void placeEntity(BattleActor entity) {
        if (entity == player) {
            return;
        }
        int kind = entity.getKind();
        int width = entity.cellWidth;
        int height = entity.cellHeight;
        int col = entity.cellX;
        int row = entity.cellY;
        if (kind == 0) {
            if (width == 1 && height == 1) {
                entities[col][row] = entity;
            } else {
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        BattleActor[] column = entities[col + i];
                        int y = row + j;
                        // Multi-cell kind-0 entities skip cells holding emptyTile, so background
                        // cells keep it; a single-cell entity overwrites whatever is there.
                        if (column[y] != emptyTile) {
                            column[y] = entity;
                        }
                    }
                }
            }
            // A kind-0 entity with category bit 1 flags a player standing directly above its top
            // row.
            BattleActor currentPlayer = player;
            if (currentPlayer != null && currentPlayer.cellX == col && currentPlayer.cellY == height + row
                    && entity.hasAnyCategoryBit(1)) {
                player.markDirty();
            }
        } else if (kind == 1) {
            if (width == 1 && height == 1) {
                overlayEntities[col][row] = entity;
            } else {
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        overlayEntities[col + i][row + j] = entity;
                    }
                }
            }
        } else if (kind == 3) {
            if (!state.freeEntities.contains(entity, true)) {
                state.freeEntities.add(entity);
            }
        } else if (kind == 4 && !extraEntities.contains(entity, true)) {
            extraEntities.add(entity);
        }
        // Placing an entity with category bit 64 clears the marks on its cell and above.
        if (entity.hasAnyCategoryBit(64)) {
            clearHighlightColumn(col, row);
        }
    }

    public boolean isInputPressed(int input) {
        return (input & inputFlags) != 0;
    }

    public void setEnabled(boolean running) {
        isRunning = running;
    }

    public void notifyTick() {
        LevelListener current = listener;
        if (current != null) {
            current.onTick();
        }
    }

    /**
     * After seeding, randomInt, randomFloat and randomBoolean repeat the same sequence.
     */
    public void seedRandom(long seed) {
        random.setSeed(seed);
    }

    public void addFinishTrigger(FinishTrigger trigger) {
        state.finishTriggers.add(trigger);
    }

    public boolean isPlayerClearOfGates() {
        Iterator iterator = eyeGates.iterator();
        while (iterator.hasNext()) {
            if (isPlayerEntity((BattleActor) iterator.next())) {
                return false;
            }
        }
        return true;
    }

    public void setPitTile(int col, int row) {
        BattleActor[] column = entities[col];
        if (column[row] == null) {
            column[row] = pitTile;
        }
    }

    /**
     * Puts the mover at the player's position and cell in the player's layer, calls finish on
     * whatever held that cell, then stores the mover there.
     */
    public void placePlayer() {
        mover.setPosition(player.getPosX(), player.getPosY());
        EnergyTile currentMover = mover;
        BattleActor currentPlayer = player;
        currentMover.setCell(currentPlayer.cellX, currentPlayer.cellY);
        mover.setLayer(player.getLayer());
        BattleActor playerTile = player;
        BattleActor below = getEntityAt(playerTile.cellX, playerTile.cellY);
        if (below != null) {
            below.finish();
        }
        placeEntity(mover);
    }

    /**
     * True below 20% of maximum energy: 19 of 100 is low, 20 is not.
     */
    public boolean isEnergyLow() {
        return energy.energy.get() * 1.0F / energy.maxEnergy.get() < 0.2F;
    }

    public HintCheckpoint getCheckpoint() {
        return checkpoint;
    }

    /**
     * Ignored while input is locked or replaying. Inputs 16, 128 and 64 are refused with a hint
     * bubble when ignoredTools has bit 1, 4 or 2 respectively. Any other input is ORed in and
     * stays held until cleared.
     */
    public void pressInput(int input) {
        if (!inputLocked && !isReplaying) {
            if (input == 16 && (state.ignoredTools & 1) != 0) {
                showHintPopup(1);
                return;
            }
            if (input == 128 && (state.ignoredTools & 4) != 0) {
                showHintPopup(4);
                return;
            }
            if (input == 64 && (state.ignoredTools & 2) != 0) {
                showHintPopup(2);
                return;
            }
            inputFlags = input | inputFlags;
        }
    }

    public void setHighlight(int col, int row, int value) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            state.markMap[col][row] = value;
        }
    }

    public BattleActor getOverlayEntity(int col, int row) {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            return overlayEntities[col][row];
        }
        return null;
    }

    /**
     * During replay the recording owns inputFlags, so clears are ignored.
     */
    public void clearInputFlags(int input) {
        if (isReplaying) {
            return;
        }
        inputFlags = ~input & inputFlags;
    }

    /**
     * Centres the panel horizontally under the player and 60 pixels below it, in stage
     * coordinates, then shows it on the screen's overlay.
     */
    public void showPanel(int slot0, int slot1, int slot2, int slot3) {
        if (popupPanel == null) {
            popupPanel = new ActionPanel(this);
        }
        tmpVector.set(player.getPosX(), player.getPosY());
        root.localToStageCoordinates(tmpVector);
        popupPanel.update(slot0, slot1, slot2, slot3);
        Actor panel = popupPanel;
        panel.setPosition(tmpVector.x + (tileWidth - panel.getWidth()) / 2.0F, tmpVector.y - 60.0F);
        GameScreen.instance.addOverlayActor(popupPanel);
    }

    public int getLevelValue(int key) {
        return playerProfile.getChestState(chapter, mapId, version, key);
    }

    /**
     * The box is made once, 160 pixels high and as wide as the level was at that time. Each call
     * fades it in over 0.3 seconds and types the localized text.
     */
    public void showHint(String key) {
        if (hintBox == null) {
            (hintBox = new WrappingTextScrollPane(game.atlas, "game/hint", "game/hint")).setFixedHeight(160.0F);
            hintBox.setSize(getWidth(), 160.0F);
            hintBox.setY(-5.0F);
        }
        hintBox.clearActions();
        hintBox.getColor().a = 0.0F;
        hintBox.addAction(Actions.fadeIn(0.3F));
        addActor(hintBox);
        String text = game.locale.get(key);
        hintBox.typeText(text);
    }

    public DirectionalTile getMarker(int col, int row) {
        for (DirectionalTile marker : state.markers) {
            if (marker.cellX == col && marker.cellY == row) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Removes the button while replaying or when hidden; otherwise it is created once and shown.
     */
    public void updateSidePanel(boolean visible) {
        if (isReplaying || !visible) {
            if (sidePanel != null) {
                sidePanel.remove();
            }
        } else {
            if (sidePanel == null) {
                sidePanel = new SkipButton(this);
            }
            GameScreen.instance.addOverlayActor(sidePanel);
        }
    }

    public int getPickups() {
        return state.pickupCount;
    }

    /**
     * Timings follow the effect's length in 35 parts. Example: a 1.4-second effect fades in over
     * 0.2 seconds, holds 0.6, fades out over 0.6, and rises 72 pixels over the full 1.4. The scale
     * grows from 0.5 to 1.2 during the fade-in, then settles to 1.0.
     */
    public void showLevelUp() {
        spawnEffect(player.getLayer(), player.zIndex + 1, "fx/level-up", getX(), getY()).attachTo(player);
        LabelWithImage label = game.pools.obtain(LabelWithImage.class);
        label.setLayoutMode(2);
        label.getLabel().setStyle(game.atlas.get("level-up-text", Label.LabelStyle.class));
        label.setText("LEVEL UP");
        label.setSpacing(-20.0F);
        label.getIcon().setDrawable(uiSkin, "common/level-up");
        label.getIcon().pack();
        label.pack();
        label.setOrigin(1);
        label.clearActions();
        float duration = AnimationCache.getInstance().getDuration("fx/level-up");
        label.getColor().a = 1.0F;
        float fadeInTime = 5.0F * duration / 35.0F;
        AlphaAction fadeIn = Actions.fadeIn(fadeInTime);
        float holdTime = 15.0F * duration / 35.0F;
        label.addAction(Actions.sequence(fadeIn, Actions.delay(holdTime, Actions.fadeOut(holdTime))));
        label.setScale(0.5F);
        label.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, fadeInTime),
                Actions.scaleTo(1.0F, 1.0F, duration * 2.0F / 35.0F)));
        label.addAction(Actions.moveBy(0.0F, 72.0F, duration));
        root.addActor(label);
        label.setPosition(player.getPosX() + (tileWidth - label.getWidth()) / 2.0F,
                player.getPosY() + (tileHeight - label.getHeight()) / 2.0F);
    }

    /**
     * A trigger attaches itself to the shared bubble; null hides the bubble.
     */
    public void showLevelPanel(WeaponTrigger trigger) {
        if (trigger != null) {
            if (popup == null) {
                popup = new ThinkBubble(this);
            }
            trigger.attachTo(popup);
        } else {
            ThinkBubble current = popup;
            if (current != null) {
                current.hide();
            }
        }
    }

    /**
     * The mutable per-run data a checkpoint captures: counters, tool bits, water grids and entity
     * lists. Level keeps a live copy and a saved copy.
     */
    public static class LevelState {
        public int ignoredTools;
        public int score;
        public int pickupCount;
        public int bonusCount;
        public int collectedTiles;
        public int reserveCount;
        public int spareCount;
        public int chestCount;
        public int enemies;
        // water amount per cell: 100000 is a full cell, -1 a solid one
        public int[][] groundMap;
        // water flow flags per cell
        public int[][] overlayMap;
        /**
         * 1 marks a cell; 0 leaves it unmarked.
         */
        public int[][] markMap;
        /**
         * Flipped by each honoured gate toggle, and set back to true by reset.
         */
        public boolean toggled;
        public int tools;
        public int mapStyle;
        public int diamondCount;
        /**
         * Water amounts as last seen by updateWaterFlow, used to tell whether the simulation still
         * changes anything.
         */
        private int[][] prevGroundMap;
        /**
         * True while the water simulation must run in updateFrame.
         */
        public boolean dirty;
        /**
         * Entities advanced through advanceTime on every frame.
         */
        public Array<BattleActor> updatables = new Array<>();
        public Array<BattleActor> pendingRemove = new Array<>();
        public Array<StateActor> stateActors = new Array<>();
        public Array<BattleActor> freeEntities = new Array<>();
        public Array otherEntities = new Array();
        public Array<DirectionalTile> markers = new Array<>();
        /**
         * Entities that updateFrame adds to the scene on the next frame.
         */
        private Array<BattleActor> pendingAdd = new Array<>();
        private Array<FinishTrigger> finishTriggers = new Array<>();
        private Level level;

        public LevelState(Level level) {
            this.level = level;
        }

        /**
         * All grids start at 0: dry cells and no marks.
         */
        public void allocate(int cols, int rows) {
            groundMap = new int[cols][rows];
            prevGroundMap = new int[cols][rows];
            markMap = new int[cols][rows];
            overlayMap = new int[cols][rows];
        }

        /**
         * Clears counters and lists. mapStyle and the grids are kept, and toggled goes back to
         * true.
         */
        public void reset() {
            spareCount = 0;
            chestCount = 0;
            enemies = 0;
            reserveCount = 0;
            bonusCount = 0;
            pickupCount = 0;
            score = 0;
            updatables.clear();
            pendingRemove.clear();
            stateActors.clear();
            freeEntities.clear();
            pendingAdd.clear();
            otherEntities.clear();
            finishTriggers.clear();
            markers.clear();
            toggled = true;
            dirty = false;
            tools = 0;
            diamondCount = 0;
            collectedTiles = 0;
            ignoredTools = 0;
        }

        /**
         * Lists get the same object references as the saved state; each actor's own fields come
         * back through StateActor.restoreState. The water grids are copied only on maps with water
         * and markMap only on wind maps; otherwise they keep their current contents.
         */
        public void copyFrom(LevelState saved) {
            mapStyle = saved.mapStyle;
            ignoredTools = saved.ignoredTools;
            collectedTiles = saved.collectedTiles;
            diamondCount = saved.diamondCount;
            score = saved.score;
            toggled = saved.toggled;
            pickupCount = saved.pickupCount;
            bonusCount = saved.bonusCount;
            reserveCount = saved.reserveCount;
            spareCount = saved.spareCount;
            chestCount = saved.chestCount;
            enemies = saved.enemies;
            tools = saved.tools;
            // Lists are emptied first so copying never leaves duplicates.
            updatables.clear();
            pendingRemove.clear();
            stateActors.clear();
            freeEntities.clear();
            pendingAdd.clear();
            updatables.addAll(saved.updatables);
            pendingRemove.addAll(saved.pendingRemove);
            stateActors.addAll(saved.stateActors);
            freeEntities.addAll(saved.freeEntities);
            pendingAdd.addAll(saved.pendingAdd);
            finishTriggers.clear();
            finishTriggers.addAll(saved.finishTriggers);
            otherEntities.clear();
            otherEntities.addAll(saved.otherEntities);
            markers.clear();
            markers.addAll(saved.markers);
            if (level.hasWater) {
                for (int col = 0; col < level.cols; col++) {
                    for (int row = 0; row < level.rows; row++) {
                        groundMap[col][row] = saved.groundMap[col][row];
                        prevGroundMap[col][row] = saved.prevGroundMap[col][row];
                        overlayMap[col][row] = saved.overlayMap[col][row];
                    }
                }
            }
            // dirty is copied even on maps without water.
            dirty = saved.dirty;
            if (level.hasTrapTiles) {
                for (int col = 0; col < level.cols; col++) {
                    for (int row = 0; row < level.rows; row++) {
                        markMap[col][row] = saved.markMap[col][row];
                    }
                }
            }
        }
    }

    /**
     * Every call site checks that a listener is set before calling it.
     */
    public interface LevelListener {
        /**
         * row and col are the queued finish cell, and moved tells whether a finish was queued.
         */
        void onLevelFinished(int row, int col, boolean moved);

        void onEvent(TutorialRepository.TutorialEntry entry);

        void onMapChanged(int mapStyle);

        /**
         * Called when the tool bits in the state change.
         */
        void onFlush();

        /**
         * Receives the full ignored-tools mask after any change or load.
         */
        void onFlagsChanged(int ignoredTools);

        void onTick();

        void onPlayerUpdate();
    }
}
