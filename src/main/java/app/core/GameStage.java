package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The game's stage, with the screen space taken at the edges (notch, navigation bar, banner)
 * in stage units.
 */
public class GameStage extends Stage {
    public float bottomInset;
    public float topInset;

    private int bannerHeight;

    public GameStage(Viewport viewport) {
        super(viewport);
    }

    /** Height in pixels of the banner (or keyboard) that covers the bottom of the screen. */
    public void setKeyboardHeight(int pixels) {
        bannerHeight = pixels;
        updateInsets();
    }

    public void updateInsets() {
        float scale = getHeight() / Math.max(1, Gdx.graphics.getHeight());
        topInset = Gdx.graphics.getSafeInsetTop() * scale;
        bottomInset = Math.max(bannerHeight, Gdx.graphics.getSafeInsetBottom()) * scale;
    }
}
