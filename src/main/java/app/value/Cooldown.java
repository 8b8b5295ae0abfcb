package app.value;

import app.util.Counter;

/**
 * Remembers the last value seen, so a view redraws only when it changes.
 */
public class Cooldown extends Counter {
    public Cooldown(int value) {
        super(value);
    }

    /** Takes the value; true when it differs from the one held. */
    public boolean update(int value) {
        if (value == get()) return false;
        set(value);
        return true;
    }
}
