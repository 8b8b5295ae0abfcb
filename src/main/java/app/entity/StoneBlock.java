/*
 * A falling object drawn with the animation named by the map property anim (default stone/stone0)
 * and tinted dark gray; reset also sets its category bits.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class StoneBlock extends FallingObject {
    private String stoneAnim;

    public StoneBlock() {
    }

    @Override
    public void loadFromMapProperties(MapProperties p) {
        super.loadFromMapProperties(p);
        stoneAnim = p.get("anim", "stone/stone0", String.class);
    }

    @Override
    public void syncView() {
        super.syncView();
        // Uses the name stored by loadFromMapProperties.
        setAnimation(stoneAnim);
    }

    @Override
    public void reset() {
        super.reset();
        setCategoryBits(16047893);
        tint.set(.3f, .3f, .3f, 1f);
    }

    @Override
    public StateActor createCopy() {
        return new StoneBlock();
    }
}
