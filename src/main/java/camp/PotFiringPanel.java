/*
 * Firing panel for a pot that is cooking. update copies the recipe's name, energy, image, start
 * time and duration into the panel and picks which button pair shows. While the pot is not
 * finished, validate then advances the countdown and the progress bar on each validation. Claim
 * and redo sit in the same two slots as speed-up and stop, and setButtonsVisible shows only one
 * pair at a time. layout positions every actor relative to the panel.
 */
package camp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.catalog.ConsumableData;
import app.catalog.RecipeData;
import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.util.ActorColors;
import app.util.TextUtils2;

import game.ui.Colors2;
import game.ui.EnergyLabel;
import game.ui.PooledImage;

import inventory.PotItem;

public class PotFiringPanel extends AnchorWidgetGroup {

    private long startTime;
    private int duration;
    /**
     * Scale passed to updateCountdownScaled, set by update from slot.progress.
     */
    private float durationSeconds;
    /**
     * Copied from update; while it is true, validate leaves the countdown and the bar untouched.
     */
    private boolean finished;
    /**
     * Last position applied to ingredientsView. Because it starts at 0, the first layout always
     * sets the position unless the computed one is exactly 0,0.
     */
    private float lastX = 0.0f;
    private float lastY = 0.0f;

    public PotFiringPanel() {
        background = new Image(((MainGame) context).atlas, "camp/pot-firing");
        potIcon = new EnergyLabel();

        timerLabel = new Label("", ((MainGame) context).atlas, "label/medium-stroke");
        timerLabel.setAlignment(Align.center);

        claimButton = new ImageButton(((MainGame) context).atlas, "camp/tick");
        claimButton.setWidth(100.0f);
        redoButton = new ImageButton(((MainGame) context).atlas, "camp/redo");
        redoButton.setWidth(100.0f);
        speedUpButton = new ImageButton(((MainGame) context).atlas, "camp/speed-up");
        speedUpButton.setWidth(100.0f);
        stopButton = new ImageButton(((MainGame) context).atlas, "camp/stop");
        stopButton.setWidth(100.0f);

        progressBar = new PotProgressBar();

        ingredientsView = new PooledImage(((MainGame) context).atlas);
        ingredientsView.setSize(150.0f, 100.0f);
        ingredientsView.setScaling(Scaling.fit);

        addActor(background);
        addActor(ingredientsView);
        addActor(potIcon);
        addActor(claimButton);
        addActor(redoButton);
        addActor(speedUpButton);
        addActor(stopButton);
        addActor(progressBar);
        addActor(timerLabel);

        // Bobs the image 10 units up and back down, half a second each way, with no end.
        ingredientsView.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0f, 10.0f, 0.5f), Actions.moveBy(0.0f, -10.0f, 0.5f))));

    }

    private void setButtonsVisible(boolean timeElapsed) {
        if (timeElapsed) {
            // The cast requires the bar's label cell to hold a LocalizedLabel. The key is set only
            // on the finished path.
            LocalizedLabel label = (LocalizedLabel) progressBar.labelCell.getActor();
            label.setKey("plain/FINISHED");
        }

        // Finished shows claim and redo and hides speed-up and stop; unfinished does the reverse.
        claimButton.setVisible(timeElapsed);
        redoButton.setVisible(timeElapsed);
        speedUpButton.setVisible(!timeElapsed);
        stopButton.setVisible(!timeElapsed);
    }

    private Image background;
    private EnergyLabel potIcon;
    private Label timerLabel;

    public ImageButton claimButton;
    public ImageButton redoButton;
    public ImageButton speedUpButton;
    public ImageButton stopButton;
    private PotProgressBar progressBar;

    public PooledImage ingredientsView;

    public void update(long cookStartTime, PotItem slot, RecipeData recipe, ConsumableData recipeDef, boolean finished) {
        // The recipe name goes into timerLabel, and pack resizes the label so that layout can
        // center it.
        timerLabel.setText(recipeDef.name);
        timerLabel.pack();

        potIcon.setAmount(recipeDef.energy.get());

        ingredientsView.setImageOrLoad(recipeDef.internalDrawable, recipeDef.urlDrawable);

        startTime = cookStartTime;
        // timeInSeconds becomes the divisor of the progress computation in validate.
        duration = recipe.timeInSeconds;
        this.finished = finished;
        // The countdown runs at the pot's speed: 1, or 2 once sped up.
        durationSeconds = slot.progress + 1.0f;
        setButtonsVisible(finished);

        // Speed-up is disabled and tinted once the pot has been sped up
        boolean showSpeedUp = slot.progress > 0.0f;
        // The bar receives both flags. The speed-up button's state is only touched while
        // unfinished, since the button is hidden otherwise.
        progressBar.updateState(finished, showSpeedUp);
        if (!finished) {
            speedUpButton.setDisabled(showSpeedUp);
            ActorColors.tintRecursively(showSpeedUp ? Colors2.GRAY : Color.WHITE, speedUpButton);
        }
    }

    @Override
    public void layout() {
        super.layout();

        align(background).alignCenterX(this).alignBottomOf(this).apply();
        align(timerLabel).alignCenterX(this).alignBottomOf(this, 90.0f).apply();
        align(potIcon).alignCenterX(this).alignBottomOf(this, 140.0f).apply();

        // Each button is offset from center by half its width plus 5. Two 100-wide buttons
        // therefore get centers at -55 and +55, with a 10-unit gap between them.
        align(claimButton).alignCenterX(this, -claimButton.getWidth() / 2.0f - 5.0f).alignBottomOf(this, 10.0f).apply();
        align(redoButton).alignCenterX(this, redoButton.getWidth() / 2.0f + 5.0f).alignBottomOf(this, 10.0f).apply();

        align(speedUpButton).alignCenterX(this, -speedUpButton.getWidth() / 2.0f - 5.0f).alignBottomOf(this, 10.0f).apply();
        align(stopButton).alignCenterX(this, stopButton.getWidth() / 2.0f + 5.0f).alignBottomOf(this, 10.0f).apply();

        align(progressBar).alignCenterX(this).alignAbove(this).apply();

        // Only reposition when changed, so the floating action on the view is not reset every layout
        float newX = (getWidth() - ingredientsView.getWidth()) / 2.0f, newY = potIcon.getY() + potIcon.getHeight() + 8.0f;
        // The image is centered horizontally and sits 8 units above the top of potIcon, which was
        // positioned just above.
        if (lastX != newX || lastY != newY) {
            lastX = newX;
            lastY = newY;
            ingredientsView.setPosition(newX, newY);
        }
    }

    @Override
    public void validate() {
        if (!finished) {
            // updateCountdownScaled writes the remaining time into the bar's label and returns it.
            // The bar gets the remaining time over duration, scaled to 10000: 15 of 60 seconds
            // left gives 2500 of 10000.
            float timeRemaining = TextUtils2.updateCountdownScaled((Label) progressBar.labelCell.getActor(), startTime, duration, durationSeconds);
            progressBar.setProgress(MathUtils.floor(timeRemaining * 10000.0f / duration), 10000);
        }
        super.validate();
    }
}
