/*
 * Purchase panel for a pot: a light background, a reward row with the gem and diamond price, a
 * green Unlock button and a NEW_POT header. setPrice only forwards the two amounts to the row; the
 * caller attaches the button's listener.
 */
package camp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;

import game.ui.RewardAmountRow;

public class PotUnlockPanel extends AnchorWidgetGroup {

    public TextButton unlockButton;

    private Image background;
    private RewardAmountRow progressView;

    private Label headerLabel;

    public PotUnlockPanel() {

        background = new Image(((MainGame) context).atlas, "camp/pot-light");
        progressView = new RewardAmountRow();

        unlockButton = new LocalizedTextButton("plain/Unlock", ((MainGame) context).atlas, "text-button/medium-green");
        // The 20-unit side padding counts toward getPrefWidth, which layout uses for the width.
        unlockButton.padLeft(20.0f).padRight(20.0f);

        headerLabel = new LocalizedLabel("plain/NEW_POT", ((MainGame) context).atlas, "camp/header-light");
        headerLabel.setAlignment(Align.center);
        headerLabel.setSize(242, 57);

        addActor(background);
        addActor(progressView);
        addActor(unlockButton);
        addActor(headerLabel);
    }

    public void setPrice(int gemPrice, int diamondPrice) {
        progressView.setAmounts(gemPrice, diamondPrice);
    }

    @Override
    public void layout() {
        super.layout();

        align(background).alignCenterX(this).alignBottomOf(this).apply();
        align(progressView).alignCenterX(this).alignBottomOf(this, 84.0f).apply();
        // The width is the larger of the preferred width and 140, so a short label gets 140 and a
        // wider one, say 180, keeps 180. It is set before aligning so that centering uses the
        // final width.
        unlockButton.setWidth(Math.max(unlockButton.getPrefWidth(), 140.0f));
        align(unlockButton).alignCenterX(this).alignBottomOf(this, 10.0f).apply();
        align(headerLabel).alignCenterX(this).alignAbove(this).apply();
    }
}
