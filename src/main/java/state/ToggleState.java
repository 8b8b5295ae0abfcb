package state;

/**
 * Remembers the last on/off value seen, so a view changes only when the value does.
 */
public class ToggleState {
    private boolean value;

    public ToggleState(boolean value) {
        this.value = value;
    }

    /** Takes the value; true when it differs from the one held. */
    public boolean update(boolean value) {
        if (value == this.value) return false;
        this.value = value;
        return true;
    }

    public boolean get() {
        return value;
    }
}
