/*
 * Locked panel for a pot: a dark background with a lock icon and a LOCK header, all positioned in
 * layout.
 */
package camp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;

public class PotLockedPanel extends AnchorWidgetGroup {
    private Image darkBackground;
    private Image lockIcon;
    private Label headerLabel;

    public PotLockedPanel() {
        darkBackground = new Image(((MainGame) context).atlas, "camp/pot-dark");
        lockIcon = new Image(((MainGame) context).atlas, "camp/lock");

        headerLabel = new LocalizedLabel("plain/LOCK", ((MainGame) context).atlas, "camp/header-dark");
        headerLabel.setAlignment(Align.center);
        headerLabel.setSize(242, 57);

        addActor(darkBackground);
        addActor(lockIcon);
        addActor(headerLabel);
    }

    @Override
    public void layout() {
        super.layout();

        align(darkBackground).alignCenterX(this).alignBottomOf(this).apply();
        // The lock is centered on the background rather than on the panel, shifted 40 units on y,
        // so it follows the background wherever that is placed.
        align(lockIcon).alignCenter(darkBackground, 0.0f, 40.0f).apply();
        align(headerLabel).alignCenterX(this).alignAbove(this).apply();
    }
}
