package app.ui3;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

import app.context.MainGame;
import app.ui.LocalizedTextButton;
import app.ui.Switch;
import app.ui2.Toast2;
import game.ui.Dialog;

/**
 * Dialog that is used to input player name.
 */
public class NameInputDialog extends Dialog {

  public interface NameCallback {
    /**
     * Called when a non-empty name is entered.
     * @param s Entered new name in the dialog.
     */
    void onNameEntered(String s);
  }
  private Button okButton;
  private Switch nameField;
  // Message key shown when the entered name is empty.
  private String errorMessage;
  // What will be displayed on the dialog as title
  private String titleKey;
  // To receive name
  private NameCallback callback;

  /**
   *
   * @param title Title label translation key.
   * @param message  Message label translation key.
   * @param errorMessage Error message to show when the user entered an empty name.
   */
  public NameInputDialog(String title, String message, String errorMessage) {
    super("pause", true, "dialog-pad");
    this.titleKey = title;
    this.errorMessage = errorMessage;
    content.setBackground("common/paper");
    content.pad(40, 30, 52, 30);
    content.top();

    content.row().spaceTop(20);
    content.addStyledLabel(message, "label/ext");
    content.row().spaceTop(4);

    // Put an editor view
    this.nameField = new Switch("", ((MainGame)context).atlas);
    content.add(nameField).width(400);
    // Create an okay button
    okButton = new LocalizedTextButton("plain/OK", ((MainGame)context).atlas, "text-button/large-green");
    setLeftActor(okButton);
    okButton.padLeft(20).padRight(20);
  }

  @Override
  protected void onLeftActorClicked() {
    super.onLeftActorClicked();
    // Trimming makes blank input count as empty, and the callback receives the trimmed name.
    String name = nameField.getText().trim();
    // The dialog closes only on a non-empty name. Empty input keeps it open and shows the error
    // toast.
    if (name.length() > 0) {
      NameCallback c = callback;
      if (c != null) {
        c.onNameEntered(name);
      }
      hide();
    } else {
      Toast2.showFormattedToast(null, errorMessage);
    }
  }

  public void setCallback(NameCallback callback) {
    this.callback = callback;
  }

  /**
   * A null text keeps whatever the field last held. Otherwise the cursor goes to the end of the
   * prefilled text.
   */
  public void showWithText(String text) {
    if (text != null) {
      nameField.setText(text);
      nameField.setCursorPosition(text.length());
    }
    super.showWithTitle(titleKey);
    getStage().setKeyboardFocus(nameField);
  }

  @Override
  public void layout() {
    // Same rule as the other dialogs: the button is at least 200 wide, set before the parent lays
    // it out.
    okButton.setSize(Math.max(200, okButton.getPrefWidth()), okButton.getPrefHeight());
    super.layout();
  }
}
