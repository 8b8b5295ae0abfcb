/*
 * Adds a No button to the message dialog as its right actor. show fills the message and the Yes
 * button through the base class's setMessage, then labels the No button and keeps its listener.
 */
package dialog;

import app.context.MainGame;
import app.ui.LocalizedTextButton;

/**
 * Message dialog with a second ("No") button on the right.
 */
public class ConfirmDialog extends Dialogs {
    private LocalizedTextButton noButton;
    private ButtonListener noListener;

    public ConfirmDialog() {
        noButton = new LocalizedTextButton("plain/No", ((MainGame) context).atlas, "text-button/large-red");
        noButton.setName("no");
        setRightActor(noButton);
    }

    public static ConfirmDialog show(String title, String message, String yesText, ButtonListener yes,
                                     String noText, ButtonListener no) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(message, yesText, yes);
        dialog.noButton.setText(noText);
        // Same rule as the Yes button: at least 200 wide, wider when the text needs it.
        dialog.noButton.setSize(Math.max(200f, dialog.noButton.getPrefWidth()), dialog.noButton.getPrefHeight());
        dialog.noListener = no;
        dialog.showWithTitle(title);
        return dialog;
    }

    @Override
    protected void onRightActorClicked() {
        super.onRightActorClicked();
        // A null No listener, or one that returns true, closes the dialog; returning false keeps
        // it open.
        if (noListener == null || noListener.onClick()) {
            hide();
        }
    }
}
