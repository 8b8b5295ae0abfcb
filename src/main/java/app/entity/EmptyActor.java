/*
 * A battle actor that gets fixed category bits on reset and does nothing when told to spawn.
 */
package app.entity;

public class EmptyActor extends BattleActor {
    public void reset() {
        super.reset();

        setCategoryBits(20234305);
    }

    public void spawnAt(String reference, float x, float y) {
    }
}
