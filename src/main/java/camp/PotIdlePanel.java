/*
 * Idle panel for a pot with nothing cooking: a light background, a cook button and an IDLE header,
 * each placed by layout relative to the panel.
 */
package camp;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;

public class PotIdlePanel extends AnchorWidgetGroup {
    public Button cookButton;
    private Image lightBackground;
    private Label headerLabel;

    public PotIdlePanel() {
        lightBackground = new Image(((MainGame) context).atlas, "camp/pot-light");

        cookButton = new ImageButton(((MainGame) context).atlas, "camp/cook");
        // The width is fixed at 140 so that layout centers a known size.
        cookButton.setWidth(140.0f);

        headerLabel = new LocalizedLabel("plain/IDLE", ((MainGame) context).atlas, "camp/header-light");
        headerLabel.setAlignment(Align.center);
        headerLabel.setSize(242, 57);

        addActor(lightBackground);
        addActor(cookButton);
        addActor(headerLabel);
    }

    @Override
    public void layout() {
        super.layout();

        align(lightBackground).alignCenterX(this).alignBottomOf(this).apply();
        align(cookButton).alignCenterX(this).alignBottomOf(this, 10.0f).apply();
        // The background is centered on the bottom edge, the button 10 units above that edge, and
        // the 242 by 57 header is aligned above the panel.
        align(headerLabel).alignCenterX(this).alignAbove(this).apply();
    }
}
