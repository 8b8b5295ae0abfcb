package app.events;

/**
 * Concrete, so it can be used directly as a handler that ignores every event.
 */
public class EventHandler {

    // Does nothing by default.
    public void handle(ErrorEvent exception, boolean isNetwork, String[] args, boolean showMessage, String message){

    }
}
