/*
 * Runs a spiked ball on a chain that drops down a column, rests, and rises back toward the chain's
 * anchor, killing other entities it passes and hurting a player inside it. updateAnimation cycles
 * four phases: wait downIdle, fall with acceleration until a background tile or row 0, wait
 * upIdle, then rise at velocityUp until a background tile or the anchor row. fall records which
 * end the ball rests at, and a negative velocity moves toward row 0. The chain image is made in
 * createView, placed in syncView and stretched each frame in updateView from topY down to the
 * ball.
 */
package app.entity;

import app.ui.AnimatedDrawable;
import app.ui2.BaseActorGroup;
import app.ui2.PooledImage;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class SpikeChain extends StateActor {
    private float velocity;
    private float downIdle;
    private float upIdle;
    private float counter;
    private boolean fall;
    private float maxVelocity;
    private float velocityUp;
    private float velocityDown;
    private float accelerator;
    private PooledImage chainImage;
    private AnimatedDrawable chainTexture;
    private float topY;

    public SpikeChain() {
    }

    @Override
    public void loadFromMapProperties(MapProperties p) {
        super.loadFromMapProperties(p);
        downIdle = p.get("downIdle", 1f, float.class);
        upIdle = p.get("upIdle", .5f, float.class);
        // Map values are tiles per second (accelerator tiles per second squared) scaled by
        // tileHeight, so stage must be set first; with a tileHeight of 32 the default -6 gives
        // -192.
        velocityDown = p.get("velocityDown", -6f, float.class) * stage.tileHeight;
        velocityUp = p.get("velocityUp", 6f, float.class) * stage.tileHeight;
        // Caps the downward speed: velocity is never allowed below this.
        maxVelocity = p.get("maxVelocity", -10f, float.class) * stage.tileHeight;
        accelerator = p.get("accelerator", -6f, float.class) * stage.tileHeight;
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation("map4/spike-chain/SpikeSphere");
        setOffset(-10, -17);
        // find the topmost point the chain hangs from
        topY = stage.tileHeight * stage.rows;
        for (int y = cellY + 1; y < stage.rows; ++y) {
            // topY is the bottom edge of the first flagged cell above the ball; with none found it
            // stays at the full map height, rows * tileHeight.
            if (stage.hasFlagAt(cellX, y, 3461185)) {
                topY = y * stage.tileHeight;
                break;
            }
        }
        // Relies on chainImage from createView. The chain sits one id below the ball and is
        // centered on it horizontally, and updateView resizes it every frame.
        chainImage.setId(zIndex - 1);
        chainImage.setWidth(chainTexture.getRegionWidth());
        chainImage.setHeight(stage.tileHeight / 2f);
        getLayer().addActor(chainImage);
        chainImage.setX(getPosX() + (getWidth() - chainImage.getWidth()) * .5f);
        chainImage.setY(getPosY() + stage.tileHeight / 2f);
    }

    @Override
    public void spawnAt(String animName, float x, float y) {
        super.spawnAt(animName, x, y);
        // Spawning takes the chain image off its layer.
        if (chainImage != null) chainImage.remove();
    }

    @Override
    public StateActor createCopy() {
        return new SpikeChain();
    }

    @Override
    public void copyFrom(BattleActor other) {
        super.copyFrom(other);
        SpikeChain binder = (SpikeChain) other;
        velocity = binder.velocity;
        downIdle = binder.downIdle;
        upIdle = binder.upIdle;
        counter = binder.counter;
        fall = binder.fall;
        maxVelocity = binder.maxVelocity;
        velocityUp = binder.velocityUp;
        velocityDown = binder.velocityDown;
        accelerator = binder.accelerator;
    }

    @Override
    protected BaseActorGroup createView() {
        BaseActorGroup view = super.createView();
        // The chain uses the Chain region of the first atlas; syncView and updateView depend on
        // chainImage being set here.
        chainImage = new PooledImage(chainTexture = new AnimatedDrawable(((TextureAtlas) atlases.get(0)).findRegion("map4/spike-chain/Chain")));
        return view;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        velocity = json.readValue("fbo.velocity", float.class, 0f, jsonData);
        downIdle = json.readValue("fbo.downIdle", float.class, 0f, jsonData);
        upIdle = json.readValue("fbo.upIdle", float.class, 0f, jsonData);
        counter = json.readValue("fbo.counter", float.class, 0f, jsonData);
        fall = json.readValue("fbo.fall", boolean.class, false, jsonData);
        maxVelocity = json.readValue("fbo.maxVelocity", float.class, 0f, jsonData);
        velocityUp = json.readValue("fbo.velocityUp", float.class, 0f, jsonData);
        velocityDown = json.readValue("fbo.velocityDown", float.class, 0f, jsonData);
        accelerator = json.readValue("fbo.accelerator", float.class, 0f, jsonData);
    }

    @Override
    public void reset() {
        super.reset();
        fall = false;
        // fall false with counter 0 makes the ball wait downIdle seconds and then drop.
        counter = 0;
        velocity = 0;
        if (chainImage != null) chainImage.remove();
    }

    @Override
    public void updateAnimation(float dt) {
        super.updateAnimation(dt);
        // Non-zero velocity means the ball is moving; zero means it rests and the idle timer runs.
        if (velocity != 0) {
            setPosY(getPosY() + velocity * dt);
            if (velocity > 0) {
                // Rising: scan from the cell above the old one up to the cell now reached. A
                // background tile or the anchor row ky stops the ball one cell below it. With
                // tileHeight 32, cellY 3 and posY 130, cy = 5, and if ky is 5 the ball stops at
                // cell 4 with posY 128.
                int cy = MathUtils.ceil(getPosY() / stage.tileHeight);
                int ky = (int) (topY / stage.tileHeight);
                for (int i = cellY + 1; i <= cy && i <= stage.rows; ++i) {
                    if (stage.isBackgroundTile(cellX, i) || i == ky) {
                        cy = i - 1;
                        setPosY(cy * stage.tileHeight);
                        velocity = 0;
                        fall = false;
                        break;
                    } else {
                        // Other entities in cells passed over get the dying effect.
                        BattleActor hitEnemy = stage.getTileEntity(cellX, i);
                        if (hitEnemy != null && hitEnemy != this) {
                            hitEnemy.spawn("effect/enemy_dye");
                        }
                    }
                }
                // The grid entry is re-registered only when the cell changed.
                if (cy != cellY) {
                    stage.removeEntity(this);
                    setCell(cellX, cy);
                    stage.placeEntity(this);
                }
            } else {
                // Acceleration is applied after this frame's move, so it first shows next frame:
                // with accelerator -192 and dt 0.1, -192 becomes -211.2.
                velocity += accelerator * dt;
                if (velocity < maxVelocity)
                    velocity = maxVelocity;
                // Falling: scan down from the cell below the old one to floor(posY / tileHeight).
                // A background tile or row 0 lands the ball one cell above it, so it never rests
                // below row 1. With tileHeight 32, cellY 5 and posY 95, cy = 2, and a background
                // tile at row 3 lands it at cell 4 with posY 128.
                int cy = MathUtils.floor(getPosY() / stage.tileHeight);
                for (int i = cellY - 1; i >= -1 && i >= cy; --i) {
                    if (stage.isBackgroundTile(cellX, i) || i == 0) {
                        cy = i + 1;
                        setPosY(cy * stage.tileHeight);
                        velocity = 0;
                        // Landing sets fall so the idle branch waits upIdle before rising.
                        fall = true;
                        stage.cameraController.followWithDelay(this, .2f);
                        stage.spawnEffect(getLayer(), zIndex + 1, "effect/gate_dust", getPosX(), getPosY());
                        playSound("sfx_falling_object");
                        break;
                    } else {
                        BattleActor hitEnemy = stage.getTileEntity(cellX, i);
                        if (hitEnemy != null && hitEnemy != this) {
                            hitEnemy.spawn("effect/enemy_dye");
                        }
                    }
                }
                if (cy != cellY) {
                    stage.removeEntity(this);
                    setCell(cellX, cy);
                    stage.placeEntity(this);
                }
            }
        } else {
            // counter runs only while resting and is zeroed when motion starts.
            counter += dt;
            if (fall) {
                if (counter >= upIdle) {
                    velocity = velocityUp;
                    counter = 0;
                }
            } else {
                if (counter >= downIdle) {
                    velocity = velocityDown;
                    counter = 0;
                }
            }
        }

        // The player check runs in every phase, resting included.
        if (stage.isPlayerInside(this)) {
            stage.player.startHitEffect("energyFallBlock", this);
        }
    }

    @Override
    public void updateView(float dt) {
        // update chain
        chainImage.setHeight(topY - getPosY() - getHeight() / 2);
        // The chain spans from topY down to the ball's mid-height: topY 320, posY 128 and height
        // 32 give a chain height of 176 at y 144.
        chainImage.setY(topY - chainImage.getHeight());
        super.updateView(dt);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("fbo.velocity", velocity);
        json.writeValue("fbo.downIdle", downIdle);
        json.writeValue("fbo.upIdle", upIdle);
        json.writeValue("fbo.counter", counter);
        json.writeValue("fbo.fall", fall);
        json.writeValue("fbo.maxVelocity", maxVelocity);
        json.writeValue("fbo.velocityUp", velocityUp);
        json.writeValue("fbo.velocityDown", velocityDown);
        json.writeValue("fbo.accelerator", accelerator);
    }
}
