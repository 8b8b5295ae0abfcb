package app.events;

/**
 * Passed to EventHandler.handle by the developer screens (level and file choosers).
 */
public interface ErrorEvent {
    /** The chosen folder or files; not called when the choice is cancelled. */
    default void selected(String... paths) {
    }
}
