/*
 * Gives an actor an integer order value; BaseActorGroup returns its public order field.
 */
package app.ui2;

public interface Ordered {
    int getOrder();
}
