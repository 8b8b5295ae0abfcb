/*
 * Shows a black shadow image sized to 12x12 tiles and re-centred on the stage centre on every
 * animation update. fadeIn sets the view's alpha to 0 and fades it in. fadeOut fades it out and
 * then runs fadeEndAction, which reports the actor's id to the listener and finishes the actor.
 * Callers attach a FadeListener with setListener to learn when a fade-out is complete.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FadeActor extends BattleActor {
    private FadeListener listener;

    private Runnable fadeEndAction = new Runnable() {
        @Override
        public void run() {
            // Both the notification and finish() depend on a listener being set, so without one
            // the actor stays after fading out.
            if (listener != null) {
                listener.onFinished(getId());
                finish();
            }
        }
    };

    private Image shadowImage;

    public void fadeIn(float duration) {
        // Clearing pending actions stops an earlier fadeOut from firing its end action after a new
        // fadeIn starts.
        getView().clearActions();
        getView().getColor().a = 0;
        getView().addAction(Actions.fadeIn(duration));
    }

    @Override
    public void syncView() {
        super.syncView();

        // A 12-tile square, for example 576 by 576 pixels with 48-pixel tiles.
        float w = stage.tileWidth * 12;
        float h = stage.tileHeight * 12;
        this.setSizeValue(w, h);

        shadowImage.setSize(this.getWidth(), getHeight());
    }

    @Override
    protected BaseActorGroup createView() {
        // The image is built before the group and then added as its child, so syncView can resize
        // it.
        shadowImage = new Image(stage.uiSkin.getDrawable("shadow/shadow"));
        shadowImage.setColor(Color.BLACK);

        BaseActorGroup result = super.createView();
        result.addActor(shadowImage);

        return result;
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the listener stops a reset actor from reporting to a previous owner.
        listener = null;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        float px = stage.getCenterX();
        float py = stage.getCenterY();
        // The position is offset by half the 12-tile size. With tileWidth 48, a centre x of 480
        // puts it at 192.
        setPosition(px - stage.tileWidth * 6, py - stage.tileHeight * 6);
    }

    @Override
    public int getKind() {
        return 4;
    }

    public void fadeOut(float duration) {
        getView().clearActions();
        getView().addAction(Actions.sequence(Actions.fadeOut(duration), Actions.run(fadeEndAction)));
    }

    public void setListener(FadeListener listener) {
        this.listener = listener;
    }

    public interface FadeListener {
        void onFinished(int id);
    }
}
