/*
 * Models a rectangular lava area whose height changes at a fixed velocity while active, stopping
 * at 0 or at maxHeight. Each animation frame sizes both the actor and its LavaActor view from
 * lavaWidth and lavaHeight. While the area has positive size, it plays a loop sound and marks the
 * player and grid entities whose centres fall inside it. A separate rising phase begins with
 * startRise and runs in updateView until flame.isClear returns true. createView must run before
 * the update methods, because flame is only assigned there.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import app.ui2.LavaActor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;

public class LavaFlow extends StateActor {
    private LavaActor flame;

    /**
     * Both values are in scaled map units; together they set the hit area and the flame's drawn
     * size.
     */
    private float lavaWidth, lavaHeight;
    private float maxHeight;
    private float velocity;
    private boolean active;

    private boolean rising;
    private float targetHeight, riseSpeed;
    /**
     * Seconds elapsed since startRise; passed to flame.isClear with targetHeight and riseSpeed on
     * each view frame.
     */
    private float riseTimer;

    public void setHeight(float height) {
        this.lavaHeight = height;
    }

    public float getLavaHeight() {
        return lavaHeight;
    }

    public boolean isRising() { return rising; }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Restarts the timer on every call but leaves lavaHeight alone; the rise only drives the
     * flame's isClear check.
     */
    public void startRise(float targetHeight, float speed) {
        this.targetHeight = targetHeight;
        this.riseSpeed = speed;
        this.rising = true;
        this.riseTimer = 0;

        playSoundFull("sfx_fire_start", 1, 0.1f, 0.5f);
    }

    @Override
    public void loadFromMapProperties(MapProperties tmxObj) {
        super.loadFromMapProperties(tmxObj);
        // Width, max and initial height are multiplied by 72, but velocity is not; missing keys
        // give 0, so lavaWidth 3 becomes 216.
        this.lavaWidth = (float)(tmxObj.get("lavaWidth", (float)0, float.class)) * 72f;
        this.maxHeight = (float)(tmxObj.get("maxHeight", (float)0, float.class)) * 72f;
        this.lavaHeight = (float)(tmxObj.get("initHeight", (float)0, float.class)) * 72f;
        this.velocity = (float)(tmxObj.get("velocity", (float)0, float.class));
        this.active = (boolean)(tmxObj.get("active", false, boolean.class));
    }

    @Override
    public void reset() {
        super.reset();
        velocity = 0;
        lavaHeight = 0;
        maxHeight = 0;
        lavaWidth = 0;
        active = false;
        rising = false;
        targetHeight = riseSpeed = riseTimer = 0;
    }

    @Override
    public void spawnAt(String anim, float x, float y) {}

    @Override
    public void updateState() {
        super.updateState();
        // The flame is shown only when both dimensions are positive, so a zero-height flow stays
        // hidden.
        if(lavaWidth > 0 && lavaHeight > 0) {
            flame.setVisible(true);
            flame.setSize(lavaWidth, lavaHeight);
        } else flame.setVisible(false);
    }

    @Override
    public void syncView() {
        super.syncView();
        // Hidden after a sync; updateState or updateAnimation shows it again once the size is
        // positive.
        flame.setVisible(false);
    }

    @Override
    public void updateView(float deltaS) {
        super.updateView(deltaS);

        if(rising) {
            riseTimer += deltaS;
            // rising stays true until isClear reports true, and LavaTrap waits on that through
            // isRising.
            rising = !flame.isClear(riseTimer, deltaS, targetHeight, riseSpeed);
        }
    }

    @Override
    public void updateAnimation(float deltaS) {
        super.updateAnimation(deltaS);
        if(active) {
            // Velocity is per second, for example 36 × 0.5 s moves height 100 to 118; with max 110
            // it clamps to 110 and stops. A negative velocity drains to 0 and stops.
            lavaHeight += velocity * deltaS;
            if(lavaHeight >= maxHeight) {
                active = false;
                lavaHeight = maxHeight;
            }
            if(lavaHeight <= 0) {
                lavaHeight = 0;
                active = false;
            }
        }
        // The size is synced even when inactive, so a height set through setHeight shows up on the
        // next frame.
        setSizeValue(lavaWidth, lavaHeight);
        flame.setSize(lavaWidth, lavaHeight);
        if(lavaWidth > 0 && lavaHeight > 0) {
            // The loop sound is held back during a rise.
            if(!rising) stage.putSound(this, "sfx_fire_increase_loop", 0.5f);
            dyeEntitiesInArea();
            flame.setVisible(true);
        } else flame.setVisible(false);
    }

    /**
     * The test uses each target's centre point against a half-open box: left and bottom edges are
     * inside, right and top edges are not.
     */
    private void dyeEntitiesInArea() {
        float x = getPosX(), y = getPosY();
        float w = getWidth(), h = getHeight();

        float cx = stage.player.getPosX() + stage.player.getWidth()/2;
        float cy = stage.player.getPosY() + stage.player.getHeight()/2;

        if(cx >= x && cx < x + w && cy >= y && cy < y + h)
            stage.player.playHitEffect("energyLava", true, true, this);

        // Tile counts are rounded from the pixel size, for example w 200 with tileWidth 64 gives 3
        // columns scanned from cellX.
        int totalW = MathUtils.round(w / stage.tileWidth), totalH = MathUtils.round(h / stage.tileHeight);
        for(int x0 = cellX; x0 < cellX + totalW; x0++)
            for(int y0 = cellY; y0 < cellY + totalH; y0++) {
                BattleActor e = stage.getEntityAt(x0, y0);
                if(e != null) {
                    float cx2 = e.getPosX() + e.getWidth()/2;
                    float cy2 = e.getPosY() + e.getHeight()/2;
                    if(cx2 >= x && cx2 < x + w && cy2 >= y && cy2 < y + h) e.spawn("effect/enemy_dye");
                }
            }
    }

    @Override
    public void copyFrom(BattleActor other) {
        super.copyFrom(other);
        // The cast requires other to be a LavaFlow; flame is not copied because each instance
        // builds its own view.
        LavaFlow lava = (LavaFlow)other;
        this.lavaWidth = lava.lavaWidth;
        this.lavaHeight = lava.lavaHeight;
        this.maxHeight = lava.maxHeight;
        this.velocity = lava.velocity;
        this.active = lava.active;

        this.rising = lava.rising;
        this.targetHeight = lava.targetHeight;
        this.riseSpeed = lava.riseSpeed;
        this.riseTimer = lava.riseTimer;
    }

    @Override
    protected BaseActorGroup createView() {
        BaseActorGroup view = super.createView();
        view.addActor(flame = new LavaActor((TextureAtlas) atlases.get(0)));
        return view;
    }

    @Override
    public StateActor createCopy() {
        // Returns a blank instance; copyFrom supplies the state.
        return new LavaFlow();
    }

    @Override
    public int getKind() {
        return 1;
    }
}
