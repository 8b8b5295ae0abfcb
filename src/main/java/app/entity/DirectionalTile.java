/*
 * A marker cell with no view that holds one of four directions read from the map. syncView
 * registers it with the stage as a marker; when clearOnStand is set, onStand removes that marker
 * and finishes the actor, so it acts only once.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import com.badlogic.gdx.maps.MapProperties;

public class DirectionalTile extends StateActor {
    private boolean clearOnStand;
    private int direction;

    private void initState() {

    }

    public void onStand() {
        if (clearOnStand) {
            stage.removeMarker(this);
            finish();
        }
    }

    /**
     * Compares against the codes 0 to 3 assigned in loadFromMapProperties.
     */
    public boolean isDirection(int direction) {
        return this.direction == direction;
    }

    @Override
    protected BaseActorGroup createView() {
        return null;
    }

    @Override
    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);
        // "left", "right", "up" and "down" become 0 to 3; any other string leaves direction
        // unchanged, which is 0 after reset.
        String d = properties.get("direction", "left", String.class);
        if ("left".equals(d)) {
            direction = 0;
        } else if ("right".equals(d)) {
            direction = 1;
        } else if ("up".equals(d)) {
            direction = 2;
        } else if ("down".equals(d)) {
            direction = 3;
        }
        clearOnStand = properties.get("clearOnStand", false, boolean.class);
    }

    @Override
    public void syncView() {
        super.syncView();
        stage.addMarker(this);
        initState();
    }

    @Override
    public void copyFrom(BattleActor o) {
        super.copyFrom(o);
        DirectionalTile t = (DirectionalTile) o;
        direction = t.direction;
        clearOnStand = t.clearOnStand;
        initState();
    }

    @Override
    public void reset() {
        super.reset();
        direction = 0;
        clearOnStand = false;
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public StateActor createCopy() {
        return new DirectionalTile();
    }
}
