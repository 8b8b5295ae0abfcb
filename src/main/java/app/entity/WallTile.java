/*
 * A blocking tile of kind 1 with no spawn effects; FireTrap.canMoveTo checks its category bit.
 */
package app.entity;

public class WallTile extends BattleActor {
    public WallTile() {
    }

    @Override
    public void spawnAt(String animationName, float px, float py) {
    }

    @Override
    public void reset() {
        super.reset();
        setCategoryBits(33554432);
    }

    @Override
    public int getKind() {
        return 1;
    }
}
