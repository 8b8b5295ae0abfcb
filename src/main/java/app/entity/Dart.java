/*
 * LockedGate subtype whose one override makes createCopy build Dart instances.
 */
package app.entity;

public class Dart extends LockedGate {

    @Override
    public StateActor createCopy() {
        return new Dart();
    }
}
