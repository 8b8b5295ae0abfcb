/*
 * Plays the particle effect named by the map's particle property and finishes the entity once the
 * effect runs out. syncView sizes the effect actor to the entity and loads an effect from the
 * skin's pool of that name. updateAnimation advances the effect and calls finish() when it is
 * empty. onDestroyed hands the entity back to the stage pool unless the stage still tracks it.
 */
package app.entity;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.maps.MapProperties;
import app.ui2.BaseActorGroup;
import app.ui2.ParticleGroupActor;

public class ParticleSpawner extends StateActor {

    private ParticleGroupActor particleActor;

    public String particleName;

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        particleName = props.get("particle", null, String.class);
    }

    @Override
    public void syncView() {
        super.syncView();

        particleActor.setSize(getWidth(), getHeight());

        // Without a name no effect is loaded, so updateAnimation never finishes the entity.
        if (particleName != null) {
            ParticleEffectPool pool = stage.uiSkin.get(particleName, ParticleEffectPool.class);
            particleActor.replaceEffects(pool.obtain());
        }
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        if (!stage.isTrackedEntity(this)) {
            stage.pool.release(this);
        }
    }

    public ParticleSpawner() {
    }

    @Override
    protected BaseActorGroup createView() {
        BaseActorGroup g = super.createView();
        particleActor = new ParticleGroupActor();
        g.addActor(particleActor);
        return g;
    }

    @Override
    public void reset() {
        super.reset();
        particleName = null;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);


        if (particleName != null) {

            particleActor.updateEffects(delta);
            if (particleActor.isEmpty()) {
                finish();
            }
        }


    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public StateActor createCopy() {
        return new ParticleSpawner();
    }

}
