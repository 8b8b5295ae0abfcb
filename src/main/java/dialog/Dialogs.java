/*
 * Builds a message dialog on the game's Dialog base, with the message label in the content and the
 * OK button as the left actor. The static show creates one, fills it through setMessage and opens
 * it with the title. Subclasses reuse setMessage and add their own right actor.
 */
package dialog;

import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import game.ui.Dialog;

/**
 * Message dialog: a title, a wrapped message and one button. A null listener, or one that returns
 * true, closes the dialog when the button is clicked.
 */
public class Dialogs extends Dialog {
    protected LocalizedLabel message;
    protected LocalizedTextButton okButton;
    private ButtonListener okListener;

    public Dialogs() {
        super("dialog-message", true);

        message = new LocalizedLabel("", ((MainGame) context).atlas, "label/medium-stroke");
        message.setWrap(true);
        message.setAlignment(Align.center);
        content.add(message).width(500f).pad(20f);

        okButton = new LocalizedTextButton("plain/OK", ((MainGame) context).atlas, "text-button/large-green");
        okButton.setName("ok");
        setLeftActor(okButton);
    }

    public static Dialogs show(String title, String message, String okText, ButtonListener listener) {
        Dialogs dialog = new Dialogs();
        dialog.setMessage(message, okText, listener);
        dialog.showWithTitle(title);
        return dialog;
    }

    protected void setMessage(String text, String okText, ButtonListener listener) {
        // The text goes to the localized label as a key.
        message.setKey(text);
        okButton.setText(okText);
        // At least 200 wide so a short text such as OK still gives a usable button; longer text
        // widens it.
        okButton.setSize(Math.max(200f, okButton.getPrefWidth()), okButton.getPrefHeight());
        okListener = listener;
    }

    /** The message label. */
    public LocalizedLabel getActor() {
        return message;
    }

    @Override
    protected void onLeftActorClicked() {
        // The base handling runs first; then the listener decides whether the dialog hides.
        super.onLeftActorClicked();
        if (okListener == null || okListener.onClick()) {
            hide();
        }
    }

    @Override
    public float getPrefHeight() {
        // Grows with the wrapped message: a message 300 high gives 560, while short messages keep
        // the 400 minimum.
        return Math.max(400f, message.getPrefHeight() + 260f);
    }
}
