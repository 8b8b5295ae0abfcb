package dialog;

/**
 * Tells the player that the game can't reach its server.
 */
public class NetworkDialog extends Dialogs {

    public void show() {
        setMessage("message/connect-error", "plain/OK", null);
        showWithTitle("plain/Network");
    }
}
