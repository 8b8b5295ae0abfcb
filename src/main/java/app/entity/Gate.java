/*
 * Reads a silver or gold gate type from the map, then picks the matching animation when the view
 * syncs and makes the stage block water at the gate's cell.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class Gate extends BattleActor {
    private int gateKind;

    public void loadFromMapProperties(MapProperties properties) {
        super.loadFromMapProperties(properties);

        String kind = properties.get("gateType", "silver", String.class);
        // Any other value leaves gateKind as it was, so syncView sets no gate animation for it.
        if ("silver".equals(kind)) gateKind = 0;
        else if ("gold".equals(kind)) gateKind = 1;
    }

    public void syncView() {
        super.syncView();

        if (gateKind == 0) setAnimation("head-gate/silver");
        else if (gateKind == 1) setAnimation("head-gate/gold");

        stage.blockWater(cellX, cellY);
    }

    public void reset() {
        super.reset();

        setCategoryBits(3461185);
    }
}
