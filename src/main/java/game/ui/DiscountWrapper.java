/*
 * Wraps one actor and centers a discount line image over it, taking its preferred size from the
 * content. Layout centers the line first, then resizes the content to its own preferred size and
 * centers it too.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;

public class DiscountWrapper extends AnchorWidgetGroup {

    private Actor content;

    private Image discountLine;

    public DiscountWrapper(Actor content) {
        this.content = content;
        addActor(content);

        // The inherited context must be a MainGame, since its atlas supplies the line image.
        discountLine = new Image(((MainGame) context).atlas, "shop/discount-line");
        // Added after the content, so the line draws on top of it.
        addActor(discountLine);
    }

    public Actor getContent() {
        return content;
    }

    @Override
    public float getPrefHeight() {
        // Content that is not a Layout contributes zero to the preferred size.
        if(content instanceof Layout) return ((Layout) content).getPrefHeight();
        return 0f;
    }

    @Override
    public float getPrefWidth() {
        if(content instanceof Layout) return ((Layout) content).getPrefWidth();
        return 0f;
    }

    @Override
    public void layout() {
        super.layout();
        align(discountLine).alignCenter(this).apply();
        if(content instanceof Layout) {
            Layout l = (Layout) content;
            content.setSize(l.getPrefWidth(), l.getPrefHeight());
        }
        align(content).alignCenter(this).apply();
    }
}
