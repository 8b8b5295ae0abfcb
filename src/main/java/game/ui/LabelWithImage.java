/*
 * Icon-label group made of a plain Label and an Image from a skin. The constructors chain
 * downward, defaulting to the game atlas, the common/energy image and the label/medium-stroke
 * style.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.context.MainGame;
import app.core.Game;

public class LabelWithImage extends IconLabelGroup {

    public LabelWithImage() {

        this("", "common/energy", ((MainGame)Game.getInstance()).atlas);
    }

    public LabelWithImage(String text, String image, Skin skin) {

        this(text, "label/medium-stroke", image, skin);
    }

    public LabelWithImage(String text, String style, String image, Skin skin) {
        super(new Label(text, skin, style), new Image(skin, image));
    }
}
