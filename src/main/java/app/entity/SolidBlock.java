/*
 * A one-tile blocking actor that overrides spawnAt with an empty body and sets its category bits
 * on reset.
 */
package app.entity;

public class SolidBlock extends BattleActor {
    @Override
    public void syncView() {
        super.syncView();
        setSizeValue(stage.tileWidth, stage.tileHeight);
    }

    @Override
    public void spawnAt(String name, float x, float y) {
        // do nothing
    }

    @Override
    public void reset() {
        super.reset();
        setCategoryBits(20238401);
    }
}
