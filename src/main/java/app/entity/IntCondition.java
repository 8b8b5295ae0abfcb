/*
 * A test on an int screen id that says whether it is accepted.
 */
package app.entity;

public interface IntCondition {
    public boolean accepts(int screenId);
}
