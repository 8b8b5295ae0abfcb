/*
 * A floor switch that lights while the player or an unfrozen enemy stands on it, and stays lit for
 * timeOn after the last touch. Each updateAnimation first counts down an active light, then checks
 * for occupants. The player gets a hit effect, an enemy gets a dye effect, and either one restarts
 * the timer.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class TimedSkull extends StateActor {
    private float elapsed, timeOn;
    private boolean on;

    @Override
    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);
        // Seconds the skull stays lit after the last touch, 2 by default.
        timeOn = properties.get("timeOn", 2.0f, float.class);
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation("skull/off");
    }

    @Override
    public void copyFrom(BattleActor o) {
        super.copyFrom(o);
        TimedSkull sk = (TimedSkull) o;
        elapsed = sk.elapsed;
        on = sk.on;
        timeOn = sk.timeOn;
    }

    @Override
    public void reset() {
        super.reset();
        elapsed = 0.0f;
        on = false;
        timeOn = 0.0f;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if(on){
            elapsed += delta;
            if(elapsed >= timeOn){
                elapsed = 0.0f;
                on = false;
                setAnimationClearing("skull/turn-off", false, false);
                queueAnimation("skull/off",false,true);
            }
        }
        boolean hitSI = false;
        if(stage.isPlayerEntity(this)){
            PlayerEntity pl = stage.player;
            // A frozen or pushing player on the skull neither triggers it nor gets the effect.
            if(!pl.frozen && !pl.isPushing()){
                stage.player.playHitEffect("energySkull", false, true, this);
                hitSI = true;
            }
        }
        BattleActor e = stage.getEntityAt(cellX,cellY);
        if(e != null && e instanceof StunnableEnemy){
            StunnableEnemy se = (StunnableEnemy) e;
            // An enemy counts only when unfrozen and at exactly the skull's pixel position, not
            // merely in its cell.
            if(!se.isFrozen() && se.getPosX() == getPosX() && se.getPosY() == getPosY()){
                se.spawn("effect/enemy_dye");
            }else if(!hitSI){
                return;
            }
        }else if(!hitSI){
            return;
        }
        // The turn-on animation plays only on the change from off to on; while already on, only
        // elapsed is reset, so the light holds as long as something is on it.
        if(!on){
            setAnimationClearing("skull/turn-on", false, false);
            queueAnimation("skull/on",false,true);
        }
        elapsed = 0.0f;
        on = true;
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public StateActor createCopy() {
        return new TimedSkull();
    }
}
