/*
 * Covers its area with a black backdrop and can show a button that flips the level's fastReplay
 * flag. The button is not a child until setSpeedButtonVisible(true) adds it. layout() sizes and
 * places it only while it is attached, centred on the level horizontally and below the anchor
 * actor.
 */
package app.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import app.scene.stack.AnchorWidgetGroup;
import app.context.MainGame;
import app.entity.Level;
import game.ui.ClickSoundListener;

public class SpeedUpPanel extends AnchorWidgetGroup {

    private Image background;
    private Level screen;
    private Actor anchor;
    private Button speedButton;

    public SpeedUpPanel (Level screen, Actor anchor) {
        this.screen = screen;
        this.anchor = anchor;
        background = new Image(((MainGame) context).atlas, "game/white");
        // Fills whatever size the parent gives this group; tinting the white region black makes
        // the backdrop.
        background.setFillParent(true);
        background.setColor(Color.BLACK);
        addActor(background);

        speedButton = new ImageButton(((MainGame) context).atlas, "game/speed-up");
        speedButton.padLeft(50.0f)
                .padRight(50.0f);
        speedButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick (InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // Each click toggles the flag directly on the level. The button's own checked
                // state flips on the same click, so the two stay matched while it is shown.
                SpeedUpPanel.this.screen.fastReplay = !SpeedUpPanel.this.screen.fastReplay;
            }
        });
    }

    public void setSpeedButtonVisible (boolean flag) {
        if (flag) {
            addActor(speedButton);
            // Resyncs the checked look with fastReplay each time the button is shown.
            speedButton.setChecked(screen.fastReplay);
        }
        else {
            speedButton.remove();
        }
    }

    @Override
    public void layout () {
        super.layout();
        if (speedButton.getParent() != null) {
            speedButton.setSize(speedButton.getPrefWidth(), speedButton.getPrefHeight());
            align(speedButton)
                    .alignCenterX(screen)
                    .alignBelow(anchor, -20.0f)
                    .apply();
        }
    }
}
