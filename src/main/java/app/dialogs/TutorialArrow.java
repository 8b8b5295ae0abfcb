/*
 * An arrow image that loops forever, sliding 20 units up and to the right over 0.3 seconds, then
 * back the same distance.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.Game;
import app.context.MainGame;

public class TutorialArrow extends Image {

    public TutorialArrow () {
        super(((MainGame) Game.getInstance()).atlas, "game/tut-arrow1");

        addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(20.0f, 20.0f, 0.3f),
                Actions.moveBy(-20.0f, -20.0f, 0.3f)
        )));
    }
}
