/*
 * Shows a full-screen loading view: a title image, a percentage progress bar and a "Loading..."
 * label. All three are styled from the loading skin, which must already be in the asset manager
 * before construction. Each act writes the manager's overall progress into the bar, so a value
 * from setProgress lasts only until the panel next acts. It can show longer if the caller sets it
 * after the panel acts, as SyncScreen does.
 */
package app.daily2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.JsonSkin;
import app.core.Game;
import game.ui.CountBar;

public class LoadingPanel extends AnchorWidgetGroup {

    public static class ProgressBar extends CountBar {
        public ProgressBar(Drawable background, Drawable fill, Label.LabelStyle style) {
            super(background, fill, style);
        }

        /**
         * Formats the current value as a percentage.
         */
        @Override
        public String formatCount(int current, int max){
            // Only current is used, formatted in the game's locale, so with the max of 100 this is
            // a percent; 42 becomes "42%".
            return String.format(Game.getInstance().locale.locale, "%d%%", current);
        }
    }
    private Image title;
    private Label message;
    private ProgressBar progressBar;

    public LoadingPanel(){
        setFillParent(true);
        JsonSkin skin = ((MainGame) context).assetManager.get("data/graphics/loading/loading.json", JsonSkin.class);

        title = new Image(skin.getDrawable("loading/title"));
        message = new Label("Loading...", skin, "text");

        progressBar = new ProgressBar(skin.getDrawable("loading/no-fill"), skin.getDrawable("loading/fill"),
            skin.get("number", Label.LabelStyle.class));
        // The width is fixed at 600, and the height comes from the bar's preferred height.
        progressBar.setSize(600f, progressBar.getPrefHeight());
        progressBar.setMax(100);

        addActor(title);
        addActor(progressBar);
        addActor(message);
    }

    public void setProgress(int percent){
        progressBar.setValue(percent);
    }

    @Override
    public void act(float delta){
        super.act(delta);

        // getProgress runs from 0 to 1. Flooring means 0.999 shows 99, so 100% appears only when
        // progress reaches exactly 1.
        progressBar.setValue((int) Math.floor(((MainGame)context).assetManager.getProgress() * 100));
    }

    @Override
    public void layout() {
        super.layout();

        // The title is centred horizontally. Vertically it is offset from the centre by half its
        // own height plus half the stage's top inset, and the bar and message stack below it.
        align(title).alignCenterX(this).alignCenterY(this, title.getHeight() / 2 + ((MainGame) context).stage.topInset / 2f).apply();
        align(progressBar).alignCenterX(this).alignBelow(title, -38f).apply();
        align(message).alignCenterX(this).alignBelow(progressBar, -4f).apply();
    }
}
