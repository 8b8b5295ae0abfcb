/*
 * Confirmation dialog for speeding up a pot. showSpeedUp stores the pot and shows the price from
 * GameData on the button. The button click closes the dialog, tries to spend the pot's own
 * speedUpPrice, and calls speedUp only when the spend succeeds. showSpeedUp must run before any
 * click, since the click reads the stored pot.
 */
package camp;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.game.GameData;

import game.cooking.CookingPotsView;
import game.ui.Dialog;
import game.ui.RewardButton;

public class SpeedUpDialog extends Dialog {

    private RewardButton speedUpButton;

    private CookingPotsView.Pot callback;

    public SpeedUpDialog() {
        super("dialog-speed-up", true);

        Label label = (Label) content.addStyledLabel("dialog/speed-up-confirm", "label/medium-stroke").width(400.0f).getActor();
        label.setWrap(true);
        label.setAlignment(Align.center);

        speedUpButton = new RewardButton("title/speed-up", ((MainGame) context).atlas, "button/large-green", "label/large-stroke");
        speedUpButton.padLeft(20.0f).padRight(20.0f);
        speedUpButton.setName("speed-up");
        setLeftActor(speedUpButton);
    }

    @Override
    protected void onLeftActorClicked() {
        super.onLeftActorClicked();

        hide();

        // The charge comes from callback.speedUpPrice, with 0 of the second currency. On a failed
        // spend the dialog stays closed and the pot is unchanged.
        if (((MainGame) context).trySpend(callback.speedUpPrice.get(), 0, false)) {
            callback.speedUp();
        }
    }

    public void showSpeedUp(CookingPotsView.Pot pot) {
        this.callback = pot;

        speedUpButton.setAmounts(GameData.getInstance().getSpeedUpPrice(), 0);
        speedUpButton.setSize(speedUpButton.getPrefWidth(), speedUpButton.getPrefHeight());

        super.showWithTitle("title/speed-up");
    }

    @Override
    public float getPrefHeight() {
        return 400.0f;
    }

    @Override
    public void layout() {
        // The button is at least 200 wide, set before super.layout so the dialog lays out around
        // its final size.
        speedUpButton.setSize(Math.max(200.0f, speedUpButton.getPrefWidth()), speedUpButton.getPrefHeight());

        super.layout();
    }
}
