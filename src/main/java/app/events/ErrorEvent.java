package app.events;

/**
 * Passed to EventHandler.handle by the developer screens (level and file choosers).
 */
public interface ErrorEvent {
}
