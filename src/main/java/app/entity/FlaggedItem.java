/*
 * A LockedGate whose reset ends by replacing the collision category bits with its own mask.
 */
package app.entity;

public class FlaggedItem extends LockedGate {
    @Override
    public void reset() {
        super.reset();
        setCategoryBits(33554432);
    }
    @Override
    public StateActor createCopy() {
        return new FlaggedItem();
    }
}
