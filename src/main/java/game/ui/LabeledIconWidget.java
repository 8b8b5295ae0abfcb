/*
 * Pairs a label with a PooledImage icon. setIcon loads the named drawable from the skin, or passes
 * the default name to the effect manager when that lookup fails.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import app.context.MainGame;
import app.core.Game;

public class LabeledIconWidget extends IconLabelGroup {

    public LabeledIconWidget() {
        // The game atlas serves as the skin, with the medium stroke label style.
        this(((MainGame) Game.getInstance()).atlas, "label/medium-stroke");
    }

    /**
     * The cast holds because every constructor here supplies a PooledImage as the icon.
     */
    public void setIcon(String image, String defaultDrawable) {
        ((PooledImage) getIcon()).setImageOrLoad(image, defaultDrawable);
    }

    public LabeledIconWidget(Skin skin, String labelStyleName) {
        super(new Label("", skin, labelStyleName), new PooledImage(skin));
    }

    public LabeledIconWidget(Skin skin) {
        this(skin, "label/medium-stroke");
    }
}
