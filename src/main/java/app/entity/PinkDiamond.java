/*
 * A collectible diamond that flickers at random intervals and switches to a frozen look and
 * collision mask while frozen. On collection it credits the stage and plays a collect animation
 * above the player. syncView sets the idle look and draws the first flicker interval, which
 * updateAnimation then counts down.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;

public class PinkDiamond extends FreezableActor {
    private static final String[] sfxNames = {
            "sfx_getdimond1", "sfx_getdimond2", "sfx_getdimond3"
    };
    /**
     * Static, so the three collect sounds rotate across all pink diamonds rather than per diamond.
     */
    private static int sfxIndex = 0;
    private float lightTimer;
    private float nextLightFlicker;
    private float minLight, maxLight;

    private void setTintByState(boolean isCage) {
        if (isCage) {
            setCategoryBits(16113461);
        } else {
            setCategoryBits(16117301);
        }
    }

    @Override
    public void onCollected() {
        stage.addDiamonds(1);
        // Moved to the player's layer, one z step above the player, so the collect animation and
        // effect draw over them.
        zIndex = stage.player.zIndex + 1;
        setLayer(stage.player.getLayer());
        spawn("diamond/pink_collect");
        stage.spawnEffect(stage.player.getLayer(), zIndex, "effect/collected", getPosX(), getPosY());
        stage.addExp("expDiamond");
        playSound(sfxNames[sfxIndex]);
        // The index wraps: after the third sound, (2 + 1) % 3 gives 0.
        sfxIndex = (sfxIndex + 1) % sfxNames.length;
        stage.logEvent("collect_pink_diamond", "diamond_id", getId());
    }

    @Override
    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);
        // Bounds of the random wait between flickers, 1 to 10 by default, in the units of delta.
        minLight = properties.get("minLight", 1.0f, float.class);
        maxLight = properties.get("maxLight", 10.0f, float.class);
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation("diamond/pink_idle");
        setTintByState(false);
        // Counts this diamond in the stage's world statistic each time the view is synced.
        stage.stats.world++;
        nextLightFlicker = MathUtils.random(minLight, maxLight);
    }

    @Override
    protected void onUnfreeze() {
        super.onUnfreeze();
        setAnimation("diamond/pink_idle");
        setTintByState(false);
    }

    @Override
    protected void onFreeze() {
        super.onFreeze();
        setAnimation("diamond/pink_freeze");
        setTintByState(true);
    }

    @Override
    public void copyFrom(BattleActor o) {
        super.copyFrom(o);
        PinkDiamond d = (PinkDiamond) o;
        nextLightFlicker = d.nextLightFlicker;
        lightTimer = d.lightTimer;
    }

    @Override
    public void reset() {
        super.reset();
        lightTimer = 0;
        nextLightFlicker = 0;
        tint.set(1, 0, 0, 1);
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (!isDestroyed() && !isFrozen()) {
            lightTimer += delta;
            // Once the timer passes the drawn interval it restarts, a new interval is drawn, and
            // the light animation plays once before the idle loop is queued back.
            if (lightTimer >= nextLightFlicker) {
                lightTimer = 0.0f;
                nextLightFlicker = MathUtils.random(minLight, maxLight);
                setAnimationClearing("diamond/pink_light", false, false);
                queueAnimation("diamond/pink_idle", false, true);
            }
        }
    }

    @Override
    public StateActor createCopy() {
        return new PinkDiamond();
    }
}
