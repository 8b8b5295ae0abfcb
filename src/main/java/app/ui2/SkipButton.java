/*
 * Shows a localized "Skip" button that follows the player on screen and sets input flag 256 on the
 * level while it is held down.
 */
package app.ui2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.context.MainGame;
import app.core.Game;
import app.entity.Level;
import app.ui.LocalizedTextButton;

public class SkipButton extends LocalizedTextButton {
    private Level level;
    private Vector2 position = new Vector2();

    public SkipButton(final Level level){
        super("plain/Skip", ((MainGame)Game.getInstance()).atlas, "text-button/medium-green");
        this.level = level;

        setFitToText(true);
        padLeft(20);
        padRight(20);
        // Sizes to the preferred size only after both paddings are set, so the padding is
        // included.
        setSize(getPrefWidth(), getPrefHeight());

        addListener(new InputListener(){
            // Returning true claims the touch, so touchUp is delivered and the flag is cleared on
            // release.
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                level.pressInput(256);
                return true;
            }

            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                level.clearInputFlags(256);
            }
        });
    }

    /**
     * Converts the player's position from level.root space to stage space, then centres the button
     * on a tile and places it 60 units lower; for example, tileWidth 64 and width 100 shift x by
     * -18.
     */
    private void updatePosition(){
        position.set(level.player.getPosX(), level.player.getPosY());
        level.root.localToStageCoordinates(position);
        setPosition(position.x + (level.tileWidth-getWidth())/2f, position.y - 60);
    }

    @Override public void act(float delta) {
        super.act(delta);
        updatePosition();
    }

    /**
     * Placing the button as soon as it joins a stage avoids one frame at the old position before
     * act runs.
     */
    @Override protected void setStage(Stage stage) {
        super.setStage(stage);
        if(stage!=null)
            updatePosition();
    }
}
