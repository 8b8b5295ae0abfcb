/*
 * Screen transition that hides the incoming actor and covers the level screen with a black
 * full-size overlay. Midway through the overlay's action sequence, it shows the incoming actor and
 * removes the outgoing one. A single overlay, built once in the constructor, is reused, and each
 * call to fadeThen restarts its sequence.
 */
package ui.transition;

import app.context.MainGame;
import app.core.Game;
import app.scene.stack.Transition;
import app.ui.Spotlight;
import app.ui.action.ActionFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FadeTransition implements Transition {
    private MainGame game;
    private Spotlight overlay;

    public FadeTransition() {
        game = (MainGame) Game.getInstance();
        overlay = new Spotlight(game.atlas, "common/white");
        overlay.setFillParent(true);
        overlay.setColor(0, 0, 0, 1);
    }

    @Override
    public void onSwitch(final Actor incoming, final Actor outgoing) {
        // Kept hidden until the runnable runs in the middle of the sequence.
        incoming.setVisible(false);

        fadeThen(new Runnable() {
            public void run() {
                incoming.setVisible(true);
                // A screen shown again within the fade (the next map loaded at once) stays.
                if (outgoing != game.screens.getCurrentScreen()) outgoing.remove();
            }
        });
    }

    public void fadeThen(Runnable runnable) {
        // This drops a sequence still running from an earlier call, so that call's runnable never
        // fires.
        overlay.clearActions();
        overlay.animateCircle(game.levelScreen.getWidth()/2, game.levelScreen.getHeight()/2, game.levelScreen.getHeight()/2, 0f);
        // The runnable runs between the two ActionFactory steps, and then the overlay removes
        // itself from the level screen.
        overlay.addAction(Actions.sequence(
                        ActionFactory.fadeTo(10, 0.5f),
                        Actions.run(runnable),
                        ActionFactory.fadeTo(game.levelScreen.getHeight(), 0.5f),
                        Actions.removeActor()
                )
        );
        // Added last, so it draws above the level screen's other children.
        game.levelScreen.addActor(overlay);
    }
}
