/*
 * Card back face: a background image stretched over the whole group, with an icon kept at its own
 * size and centred on each layout.
 */
package app.chestopen;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;

public class ChestCardBack extends AnchorWidgetGroup {

    private Image backgroundImage;
    private Image iconImage;

    public ChestCardBack() {
        backgroundImage = new Image(((MainGame) context).atlas, "common/card-back-bg");
        backgroundImage.setFillParent(true);

        iconImage = new Image(((MainGame) context).atlas, "common/card-back-icon");

        addActor(backgroundImage);
        addActor(iconImage);
    }

    @Override
    public void layout() {
        super.layout();
        iconImage.setPosition((getWidth() - iconImage.getWidth()) / 2, (getHeight() - iconImage.getHeight()) / 2);
        // Set on every layout so the origin follows size changes and scaling pivots on the middle.
        setOrigin(Align.center);
    }
}
