package app.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Event;
import app.world.Animator;
import app.ui2.AnimationCache;
import app.ui2.AnimationData;
import app.ui2.BaseActorGroup;
import app.ui2.SpineActor;
import app.ui2.SpineEventListener;

/** Base battle actor class. */
public class BattleActor implements Pool.Poolable, SpineEventListener, Json.Serializable {
    /** The assigned id. */
    private int id;
    /** The current laser types. */
    private int inLaserType;
    /** Initialized indicator.*/
    public boolean initialized;
    /** Not used by this class. */
    public int tag;
    /** The cell index. */
    public int cellX;
    /** The cell index. */
    public int cellY;
    /** Horizontal cell size. */
    public int cellWidth;
    /** Vertical cell size. */
    public int cellHeight;
    /** Update boundary in cells. */
    public int updateBound;
    /** The rendering offset to draw the actor respective to the cell. */
    public float offsetX;
    /** The rendering offset to draw the actor respective to the cell. */
    public float offsetY;
    /** The rendering offset to draw the actor respective to the cell. */
    public float shakeX;
    /** The rendering offset to draw the actor respective to the cell. */
    public float shakeY;
    /** The position X and the view's X. */
    private float posX;
    /** The position Y and the view's Y. */
    private float posY;
    /** The rotation and the view rotation. */
    private float rotation;
    /** The width and the view's width. */
    private float width;
    /** The height and the view's height. */
    private float height;
    /** The contacts bitmap. */
    protected int categoryBit;
    /** The actor's view. */
    private BaseActorGroup view;
    /** The animation layer. */
    public Animator layer;
    /** Set once the destruction of this actor has started. */
    private boolean destroyed;
    /** The animation name set externally. */
    protected String animationName;
    /** Animation direction. */
    public boolean flipX;
    /** Animation loop setting. */
    protected boolean loop;
    /** Associated stage. */
    public Level stage;
    /** Indicate the total destroy. */
    private boolean totalDestroy;
    /** The list of animations. */
    protected Array animations = new Array();
    /** The tint color. */
    public Color tint = new Color(Color.WHITE);
    /** The current update has been ran. */
    private boolean frameUpdated = false;
    /** The current view has been updated. */
    protected boolean viewUpdated = false;
    /** Ask explosion on next frame with duration. */
    private boolean requestExplode;
    /** The counter for the frames until explosion. */
    private int frameDelay;
    /** Request destruction on the next update. */
    private boolean requestDestroy;
    /** Additional atlases. */
    protected Array atlases = null;
    /** The within-level name of the actor. */
    private String actorName;
    /** The time elapsed in the current animation. */
    public float stateTime;
    /** The custom zIndex to ensure draw ordering. */
    public int zIndex;
    /** Add to the laser types. */
    protected void addLaserType(BattleActor laser, int type) {
        inLaserType |= type;
    }
    /**
     * Returns true if all the given category bits are set.
     * @param value the category bits
     */
    public boolean hasCategoryBits(int value) {
        // A value of 0 always returns true. With categoryBit 0110, the value 0010 returns true and
        // 0011 returns false.
        return (categoryBit & value) == value;
    }
    /**
     * Returns true if any of the given category bits is set.
     * @param value the category bits
     */
    public boolean hasAnyCategoryBit(int value) {
        // A value of 0 always returns false. With categoryBit 0110, the value 0011 returns true.
        return (value & categoryBit) != 0;
    }
    /**
     * Returns true if a laser of the given type intersects this object.
     * @param type the laser type
     * @return true if has this laser type
     */
    public boolean hasLaserType(int type) {
        // A type of 0 always returns true.
        return (inLaserType & type) == type;
    }
    /** Checks whether the cell lies within the given cell area extended by the update boundary. */
    public boolean isInUpdateBounds(int minCellX, int maxCellY, int maxCellX, int minCellY) {
        // Note the argument order: minX, maxY, maxX, minY. With updateBound 3 and an X range of
        // 10..20, cellX values from 7 to 23 pass.
        return cellX >= minCellX - updateBound && cellX <= maxCellX + updateBound
                && cellY >= minCellY - updateBound && cellY <= maxCellY + updateBound;
    }
    /** Reads the cell size, id, draw order, update boundary and additional atlases from the map properties. */
    public void loadFromMapProperties(MapProperties properties) {
        // A missing property defaults to one cell, an id of -1, draw order 0 and an update
        // boundary of 3.
        cellWidth = properties.get("cellWidth", 1, int.class);
        cellHeight = properties.get("cellHeight", 1, int.class);
        id = properties.get("id", -1, int.class);
        zIndex = properties.get("zIndex", 0, int.class);
        updateBound = properties.get("updateBound", 3, int.class);
        String atlasNames = properties.get("atlases", null, String.class);
        if (atlasNames != null) {
            // stage must be set before this call, because the atlases are resolved through its
            // resources. Names are split on commas only, so spaces around them remain part of the
            // name.
            String[] names = atlasNames.split(",");
            if (names != null && names.length > 0) {
                atlases = new Array();
                for (String name : names) {
                    atlases.add(stage.game.assetManager.get(name, TextureAtlas.class));
                }
            }
        }
    }
    /** Creates the view if it does not exist yet. */
    public void ensureView() {
        // The view is created lazily and only once. It survives reset for pooled reuse.
        if (view == null) {
            view = createView();
        }
    }
    /** Called with the laser object the given type is intersecting with. */
    public void onLinked(BattleActor laser) {
        // requires override
    }
    /** Call an virtual method for accept/refusal of damage. */
    public boolean onHit(FallingObject damager, int damage) {
        // spawn the dying effect
        setRotationValue(0);
        spawnAt("effect/enemy_dye", 0, 0);
        return true;
    }
    /** Returns true once the destruction of this actor has started. */
    public boolean isDestroyed() {
        return destroyed;
    }
    /** Check if this instance has been totally destroyed. */
    public boolean isTotallyDestroyed() {
        return totalDestroy;
    }
    /** Called when the current animation finishes. */
    public void finishAnimation(String name) {
        // if requested, destroy the object once the animation is over
        if (destroyed) {
            stage.queueRemove(this);
            if (view != null) {
                view.remove();
            }
            totalDestroy = true;
            onDestroyed();
            onFinished();
        } else {
            // Clearing the name lets updateAnimation start the next queued animation.
            animationName = null;
        }
    }
    protected void onInit() {
    }
    /** Flag the removal of this object and play no animation. */
    public void finish() {
        spawnAt(null, offsetX, offsetY);
    }
    /** Advances the state time and updates the view. */
    public void advanceTime(float delta) {
        // This advances stateTime itself, so calling update in the same frame advances it twice.
        stateTime += delta;
        BaseActorGroup v = view;
        // advance the animation and ensure the correct position
        if (v != null) {
            // place actors to their correct positions
            v.setBase(shakeX, shakeY);
            v.setOffset(offsetX, offsetY);
            v.setPosition(posX, posY);
            v.setSize(width, height);
            v.setOrigin(width / 2, height / 2);
            v.setRotation(rotation);
            if (animationName != null) {
                if (v.play(animationName, flipX, loop, stateTime, delta, this, atlases)) {
                    finishAnimation(animationName);
                }
            }
        }
    }
    /** Synchronize the animation base with this actor. */
    public void syncView() {
        // The actor is marked initialized even when it has no view.
        initialized = true;
        if (view != null) {
            view.setName(actorName);
            // place actors to their correct positions
            view.setBase(shakeX, shakeY);
            view.setOffset(offsetX, offsetY);
            view.setPosition(posX, posY);
            view.setSize(width, height);
            view.setOrigin(width / 2, height / 2);
            view.setRotation(rotation);
        }
    }
    /** Called when an object is removed from the level and replaced with a different actor. */
    protected void onReplaced(BattleActor by) {
        // virtual by default
    }
    /** Called if this actor was destroyed and is about to finish. */
    protected void onDestroyed() {
        // virtual by default
    }
    public void playSound(String soundName) {
        playSoundFull(soundName, 1f, 0.1f, 1f);
    }

    public void playSoundWithPitch(String soundName, float pitch) {
        playSoundFull(soundName, 1f, pitch, 1f);
    }

    public void playSoundFull(String soundName, float volume, float minInterval, float pitch) {
        stage.playSoundAt(this, soundName, volume, minInterval, pitch);
    }
    /**
     * Clear the category bit for this actor.
     * @param value the category bits to clear
     */
    public void clearCategoryBits(int value) {
        // For example, 0111 with 0010 cleared gives 0101.
        categoryBit = ~value & categoryBit;
    }
    /** Request for destruction, possibly before init, or after update of the level. */
    public void requestDestroy() {
        requestDestroy = true;
    }

    /** Request for explosion on next frame. */
    public void requestExplode(int frameDelay) {
        // The first request wins. Later calls cannot shorten or extend the delay until the pending
        // explosion has fired.
        if (requestExplode) {
            return;
        }
        requestExplode = true;
        this.frameDelay = frameDelay;
    }
    /** Replace the destruction properties of this actor by with. */
    public void replaceWith(BattleActor with) {
        if (with == null) {
            return;
        }
        // Both actors end up sharing the same view and layer. copyFrom copies every copied field
        // of the replacement into this actor, including the view that was just handed over, so
        // this actor stays in the level with the replacement's state.
        stage.removeEntity(this);

        if (with.isTotallyDestroyed()) {
            if (!isDestroyed()) {
                // The view must exist here. When the replacement is already totally destroyed,
                // this actor only loses its view and nothing is copied.
                getView().remove();
                stage.removeEntity(this);
            }
            return;
        }
        // move animation layer to the replacement
        with.view = view;
        with.layer = layer;
        // copy the properties of the replacement
        copyFrom(with);
        // refresh view
        BaseActorGroup a = getView();
        if (a != null) {
            a.remove();
            a.clearActions();
            a.setScale(1);
            a.setColor(Color.WHITE);
            a.setBase(shakeX, shakeY);
            a.setOffset(offsetX, offsetY);
            a.setPosition(getPosX(), getPosY());
            a.setSize(getWidth(), getHeight());
            a.setOrigin(getWidth() / 2, getHeight() / 2);
            a.setRotation(getRotation());
            if (animationName != null) {
                // There is no frame delta in this call, so the platform's last frame time is
                // passed to play.
                a.play(animationName, flipX, loop, stateTime, Gdx.graphics.getDeltaTime(), this, atlases);
            }

            Animator al = getLayer();
            if (al != null) {
                // Re-attaching applies the copied zIndex as the draw order.
                setLayer(al);
            }
        }
        // refresh targeting
        if (stage != null) {

            // A destroyed actor is not placed back into the level's map.
            if (!isDestroyed()) {
                stage.placeEntity(this);
            }
        }
        // notify self about replacing myself
        onReplaced(with);
    }
    /** Copy the basic properties from the other actor to this. */
    public void copyFrom(BattleActor other) {
        // View, layer and animation entries are shared by reference, not cloned. Stage, atlases,
        // actor name, tint and tag are not copied.
        this.id = other.id;
        this.inLaserType = other.inLaserType;
        this.initialized = other.initialized;

        this.updateBound = other.updateBound;

        this.cellX = other.cellX;
        this.cellY = other.cellY;
        this.cellWidth = other.cellWidth;
        this.cellHeight = other.cellHeight;

        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.shakeX = other.shakeX;
        this.shakeY = other.shakeY;

        this.posX = other.posX;
        this.posY = other.posY;

        this.rotation = other.rotation;

        this.width = other.width;
        this.height = other.height;

        this.categoryBit = other.categoryBit;
        this.view = other.view;
        this.layer = other.layer;
        this.destroyed = other.destroyed;

        this.animationName = other.animationName;
        this.flipX = other.flipX;
        this.loop = other.loop;

        this.animations.clear();
        this.animations.addAll(other.animations);

        this.stateTime = other.stateTime;

        totalDestroy = other.totalDestroy;

        this.frameUpdated = other.frameUpdated;
        this.viewUpdated = other.viewUpdated;

        this.requestExplode = other.requestExplode;
        this.frameDelay = other.frameDelay;

        this.zIndex = other.zIndex;

        this.requestDestroy = other.requestDestroy;
    }
    /** Set the animation. */
    public void setAnimation(String value) {
        setAnimationClearing(value, false, true);
    }
    /** Set the animation with looping. */
    public void setAnimationLooped(String value, boolean reversed) {
        setAnimationClearing(value, reversed, true);
    }
    /** Set the animation and clear the queued animations. */
    public void setAnimationClearing(String value, boolean reversed, boolean loop) {
        setAnimationFull(value, reversed, loop, true);
    }
    public void setAnimationFull(String value, boolean reversed, boolean loop, boolean clearAnimations) {
        // value must not be null, because both branches call equals on it.
        AnimationCache.Entry entry = AnimationCache.getInstance().getEntry(value);
        if (entry != null && !entry.flipX) {
            // For cached entries without flipX, the direction is ignored. Changing only reversed
            // does not restart the animation. In every other case, the same name, direction and
            // loop mode together keep the running animation and its stateTime.
            if (value.equals(animationName) && this.loop == loop) {
                return;
            }
        } else
        if (value.equals(animationName) && flipX == reversed && this.loop == loop) {
            return;
        }
        animationName = value;
        stateTime = 0f;
        flipX = reversed;
        this.loop = loop;
        if (clearAnimations) {
            animations.clear();
        }
    }
    @Override
    public void onEvent(Event event) {
        String evt = event.getData().getName();
        if ("effect".equals(evt)) {
            String str = event.getString();
            if (str != null) {
                // The effect is drawn one step above this actor, at its position without the
                // offset.
                stage.spawnEffect(layer, zIndex + 1, str, getPosX(), getPosY());
            }
        } else if ("sfx".equals(evt)) {
            // A b() of 0 becomes 1. Any other value is clamped to 0..1, so 2.5 gives 1 and -0.3
            // gives 0.
            float volume = event.getFloat() == 0 ? 1f : MathUtils.clamp(event.getFloat(), 0f, 1f);
            playSoundFull(event.getString(), volume, 0.1f, 1f);
        }
    }
    public void setCategoryBits(int value) {
        categoryBit = value;
    }
    public void setCell(int cellX, int cellY) {
        this.cellX = cellX;
        this.cellY = cellY;
    }
    public void setCellSize(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public void setHeightValue(float heightValue) {
        this.height = heightValue;
    }
    public void queueAnimation(String animationName, boolean flipX, boolean loop) {
        animations.add(new AnimationData(animationName, flipX, loop));
    }

    public void setId(int id) {
        this.id = id;
    }
    /** Factory method to construct the associated view. */
    protected BaseActorGroup createView() {
        return new SpineActor();
    }
    /** Moves the view into the given layer.
     * @param value the animation layer
     */
    public void setLayer(Animator value) {
        // layer must be non-null whenever a view exists. The view is detached from its parent
        // first so it belongs to exactly one group.
        layer = value;
        if (view != null) {
            Group p = view.getParent();
            if (p != null) {
                p.removeActor(view);
            }
            // The order is set before attaching so the layer can sort the view by it.
            view.order = zIndex;
            layer.attach(view);
        }
    }
    public void setActorName(String actorName) {
        this.actorName = actorName;
    }
    /** Spawn the animation at the current location. */
    public void spawn(String animationName) {
        spawnAt(animationName, offsetX, offsetY);
    }
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    /** Destroy this object, which removes it from the map system, optionally playing the given animation. */
    public void spawnAt(String animationName, float offsetX, float offsetY) {
        // Only the first call has any effect, so later hits or explosions play no second death
        // animation.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // free up the area
        stage.removeEntity(this);
        if (animationName != null) {
            // place above the player
            BattleActor p1 = stage.player;
            // stage.player must be set. The effect is drawn on the player's layer, one step above
            // the player.
            zIndex = p1.zIndex + 1;
            Animator p = p1.getLayer();
            setLayer(p);

            if (animationName.equals(this.animationName)) {
                ((SpineActor)getView()).setDirty(false);
            }
            // continue updating this object until the animation finishes
            stage.addUpdatable(this);
            // set the animation to a non-looping variant and remove all queued animations
            setAnimationClearing(animationName, false, false);
            setOffset(offsetX, offsetY);
            // Each extra cell gets its own copy of the effect. A 2x2 actor spawns three more at
            // (posX + tileWidth, posY), (posX, posY + tileHeight) and (posX + tileWidth, posY +
            // tileHeight).
            if (cellWidth > 1 || cellHeight > 1) {
                // spawn the animation on the other cells
                Level gl = stage;
                for (int i = 0; i < cellWidth; i++) {
                    for (int j = 0; j < cellHeight; j++) {
                        if (i != 0 || j != 0) {
                            gl.spawnEffect(p, zIndex, animationName, posX + gl.tileWidth * i, posY + gl.tileHeight * j);
                        }
                    }
                }
            }
        } else {
            // With no animation, destruction completes at once: onDestroyed runs first, then
            // onFinished.
            totalDestroy = true;
            if (view != null) {
                view.remove();
            }
            onDestroyed();
            onFinished();
        }
    }
    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }
    /** Trigger death animation. */
    public void explode(BattleActor by) {
        setRotationValue(0f);
        spawnAt("effect/enemy_dye", 0, 0);
    }
    public void setRotationValue(float value) {
        rotation = value;
    }
    /** Called after the actor has been totally destroyed. */
    protected void onFinished() {
    }
    public void setShake(float x, float y) {
        shakeX = x;
        shakeY = y;
    }
    /** Called when on a request explosion. */
    public void onExplode() {
        // virtual by default
    }
    public void setSizeValue(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The keys must match those in write. View, layer, stage, atlases, actor name and tint are not
     * stored and must be restored separately.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
        id = json.readValue("ba.id", int.class, 0, jsonData);
        inLaserType = json.readValue("ba.inLaserType", int.class, 0, jsonData);
        // When this boolean key is true, it overrides ba.inLaserType with type 1.
        if (json.readValue("ba.inLaser", boolean.class, false, jsonData)) {
            inLaserType = 1;
        }
        initialized = json.readValue("ba.initialized", boolean.class, false, jsonData);

        // Unlike reset and loadFromMapProperties, a missing key gives 0 here and not 3.
        updateBound = json.readValue("ba.updateBound", int.class, 0, jsonData);

        cellX = json.readValue("ba.cellX", int.class, 0, jsonData);
        cellY = json.readValue("ba.cellY", int.class, 0, jsonData);
        cellWidth = json.readValue("ba.cellWidth", int.class, 0, jsonData);
        cellHeight = json.readValue("ba.cellHeight", int.class, 0, jsonData);

        offsetX = json.readValue("ba.offsetX", float.class, 0f, jsonData);
        offsetY = json.readValue("ba.offsetY", float.class, 0f, jsonData);
        shakeX = json.readValue("ba.shakeX", float.class, 0f, jsonData);
        shakeY = json.readValue("ba.shakeY", float.class, 0f, jsonData);

        posX = json.readValue("ba.x", float.class, 0f, jsonData);
        posY = json.readValue("ba.y", float.class, 0f, jsonData);

        rotation = json.readValue("ba.rotation", float.class, 0f, jsonData);

        width = json.readValue("ba.width", float.class, 0f, jsonData);
        height = json.readValue("ba.height", float.class, 0f, jsonData);

        categoryBit = json.readValue("ba.categoryBit", int.class, 0, jsonData);

        destroyed = json.readValue("ba.destroy", boolean.class, false, jsonData);

        animationName = json.readValue("ba.animationName", String.class, (String) null, jsonData);

        flipX = json.readValue("ba.flipX", boolean.class, false, jsonData);
        loop = json.readValue("ba.loop", boolean.class, false, jsonData);

        animations.clear();
        animations.addAll(json.readValue("ba.animations", Array.class, AnimationData.class, new Array(), jsonData));

        stateTime = json.readValue("ba.stateTime", float.class, 0f, jsonData);

        totalDestroy = json.readValue("ba.totalDestroy", boolean.class, false, jsonData);

        frameUpdated = json.readValue("ba.frameUpdated", boolean.class, false, jsonData);
        viewUpdated = json.readValue("ba.viewUpdated", boolean.class, false, jsonData);

        requestExplode = json.readValue("ba.requestExplode", boolean.class, false, jsonData);
        frameDelay = json.readValue("ba.frameDelay", int.class, 0, jsonData);

        zIndex = json.readValue("ba.zIndex", int.class, 0, jsonData);

        requestDestroy = json.readValue("ba.requestDestroy", boolean.class, false, jsonData);
    }

    @Override
    public void reset() {
        // The view itself is kept for reuse by the pool. Only its actions, color and scale are
        // reset.
        inLaserType = 0;
        initialized = false;

        totalDestroy = false;
        // This matches the default in loadFromMapProperties.
        updateBound = 3;

        id = 0;

        cellX = 0; cellY = 0; cellWidth = 0; cellHeight = 0;
        offsetX = 0; offsetY = 0; shakeX = 0; shakeY = 0;
        posX = 0; posY = 0; rotation = 0; width = 0; height = 0;
        categoryBit = 0;

        layer = null;
        destroyed = false;
        animationName = null;
        flipX = false;
        loop = false;
        stage = null;

        frameUpdated = false;
        viewUpdated = false;

        frameDelay = 0;
        requestExplode = false;
        requestDestroy = false;

        zIndex = 0;

        atlases = null;

        if (animations != null) {
            animations.clear();
        }
        stateTime = 0;

        if (view != null) {
            view.clearActions();
            view.setColor(Color.WHITE);
            view.setScale(1f);
        }
        actorName = null;
    }

    /**
     * The main thinking routine of this object.
     * Updates the animation only once during update.
     */
    public void update(float delta) {
        // Only one update runs per frame. The flag is cleared in updateView and never here, so a
        // second update before the next updateView does nothing.
        if (frameUpdated) {
            return;
        }
        frameUpdated = true;
        viewUpdated = false;
        // A destroy request takes precedence over a pending explosion in the same frame.
        // requestExplode stays set, but explode marks the actor destroyed.
        if (requestDestroy) {
            requestDestroy = false;
            Level gl = stage;
            gl.removeEntity(this);
            explode(null);
        } else
        if (requestExplode) {
            // The explosion fires on update number frameDelay + 1. With frameDelay 2, the counter
            // goes 2 to 1, then 1 to 0, and onExplode runs on the third update.
            if (frameDelay > 0) {
                frameDelay--;
            } else {
                requestExplode = false;
                onExplode();
                // make sure the animation starts in this frame if not set previously
                if (stateTime == 0) {
                    // Setting stateTime to -delta means the updateAnimation call just below brings
                    // it back to 0, so the animation starts at its first frame in this same
                    // update. For example, a delta of 0.016 gives -0.016 + 0.016 = 0. This holds
                    // only while the actor is not destroyed, because updateAnimation is skipped
                    // otherwise.
                    stateTime = -delta;
                }
            }
        }
        if (!destroyed) {
            updateAnimation(delta);
        }
        // Laser types last only until the next update. They have to be added again through
        // addLaserType every frame, before hasLaserType is checked.
        inLaserType = 0;
    }

    /** @return the width */
    public float getWidth() {
        return width;
    }
    public void setPosX(float value) {
        posX = value;
    }
    /**
     * Retrieve the height
     * @return the height
     */
    public float getHeight() {
        return height;
    }
    public void setPosY(float value) {
        posY = value;
    }
    public int getId() {
        return id;
    }
    /** @return Returns true if this object contains the point. */
    public boolean containsPoint(float x, float y) {
        // The area is half-open, so points on the right and top edges are outside. A zero width or
        // height contains no point.
        return x >= posX && x < posX + width
                && y >= posY && y < posY + height;
    }
    public Animator getLayer() {
        return layer;
    }
    /**
     * Updates the animation time of this actor.
     * Starts the next queued animation if none is set.
     */
    public void updateAnimation(float delta) {
        stateTime += delta;
        // The queue only advances once animationName is null, which finishAnimation sets for
        // actors that are not destroyed.
        if (animationName == null && animations.size > 0) {
            AnimationData ad = (AnimationData) animations.removeIndex(0);
            // false keeps the rest of the queue, so the entries play one after another.
            setAnimationFull(ad.animationName, ad.flipX, ad.loop, false);
        }
    }
    public float getPosX() {
        return posX;
    }
    public float getPosY() {
        return posY;
    }
    public float getRotation() {
        return rotation;
    }
    /**
     * @return the view
     */
    public BaseActorGroup getView() {
        return view;
    }
    public String getActorName() {
        return actorName;
    }
    /**
     * @return the kind, 0 by default
     */
    public int getKind() {
        return 0;
    }
    @Override
    public void write(Json json) {
        json.writeValue("ba.id", id);

        json.writeValue("ba.inLaserType", inLaserType);
        json.writeValue("ba.initialized", initialized);

        json.writeValue("ba.updateBound", updateBound);

        json.writeValue("ba.cellX", cellX);
        json.writeValue("ba.cellY", cellY);
        json.writeValue("ba.cellWidth", cellWidth);
        json.writeValue("ba.cellHeight", cellHeight);

        json.writeValue("ba.offsetX", offsetX);
        json.writeValue("ba.offsetY", offsetY);
        json.writeValue("ba.shakeX", shakeX);
        json.writeValue("ba.shakeY", shakeY);

        json.writeValue("ba.x", posX);
        json.writeValue("ba.y", posY);

        json.writeValue("ba.rotation", rotation);

        json.writeValue("ba.width", width);
        json.writeValue("ba.height", height);

        json.writeValue("ba.categoryBit", categoryBit);

        json.writeValue("ba.destroy", destroyed);

        json.writeValue("ba.animationName", animationName);

        json.writeValue("ba.flipX", flipX);
        json.writeValue("ba.loop", loop);

        json.writeValue("ba.stateTime", stateTime);

        json.writeValue("ba.totalDestroy", totalDestroy);

        json.writeValue("ba.frameUpdated", frameUpdated);
        json.writeValue("ba.viewUpdated", viewUpdated);

        json.writeValue("ba.requestExplode", requestExplode);
        json.writeValue("ba.frameDelay", frameDelay);
        json.writeValue("ba.zIndex", zIndex);

        json.writeValue("ba.requestDestroy", requestDestroy);

        json.writeValue("ba.animations", animations, Array.class, AnimationData.class);

    }
    /**
     * Refresh the view state and place the view visually to the current position, rotation and such properties.
     * Plays a current non-finishing animation
     */
    public void updateView(float delta) {
        // This pairs with update. It clears frameUpdated so the next update can run, and update
        // clears viewUpdated in turn.
        if (viewUpdated) {
            return;
        }
        viewUpdated = true;
        frameUpdated = false;
        BaseActorGroup v = view;
        // advance the animation and ensure the correct position
        if (v != null) {
            // place actors to their correct positions
            v.setBase(shakeX, shakeY);
            v.setOffset(offsetX, offsetY);
            v.setPosition(posX, posY);
            v.setSize(width, height);
            v.setOrigin(width / 2, height / 2);
            v.setRotation(rotation);
            if (animationName != null) {
                if (v.play(animationName, flipX, loop, stateTime, delta, this, atlases)) {
                    finishAnimation(animationName);
                }
            }
        }
    }
    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "][" + cellX + "," + cellY + "][" + posX + "," + posY + "," + width + "," + height + "]";
    }
}
