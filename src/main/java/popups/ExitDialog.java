/*
 * Confirmation dialog with a wrapped, centered message and one priced button on the left. showAt
 * writes both prices into the button, sizes it and shows the dialog. A click on the button runs
 * the base handling and then onConfirm, which is empty here, so a subclass supplies the action.
 */
package popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import game.ui.Dialog;
import game.ui.RewardButton;

/**
 * Offers to hide the map's cover layers for a price in diamonds and gems. The owner pays and
 * hides the layers in onConfirm.
 */
public class ExitDialog extends Dialog {

    private RewardButton hideButton;

    public ExitDialog() {
        super("dialog-hide-layers", true);

        Label label = (Label) content.addStyledLabel("dialog/hide-layers", "label/medium-stroke").width(400.0f).getActor();
        label.setWrap(true);
        label.setAlignment(Align.center);

        hideButton = new RewardButton("title/hide-layers", ((MainGame) context).atlas, "button/large-green", "label/large-stroke");
        hideButton.padLeft(20.0f).padRight(20.0f);
        hideButton.setName("hide");
        setLeftActor(hideButton);
    }

    protected void onConfirm() {
    }

    @Override
    protected void onLeftActorClicked() {
        super.onLeftActorClicked();
        onConfirm();
    }

    public void showAt(int diamonds, int gems) {
        hideButton.setAmounts(diamonds, gems);
        // The width is at least 200, so a short price cannot shrink the button, while a longer
        // price widens it.
        hideButton.setSize(Math.max(200.0f, hideButton.getPrefWidth()), hideButton.getPrefHeight());
        showWithTitle("title/hide-layers");
    }

    @Override
    public float getPrefHeight() {
        return 400.0f;
    }
}
