/*
 * Shows a level's reward button, an optional golden counter banner above it and a bobbing hint
 * image, and passes clicks on to the level's current hint checkpoint. The constructor builds the
 * widgets and wires the button to hideListener and the counter to showListener. update must then
 * be called to set the amounts, rebuild the counter text and lay everything out. Preferred size
 * comes from the button plus a fixed 80 gap and the hint height, so the button must be sized
 * before the panel is.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.Interpolation;
import app.context.MainGame;
import app.entity.Level;
import app.entity.HintCheckpoint;
import app.scene.stack.AnchorWidgetGroup;
import game.ui.AdBanner;
import game.ui.ClickSoundListener;
import game.ui.LabelWithBadge;
import game.ui.RewardButton;

public class ActionPanel extends AnchorWidgetGroup {
	private final Level screen;
    private RewardButton button;
    private AdBanner counter;
    private Image hint;
    /**
     * Button clicks call useHint(false) on whatever checkpoint the level holds at click time; when
     * the level has none, the click only does what the parent listener does.
     */
    private ClickSoundListener hideListener = new ClickSoundListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);

            HintCheckpoint checkpoint = screen.getCheckpoint();
            if (checkpoint != null) {
                checkpoint.useHint(false);
            }
        }
    };

    /**
     * Counter clicks do the same as hideListener but pass true.
     */
    private ClickSoundListener showListener = new ClickSoundListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);

            HintCheckpoint checkpoint = screen.getCheckpoint();
            if (checkpoint != null) {
                checkpoint.useHint(true);
            }
        }
    };

    public ActionPanel(Level screen) {
        this.screen = screen;
        setTransform(false);

        hint = new Image(((MainGame) context).atlas, "common/hint");
        hint.setOrigin(hint.getWidth() / 2, 0);
        addActor(hint);

        button = new RewardButton(((MainGame) context).atlas, "button/medium-green", "label/medium-stroke");
        button.padLeft(20).padRight(20);
        button.addListener(hideListener);

        counter = new AdBanner("", ((MainGame) context).atlas, "button/medium-yellow", "label/medium-stroke");
        ((LabelWithBadge) counter.getActor()).setIconSize(40, 40);
        counter.addListener(showListener);

        addActor(button);
        // The group itself takes no hits and the hint is excluded as well, so only the button and
        // counter react to touches.
        setTouchable(Touchable.childrenOnly);
        hint.setTouchable(Touchable.disabled);
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void update(int coins, int goldenKeys, int goldenCount, int goldenTotal) {
        // With no coins and no golden keys, the counter is suppressed by zeroing goldenTotal.
        if (coins == 0 && goldenKeys == 0) {
            goldenTotal = 0;
        }
        button.setAmounts(coins, goldenKeys);
        button.setSize(button.getPrefWidth(), button.getPrefHeight());

        hint.setScale(1);
        // Clearing first stops repeated update calls from stacking bob loops; each loop moves 10
        // down and then 10 up over 0.6 seconds in total.
        hint.clearActions();
        Interpolation ease = Interpolation.smooth;
        hint.addAction(Actions.forever(Actions.parallel(Actions.sequence(Actions.moveBy(0, -10, 0.3f, ease), Actions.moveBy(0, 10, 0.3f, ease)))));

        // The counter is detached on every call and re-added only when goldenTotal is positive, so
        // a later update with a zero total hides it.
        counter.remove();
        if (goldenTotal > 0) {
            if (goldenCount < goldenTotal) {
                // Colour markup shows an unfinished count in red, e.g. 2 of 5 gives a red 2 and a
                // green /5, while 5 of 5 is plain text.
                counter.setText("[RED]" + goldenCount + "[][GREEN]/" + goldenTotal + "[]");
            } else {
                counter.setText(goldenCount + "/" + goldenTotal);
            }
            counter.setSize(counter.getPrefWidth(), counter.getPrefHeight());
            // Button and counter end with the same width, the larger of the two.
            button.setWidth(Math.max(button.getWidth(), counter.getWidth()));
            counter.setWidth(button.getWidth());
            addActor(counter);
            align(counter).alignCenterX(button).alignToTop(button, -10).apply();
        }

        // The panel size is recomputed after the button is resized, and only then is the hint
        // centred above the panel.
        setSize(getPrefWidth(), getPrefHeight());
        align(hint).alignCenterX(this).alignAbove(this).apply();
    }

    @Override
    public float getPrefHeight() {
        return button.getPrefHeight() + 80 + hint.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return button.getPrefWidth();
    }

    public void hide() {
        remove();
    }
}
