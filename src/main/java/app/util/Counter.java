package app.util;

/**
 * An int value held by reference, so holders see its changes.
 */
public class Counter {
    private int value;

    public Counter() {
    }

    public Counter(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }

    public void copyFrom(Counter other) {
        value = other.value;
    }

    /** The value, as event logs show it. */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
